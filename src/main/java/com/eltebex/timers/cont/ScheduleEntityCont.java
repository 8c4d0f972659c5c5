/*
 * Stateless create, update and remove bean for schedule records that keeps running timers in step
 * with the stored rows through ScheduleManagment, which injects this bean in turn. Create checks
 * that the name is unique, starts the timer when autostart is set, and then persists. Update stops
 * a running timer, merges the row, and starts the timer again. Remove cancels the timer before
 * deleting the row. Counting and finding by name each run in a new transaction of their own.
 */
package com.eltebex.timers.cont;

import com.alsalor.core.cont.GenericContTran;
import com.alsalor.core.extras.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.tran.RemoveTran;
import com.alsalor.methodname.MethodName;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.tran.ScheduleEntityTran;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;

@Stateless
public class ScheduleEntityCont
        extends GenericContTran<ScheduleEntity, ScheduleEntityTran> {

    @EJB
    ScheduleManagment scheduleManagment;

    public ScheduleEntityCont() {
        super(ScheduleEntity.class, "No se recibio el id", "No se encontro");
    }

    @Override
    @MethodName(name = "SCHEDULE_ADD")
    public ScheduleEntity create(ScheduleEntityTran tran)
            throws Exception {
        validate(tran, Op.CREATE);
        ScheduleEntity s = tran.build(Op.CREATE);
        // The timer starts before persist. If start throws, for example because the name is
        // already running, the exception propagates and nothing is persisted.
        if (tran.isAutostart()) {
            scheduleManagment.start(s);
        }
        em.persist(s);
        return s;
    }

    @Override
    @MethodName(name = "SCHEDULE_UPD")
    public ScheduleEntity update(ScheduleEntityTran tran)
            throws Exception {
        validate(tran, Op.UPDATE);
        ScheduleEntity s = tran.build(Op.UPDATE);
        // a running timer is restarted so it picks up the new settings
        boolean timerStarted = scheduleManagment.isTimerStarted(tran.getMe().getName());
        if (timerStarted) {
            scheduleManagment.cancel(s.getId());
        }
        // When the record is not persistable, no merge happens, but a running timer is still
        // cancelled and restarted from the built entity.
        if (tran.isPersistable()) {
            em.merge(s);
        }
        if (timerStarted) {
            // Restarts under s's name, which is the new name after a rename.
            scheduleManagment.start(s);
        }
        return s;
    }

    @Override
    @MethodName(name = "SCHEDULE_REM")
    public ScheduleEntity remove(RemoveTran tran)
            throws Exception {
        ScheduleEntity s = findExe(tran.getId());
        // cancel returns quietly when no timer is running, so a stopped schedule is still deleted.
        scheduleManagment.cancel(s.getId());
        em.remove(s);
        return s;
    }

    public void validate(ScheduleEntityTran s, Op op)
            throws Exception {
        // On update, the loaded row is stored in the request through setMe for update to read
        // later. Keeping the same name skips the count. Renaming "a" to "b" while "b" exists gives
        // a count of 1, so it throws.
        if (Op.UPDATE.equals(op)) {
            ScheduleEntity schedule = findExe(s.getId());
            s.setMe(schedule);
            if (!s.getName().equals(schedule.getName())
                    && countByName(s.getName()) > 0L) {
                throw new Ex("Timer with name " + s.getName() + " already exist.");
            }
        } else if (countByName(s.getName()) > 0L) {
            throw new Ex("Timer with name " + s.getName() + " already exist.");
        }
    }

    /**
     * REQUIRES_NEW suspends the caller's transaction and runs this query in a separate one.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public long countByName(String name) throws Exception {
        Query q = em.createNamedQuery("ScheduleEntity.count.name");
        q.setParameter("name", name);
        // The named count query is cast to Long here.
        return (Long) q.getSingleResult();
    }

    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public ScheduleEntity findByName(String name) throws Exception {
        Query q = em.createNamedQuery("ScheduleEntity.find.name");
        q.setParameter("name", name);
        return (ScheduleEntity) singleResult(q);
    }
}
