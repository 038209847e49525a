<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Single Sign-On</title>
</head>
<body>
<h1>Single Sign-On</h1>
<%-- One drop-down list for each list that SSOServlet.doGet sets --%>
<%
    String[][] lists = {{"department", "departments"}, {"location", "locations"}, {"title", "titles"}};
    for (String[] list : lists) {
%>
<label><%= list[0] %>
    <select id="<%= list[0] %>">
<%      for (String value : (List<String>) request.getAttribute(list[1])) { %>
        <option><%= value %></option>
<%      } %>
    </select>
</label>
<%  } %>
<button type="button" onclick="signOn()">Sign on</button>
<p>Employee: <span id="employee"></span></p>
<p style="overflow-wrap: anywhere">Token: <span id="token"></span></p>
<script>
    function signOn() {
        var form = new URLSearchParams();
        ["department", "location", "title"].forEach(function (name) {
            form.append(name, document.getElementById(name).value);
        });
        fetch("SSOServlet", {method: "POST", body: form})
            .then(function (response) { return response.ok ? response.json() : {}; })
            .then(function (user) {
                document.getElementById("employee").textContent =
                    user.first_Name ? user.first_Name + " " + user.last_Name : "(none found)";
                document.getElementById("token").textContent = user.token || "(none)";
            });
    }
</script>
</body>
</html>
