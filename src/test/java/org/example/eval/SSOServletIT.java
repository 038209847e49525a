/*
 * Exercises the servlet at /SSOServlet over HTTP. A GET must render the sample departments,
 * countries and titles as option elements. A form POST must answer either the matching employee as
 * JSON with a signed token, or a 404 with no token. The POST tests go through send, and post adds
 * status and content-type checks on top of it. The token goes through verify, which checks its
 * HMAC signature before any claim is read.
 */
package org.example.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Runs against the application that mvn verify deploys on Tomcat, with the
 * sample data of src/main/sql/hr.sql.
 *
 */
class SSOServletIT {
    private static final URI SERVLET = URI.create("http://localhost:8080/SSOServlet");

    /**
     * A new client is built for each test instance and serves every request that instance makes.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    @Test
    void getShowsTheDepartmentsCountriesAndTitles() throws Exception {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(SERVLET).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        // Each value is matched as a whole option element, so text that appears only elsewhere in
        // the page does not pass, and the assertion message names the missing value.
        for (String value : new String[] {"Engineering", "Sales", "Finance", "USA", "Canada", "Germany",
                "Engineer", "Sales Manager", "Accountant"}) {
            assertTrue(response.body().contains("<option>" + value + "</option>"), value);
        }
    }

    @Test
    void postAnswersTheEmployeeAndASignedToken() throws Exception {
        JSONObject user = post("department=Engineering&location=USA&title=Engineer");
        assertEquals("Ada", user.getString("first_Name"));
        assertEquals("Lovelace", user.getString("last_Name"));

        // Parsing throws if the signature does not match the key, so reaching the claim assertions
        // shows the token was signed with that same key.
        Claims claims = verify(user.getString("token"));
        assertEquals("Auth Service", claims.getIssuer());
        assertEquals("Ada Lovelace", claims.getSubject());
        assertEquals("Ada", claims.get("first_name"));
        assertEquals("Lovelace", claims.get("last_name"));
        assertEquals("Engineering", claims.get("department"));
        assertEquals("USA", claims.get("location"));
        assertEquals("Engineer", claims.get("title"));
    }

    @Test
    void postWithNoEmployeeAnswersNotFoundAndNoToken() throws Exception {
        // Per the test name, this department, location and title combination has no employee, so
        // the servlet must answer 404 instead of JSON.
        HttpResponse<String> response = send("department=Sales&location=USA&title=Engineer");
        assertEquals(404, response.statusCode());
        // The word token must not appear anywhere in the body, so a lookup that finds no employee
        // yields no credential.
        assertFalse(response.body().contains("token"));
    }

    private HttpResponse<String> send(String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(SERVLET)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private JSONObject post(String form) throws Exception {
        HttpResponse<String> response = send(form);
        assertEquals(200, response.statusCode());
        // The exact header text is compared, so a different charset or spacing fails the test, and
        // a missing header compares as an empty string.
        assertEquals("application/json;charset=UTF-8", response.headers().firstValue("Content-Type").orElse(""));
        return new JSONObject(response.body());
    }

    private static Claims verify(String token) {
        // The signing key is built from a fixed base64 string, so a token signed with any other
        // key fails to parse.
        return Jwts.parserBuilder()
                .setSigningKey(Keys.hmacShaKeyFor(Decoders.BASE64.decode("ReplaceWithYourOwnBase64EncodedSecretKeyValue")))
                .build().parseClaimsJws(token).getBody();
    }
}
