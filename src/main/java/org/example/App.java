package org.example;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

/**
 * JAX-RS config. Marks the /api endpoint.
 */
@ApplicationPath("api")    
public class App extends Application {
}
