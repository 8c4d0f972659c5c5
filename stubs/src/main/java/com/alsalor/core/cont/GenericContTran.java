// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core.cont;

import com.alsalor.core.extras.Ex;
import com.alsalor.core.tran.RemoveTran;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Base of the EJBs that keep one entity E, changed through the transfer object T.
 */
public abstract class GenericContTran<E, T> {

    @PersistenceContext
    protected EntityManager em;

    private final Class<E> entityClass;
    private final String noId;
    private final String notFound;

    public GenericContTran(Class<E> entityClass, String noId, String notFound) {
        this.entityClass = entityClass;
        this.noId = noId;
        this.notFound = notFound;
    }

    public abstract E create(T tran) throws Exception;

    public abstract E update(T tran) throws Exception;

    public abstract E remove(RemoveTran tran) throws Exception;

    public E findExe(Long id) throws Exception {
        if (id == null) {
            throw new Ex(noId);
        }
        E e = em.find(entityClass, id);
        if (e == null) {
            throw new Ex(notFound);
        }
        return e;
    }

    public List<E> findAll() {
        return em.createQuery("SELECT e FROM " + entityClass.getSimpleName() + " e", entityClass).getResultList();
    }

    public Object singleResult(Query q) {
        List<?> list = q.getResultList();
        return list.isEmpty() ? null : list.get(0);
    }
}
