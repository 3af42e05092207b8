<th class="grid-select"><input type="checkbox" class="grid-select-all"/></th>
