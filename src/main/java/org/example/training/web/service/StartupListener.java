/*
 * Builds a JPA entity manager from the "World" persistence unit when the web context starts and
 * stores it in the injected application-scoped ResourceManager, which closes it and its factory at
 * shutdown; failure stops startup with a RuntimeException.
 */
package org.example.training.web.service;

import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

@WebListener
public class StartupListener implements ServletContextListener{
	
	@Inject
	private ResourceManager resourceManager;

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
	@Override
	public void contextInitialized(ServletContextEvent sce) {

		EntityManagerFactory emf = null;
		EntityManager em = null;
		
		try{
			emf = Persistence.createEntityManagerFactory("World");
			em = emf.createEntityManager();
		
		}catch(Exception e){
			// Reports the underlying cause's message when there is one, since provider errors are
			// often wrapped.
			throw new RuntimeException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}
		if(em != null){
			resourceManager.setEntityManager(em);
		}else{
			throw new RuntimeException("Data source not found!");
		}	
	}

}
