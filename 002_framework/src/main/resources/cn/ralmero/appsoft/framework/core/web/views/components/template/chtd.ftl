<td class="grid-select"><input type="checkbox" name="${model.selectName?html}" value="${(model.currSelectValue!"")?html}"<#if model.currSelected> checked="checked"</#if>/></td>
