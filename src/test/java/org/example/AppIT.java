/*
 * Sends a GET for the WADL that the running application publishes under /api, checks for HTTP 200,
 * then parses the body as XML and checks that the root element is the WADL application element.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Runs against the application that mvn verify deploys on Tomcat.
 *
 */
class AppIT {

    @Test
    void apiAnswersWithTheWadlOfTheApplication() throws Exception {
        HttpResponse<InputStream> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:8080/api/application.wadl")).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        assertEquals(200, response.statusCode());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNamespaceURI and getLocalName return null for the root
        // element, and both assertions at the end would fail.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(response.body()).getDocumentElement();
        assertEquals("http://wadl.dev.java.net/2009/02", root.getNamespaceURI());
        assertEquals("application", root.getLocalName());
    }
}
