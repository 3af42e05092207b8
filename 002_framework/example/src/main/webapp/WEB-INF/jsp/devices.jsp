<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="a" uri="/appsoft-tags" %>
<html><body>
<p>${user.name} <a href="logout.action">Logout</a></p>
<a:panel title="Devices">
<a:grid list="devices" title="Devices of %{user.name}" selectField="id" selectName="selectedIds">
	<a:group field="kind">
		<a:cell text=""/>
		<a:cell text="Total" colspan="2"/>
		<a:cell field="power" aggrFunc="Sum" format="0.0" prefix="'= '"/>
		<a:cell text=""/>
		<a:cell text="" hide="true"/>
	</a:group>
	<a:columns>
		<a:column headerText="Name" field="name"/>
		<a:column headerText="Kind" field="kind" dataMap="\#{'pump':'Pump', 'fan':'Fan'}"/>
		<a:column headerText="Power (kW)" field="power" format="0.0" textAlign="right"/>
		<a:column headerText="Installed" field="installed" format="yyyy-MM-dd HH:mm"/>
		<a:column headerText="Id" field="id" hide="true"/>
	</a:columns>
	<a:pager total="%{devices.total}"/>
</a:grid>
</a:panel>
</body></html>
