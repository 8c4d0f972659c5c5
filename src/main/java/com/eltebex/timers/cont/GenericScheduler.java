package com.eltebex.timers.cont;

import com.eltebex.timers.entities.ScheduleEntity;

import javax.annotation.Resource;
import javax.ejb.ScheduleExpression;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scheduler bean a schedule names in className. On its own it logs each run; other schedulers
 * extend it and override timeOut.
 */
@Stateless
public class GenericScheduler {

    private static final Logger logger = LoggerFactory.getLogger(GenericScheduler.class.getName());

    @Resource
    private TimerService timerService;

    public TimerService getTimerService() {
        return timerService;
    }

    /**
     * Creates a calendar timer from the schedule's fields whose info is the schedule's name. It is
     * not persistent: Payara Micro without its data grid keeps no persistent timers.
     */
    public Timer start(ScheduleEntity schedule) {
        ScheduleExpression expression = new ScheduleExpression()
                .second(schedule.getSecond()).minute(schedule.getMinute()).hour(schedule.getHour());
        return timerService.createCalendarTimer(expression, new TimerConfig(schedule.getName(), false));
    }

    /**
     * Runs at each timeout, and once with a null timer when the schedule is forced.
     */
    @Timeout
    public void timeOut(Timer timer) {
        if (timer == null) {
            logger.info("Schedule forced: ran once");
        } else {
            logger.info("Schedule {} ran", timer.getInfo());
        }
    }
}
