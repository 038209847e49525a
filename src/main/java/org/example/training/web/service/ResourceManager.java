package org.example.training.web.service;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Named;
import jakarta.persistence.EntityManager;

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
}
