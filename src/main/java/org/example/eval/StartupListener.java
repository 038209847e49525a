package org.example.eval;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.sql.Connection;

import org.apache.derby.jdbc.ClientDataSource;

/**
 * A JEE listener that sets up the Derby data source used by the
 * application when the context starts.
 *
 */
@WebListener
public class StartupListener implements ServletContextListener {
    
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
    
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try {
            ClientDataSource cds = new ClientDataSource();
            cds.setServerName("localhost");
            cds.setPortNumber(1527);
            cds.setDatabaseName("hr");
            cds.setUser("HRDBA");
            cds.setPassword("DB_PASSWORD");
            // Open a test connection before publishing the data source
            try (Connection conn = cds.getConnection()) {
               ResourceManager.INSTANCE.setDataSource(cds);
            }
        } catch (Exception e) {
            throw new RuntimeException(
                    "Cannot initialize the Database connection "
                    + e.getLocalizedMessage());
        }
    }
}
