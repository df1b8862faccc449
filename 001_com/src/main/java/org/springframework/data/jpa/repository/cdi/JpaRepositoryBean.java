package org.springframework.data.jpa.repository.cdi;

import java.lang.annotation.Annotation;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.repository.cdi.CdiRepositoryBean;
import org.springframework.util.Assert;

/**
 * JPA repository bean.
 *
 * @param <T> the repository type
 */
class JpaRepositoryBean<T> extends CdiRepositoryBean<T> {

	private final Bean<EntityManager> entityManagerBean;

	/**
	 * Creates a new {@link JpaRepositoryBean} from the given {@link BeanManager}, {@link EntityManager} bean and
	 * qualifiers.
	 *
	 * @param entityManagerBean must not be {@literal null}
	 */
	JpaRepositoryBean(BeanManager beanManager, Bean<EntityManager> entityManagerBean,
					  Set<Annotation> qualifiers, Class<T> repositoryType) {

		super(qualifiers, repositoryType, beanManager);

		// The superclass constructor must run first, so the null check on the EntityManager bean
		// comes after it.
		Assert.notNull(entityManagerBean);

		this.entityManagerBean = entityManagerBean;
	}

	/**
	 * Each call resolves the EntityManager through its CDI bean and builds a new factory, so the
	 * repository wraps whichever instance the container supplies.
	 */
	@Override
	public T create(CreationalContext<T> creationalContext, Class<T> repositoryType) {

		EntityManager entityManager = getDependencyInstance(entityManagerBean, EntityManager.class);

		JpaRepositoryFactory factory = new JpaRepositoryFactory(entityManager);
		return factory.getRepository(repositoryType);
	}


	/**
	 * The repository adopts the EntityManager bean's scope, so both share the same lifecycle.
	 */
	@Override
	public Class<? extends Annotation> getScope() {

		return this.entityManagerBean.getScope();
	}
}
