<%@ page contentType="text/html;charset=UTF-8" %>
<html><body><form action="login.action"><input name="account"/> <input type="submit" value="Login"/></form></body></html>
