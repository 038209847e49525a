package org.example.eval;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.json.JSONObject;

/**
 * This class provides the Java representation to the sso.jsp page.  It is accessed by a GET 
 * request to view the page retrieving information on departments, locations, and titles.  POST 
 * requests are sent by AJAX and contain the department, location, and title for which the 
 * employee is qurying.  The servlet returns a JSON string meant to be used as a Header for the 
 * Simple Client.   
 *
 */
@WebServlet("/SSOServlet")
public class SSOServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
    
    public SSOServlet() {
        super();
    }

    /**
     * Receives a GET request from the sso.jsp page.  As such, the method obtains all relevant and 
     * distinct department names, countries, and titles about employees in the HR database and 
     * stores them in 3 seperate list variables.  The request is then forwarded to and handled by 
     * sso.jsp.
     * @param request a Java objects containing all request information with data from the sso.jsp
     * @param response a Java object used to configure and create the response to the GET request
     * @throws ServletException if the request for this GET cannot be handled
     * @throws IOException if an input or output error occurs while handling the request
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		DataSource ds = ResourceManager.INSTANCE.getDataSource();
        final String FIND_DEPARTMENTS = "Select * from Departments";
        // Unlike titles, countries are not DISTINCT, so a country appears once per location row.
        final String FIND_LOCATIONS   = "Select country from Locations";
        final String FIND_TITLES      = "SELECT DISTINCT title FROM employee";

        Statement stmt = null;
        Connection conn = null;
        ResultSet results = null;
        String name, country, title;
        List<String> departments = new ArrayList<String>();
        List<String> locations   = new ArrayList<String>();
        List<String> titles      = new ArrayList<String>();
        
        // Get all departments from the database       
        try {
            conn = ds.getConnection();
            stmt = conn.createStatement();
            results = stmt.executeQuery(FIND_DEPARTMENTS);
            while (results.next()) {
                // JDBC column labels are case-insensitive, so "Name" matches the column returned
                // by SELECT *.
                name = results.getString("Name");
                departments.add(name);
            }
        } catch (SQLException sqle) {
            // Any failure aborts the remaining queries and the forward, so sso.jsp is never shown
            // with partial lists.
            throw new IllegalArgumentException(sqle);  
        } finally {
            DbUtils.closeQuietly(conn, stmt, results);
        }
        
        // Cleared so that if the next getConnection fails, the finally block does not close the
        // previous statement and result set again.
        stmt = null;
        results = null;
        
        // Get all locations from the database
        try {
            conn = ds.getConnection();
            stmt = conn.createStatement();
            results = stmt.executeQuery(FIND_LOCATIONS);
            while (results.next()) {
                country = results.getString("Country");
                locations.add(country);
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);  
        } finally {
            DbUtils.closeQuietly(conn, stmt, results);
        }
        
        stmt = null;
        results = null;
        
        // Get all titles from the database        
        try {
            conn = ds.getConnection();
            stmt = conn.createStatement();
            results = stmt.executeQuery(FIND_TITLES);
            while (results.next()) {
                title = results.getString("Title");
                titles.add(title);
            }
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);  
        } finally {
            DbUtils.closeQuietly(conn, stmt, results);
        }
        
        // Set and forward attributes to sso.jsp
        request.setAttribute("departments", departments);
        request.setAttribute("locations", locations);               
        request.setAttribute("titles", titles); 
        
        // Relative path, resolved against the servlet's own path.
        String destination = "sso.jsp";  
        
        RequestDispatcher requestDispatcher = request.getRequestDispatcher(destination);
        requestDispatcher.forward(request, response);
	}

    /**
     * Receives a POST request from the sso.jsp page via AJAX.  The method obtains the department, 
     * location, and title associated with the selected employee from the request.  With this, the 
     * employee is located in the database and a JSON object is created with all relevent 
     * information about the employee.  Lastly, a token is also generated for use in the header of 
     * the Simple Client.  These values are written to the response then used by the AJAX on the 
     * sso.jsp page.  When no employee matches, the response is 404 Not Found and holds no token.
     * @param request a Java object containing all request information with data from the sso.jsp
     * @param response a Java object used to configure and create the response to the POST request
     * @throws ServletException if the request for this POST cannot be handled
     * @throws IOException if an input or output error occurs while handling the request
     * @throws IllegalArgumentException if a database error occurs
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Missing parameters stay null; bound to the query below, a null never equals any column
        // value, so the lookup then finds no row and answers 404.
        String dept     = request.getParameter("department");
        String location = request.getParameter("location");
        String title    = request.getParameter("title");
        
        DataSource ds = ResourceManager.INSTANCE.getDataSource();
        // The "=" subquery expects at most one department with the given name; several matching
        // names raise an SQLException, which surfaces as IllegalArgumentException.
        final String FIND_EMPLOYEES = "SELECT first_name, last_name FROM employee WHERE department = (SELECT id FROM departments WHERE name = ? ) AND country = ? AND title = ?";

        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet results = null;
        String fName = null;
        String lName = null; 
               
        try {
            conn = ds.getConnection();
            stmt = conn.prepareStatement(FIND_EMPLOYEES);
            stmt.setString(1, dept);
            stmt.setString(2, location);
            stmt.setString(3, title);
            
            results = stmt.executeQuery();
            JSONObject userObject = new JSONObject();
            
            // Only the first matching employee is used; without ORDER BY, which of several matches
            // comes back is up to the database.
            if(results.next()){
                fName = results.getString("First_Name");
                lName = results.getString("Last_Name");
                userObject.put("first_Name", fName);
                userObject.put("last_Name", lName);
                userObject.put("location", location);
                userObject.put("department", dept);
                userObject.put("title", title); 
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                // Returning inside the try still runs the finally block, so the connection is
                // closed on the 404 path too.
                return;
            }
            String secretString      = "ReplaceWithYourOwnBase64EncodedSecretKeyValue";
            // hmacShaKeyFor needs at least 256 bits of key material and picks HS256, HS384 or
            // HS512 from its length; any verifier must decode the same string.
            SecretKey key            = Keys.hmacShaKeyFor(Decoders.BASE64.decode(secretString));
            Date now                 = new Date();
            // Tokens expire 60 minutes after issue: 60 * 60,000 = 3,600,000 ms added to now.
            Date expirationDate      = new Date(now.getTime() + TimeUnit.MINUTES.toMillis(60));
           
            Map<String, Object> claims = new HashMap<>();
            // Claim names are snake_case while the JSON keys above use first_Name and last_Name,
            // so token readers and page code need different names.
            claims.put("first_name", fName);
            claims.put("last_name", lName);
            claims.put("location", location);
            claims.put("department", dept);
            claims.put("title", title);
            
            // setClaims replaces the whole claim map, so it has to come before setIssuer,
            // setSubject and the date setters or it would wipe them.
            JwtBuilder builder = Jwts.builder().setClaims(claims).setIssuer("Auth Service")
                                .setSubject(fName+" "+lName).setIssuedAt(now).setExpiration(expirationDate).signWith(key);
            String token=builder.compact();
            
            // The token is added after it is built, so it is never one of its own claims.
            userObject.put("token", token);
            
            // Content type and encoding must be set before getWriter, otherwise the writer ignores
            // the UTF-8 setting.
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            
            String output = userObject.toString();
            response.getWriter().write(output);
            
        } catch (SQLException sqle) {
            throw new IllegalArgumentException(sqle);  
        } finally {
            DbUtils.closeQuietly(conn, stmt, results);
        }  
	}
}
