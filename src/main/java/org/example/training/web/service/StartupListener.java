package org.example.training.web.service;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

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
			throw new RuntimeException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}
		if(em != null){
			resourceManager.setEntityManager(em);
		}else{
			throw new RuntimeException("Data source not found!");
		}	
	}

}
