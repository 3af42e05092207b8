<div class="grid"<#if model.id??> id="${model.id}"</#if> style="<#if model.width??>width:${model.width};</#if><#if model.height??>height:${model.height};</#if>${model.cssStyle!}"<#list model.attributes?keys as k><#if model.attributes[k]??> data-${k}="${model.attributes[k]?html}"</#if></#list>>
<#if model.title??><div class="grid-title">${model.title?html}</div></#if>
<table class="grid-table">
<#if (model.displayHeader!"true") != "false"><thead><tr>${model.headerData}</tr></thead></#if>
<tbody>
${model.rowData}</tbody>
</table>
${model.body!}
</div>
