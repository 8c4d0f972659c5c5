/*
 * Starts, runs on demand, cancels and lists EJB timers that belong to stored schedules. Each
 * schedule stores the class name of a GenericScheduler bean, which getScheduler loads and obtains
 * through CoreGlobal.injectEJB. A timer is matched to a schedule when the timer's info equals the
 * schedule name. getTimers is the source for every lookup: it walks all stored schedules and
 * collects their timers once each, and the other queries filter or map that list. Starting refuses
 * a name that is already running. cancel does nothing when no timer is running, while cancelExe
 * throws.
 */
package com.eltebex.timers;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.extras.Ex;
import com.alsalor.methodname.MethodName;
import com.eltebex.timers.cont.GenericScheduler;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.entities.ScheduledTimerInfo;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.Timer;
import javax.ejb.TimerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class ScheduleManagment {

    public ScheduleManagment() {
    }

    @EJB
    private ScheduleEntityCont sc;

    private static final Logger logger = LoggerFactory.getLogger(ScheduleManagment.class.getName());

    @MethodName(name = "SCHEDULE_START_ID")
    public Timer start(Long scheduleId) throws Exception {
        // Loads the stored schedule by id and delegates to the entity overload, including its
        // duplicate-name check.
        return start(sc.findExe(scheduleId));
    }

    @MethodName(name = "SCHEDULE_FORCE_ID")
    public void force(Long scheduleId) throws Exception {
        force(sc.findExe(scheduleId));
    }

    @MethodName(name = "SCHEDULE_START")
    public Timer start(ScheduleEntity scheduleEntity) throws Exception {
        if (scheduleEntity == null) {
            throw new Ex("No se recibio 'scheduleEntity'", true);
        }
        // Throws Ex when any collected timer already carries this name, so at most one timer is
        // started per name through this path.
        validateExistStartedEx(scheduleEntity.getName());
        // Uses the schedule handed in: a new or renamed one is not stored under its name yet.
        return getScheduler(scheduleEntity).start(scheduleEntity);
    }

    @MethodName(name = "SCHEDULE_FORCE")
    public void force(ScheduleEntity scheduleEntity) throws Exception {
        if (scheduleEntity == null) {
            throw new Ex("No se recibio 'scheduleEntity'", true);
        }
        // Calls the scheduler's timeOut directly with a null timer. The job runs once, now, in
        // this call, without creating or changing any timer, whether or not the schedule is
        // started.
        getScheduler(scheduleEntity).timeOut(null);
    }

    @MethodName(name = "SCHEDULE_STOP")
    public ScheduleEntity cancel(Long id) throws Exception {
        ScheduleEntity find = sc.findExe(id);
        // The ScheduledTimerInfo serves only as an existence test. The Timer itself is fetched by
        // a second getTimers scan, and only the first timer with the name is cancelled.
        ScheduledTimerInfo timerRunning = findRunning(find.getName());
        if (timerRunning != null) {
            Timer timer = getTimers().stream().filter(t -> t.getInfo().equals(find.getName())).findFirst().get();
            timer.cancel();
        }
        return find;
    }

    /**
     * Same as cancel, except that it throws Ex "does not exist" instead of returning quietly when
     * no timer with the schedule's name is running.
     */
    public ScheduleEntity cancelExe(Long id) throws Exception {
        ScheduleEntity find = sc.findExe(id);
        validateNotExistStartedEx(find.getName());
        Timer timer = getTimers().stream().filter(t -> t.getInfo().equals(find.getName())).findFirst().get();
        timer.cancel();
        return find;
    }

    /**
     * Returns null when no timer carries the name. Otherwise it wraps the first matching timer,
     * scanning the timer list twice.
     */
    public ScheduledTimerInfo findRunning(String name) throws Exception {
        ScheduledTimerInfo scheduledTimerInfo = null;
        boolean timerExists = getTimers().stream().anyMatch(t -> t.getInfo().equals(name));
        if (timerExists) {
            scheduledTimerInfo = getTimers().stream().filter(t -> t.getInfo().equals(name)).findFirst().map(t -> new ScheduledTimerInfo(t)).get();
        }
        return scheduledTimerInfo;
    }

    private void validateExistStartedEx(String name) throws Exception {
        boolean timerExists = isTimerStarted(name);
        if (timerExists) {
            throw new Ex("Timer '" + name + "' already exist");
        }
    }

    private void validateNotExistStartedEx(String name) throws Exception {
        boolean timerExists = isTimerStarted(name);
        if (!timerExists) {
            throw new Ex("Timer '" + name + "' does not exist");
        }
    }

    /**
     * A timer counts as started for a schedule when its info object equals the given name.
     */
    public boolean isTimerStarted(String name) throws Exception {
        for (Timer t : getTimers()) {
            if (t.getInfo().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public GenericScheduler getScheduler(String name) throws Exception {
        return getScheduler(sc.findByName(name));
    }

    /**
     * Class.forName throws when the stored class name cannot be loaded. getTimers catches this per
     * schedule.
     */
    public GenericScheduler getScheduler(ScheduleEntity scheduleEntity) throws Exception {
        // the scheduler bean is looked up by the class name stored in the schedule
        return (GenericScheduler) CoreGlobal.injectEJB(Class.forName(scheduleEntity.getClassName()));
    }

    public TimerService getTimerService(String name) throws Exception {
        return getScheduler(name).getTimerService();
    }

    /**
     * The result can be partial: a schedule whose scheduler or timer service cannot be obtained is
     * logged by message only and adds no timers, and the method itself never throws. For example,
     * if two schedules share one timer service holding timers A and B, the first adds A and B, the
     * second adds nothing, and the result is [A, B].
     */
    public List<Timer> getTimers() {
        List<ScheduleEntity> scheduleEntitys = sc.findAll();
        List<Timer> timers = new LinkedList<>();
        for (ScheduleEntity scheduleEntity : scheduleEntitys) {
            try {
                // Uses the listed schedule itself: one renamed in this transaction is not stored
                // under its new name yet.
                TimerService timerService = getScheduler(scheduleEntity).getTimerService();
                Collection<Timer> t = timerService.getAllTimers();
                // timer services may be shared, so skip timers already collected
                t.stream().filter(tm -> !timers.contains(tm)).forEach(tm -> {
                    timers.add(tm);
                });
            } catch (Exception ex) {
                logger.error(ex.getMessage());
            }
        }
        return timers;
    }

    public List<String> getAllTimersName() throws Exception {
        // Casts each info to String, so a timer whose info is not a String makes this throw
        // ClassCastException.
        return getTimers().stream().map(t -> (String) t.getInfo()).collect(Collectors.toList());
    }

    public List<ScheduledTimerInfo> getAllTimers() throws Exception {
        // Wraps every collected timer, in the same order as getTimers.
        return getTimers().stream().map(t -> new ScheduledTimerInfo(t)).collect(Collectors.toList());
    }

}
