package org.example.training.web.service;

import jakarta.annotation.PreDestroy;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Named;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

/**
 * Bean with ApplicationScope so that all requests will be given the same
 * resource.
 *
 */
@Named ("ResourceManager")
@ApplicationScoped
public class ResourceManager {
	private EntityManager entityManager = null;

	public ResourceManager() {}

	/**
	 * Get the entity manager
	 * 
	 * @return the entity manager
	 */
	public EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * Set the entity manager
	 * @param em the new entity manager
	 */
	public void setEntityManager(EntityManager em) {
		this.entityManager = em;
	}

	/**
	 * Close the entity manager and its factory when the application ends
	 */
	@PreDestroy
	public void close() {
		// The factory is fetched first because an entity manager rejects calls once closed; a
		// NullPointerException occurs here if no entity manager was ever set.
		EntityManagerFactory emf = entityManager.getEntityManagerFactory();
		entityManager.close();
		emf.close();
	}
}
