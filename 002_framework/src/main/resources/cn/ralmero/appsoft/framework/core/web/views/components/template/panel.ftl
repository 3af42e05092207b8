<div class="panel<#if model.mode??> panel-${model.mode}</#if>"<#if model.id??> id="${model.id}"</#if> style="width:${model.width!"auto"};height:${model.height!"auto"}"<#list ["display", "colsePanel", "collapsible", "toolBar"] as option><#if model[option]??> data-${option}="${model[option]?c}"</#if></#list>>
<#if model.title??><div class="panel-title">${model.title?html}</div></#if>
<div class="panel-body">${model.body!}</div>
<#if model.bodyMemo??><div class="panel-memo">${model.bodyMemo?html}</div></#if>
</div>
