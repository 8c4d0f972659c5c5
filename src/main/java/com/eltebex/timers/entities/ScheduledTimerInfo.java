/*
 * Copies a Timer's info, next timeout, remaining milliseconds and calendar schedule into final
 * fields at construction, so the getters return that moment's values.
 */
package com.eltebex.timers.entities;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;

/**
 * What is shown of a running timer.
 */
public class ScheduledTimerInfo {

    private final Serializable info;
    private final Date nextTimeout;
    private final long timeRemaining;
    private final ScheduleExpression schedule;

    public ScheduledTimerInfo(Timer timer) {
        info = timer.getInfo();
        nextTimeout = timer.getNextTimeout();
        // Read once, so this figure does not count down; a fresh object is needed for a current
        // value.
        timeRemaining = timer.getTimeRemaining();
        schedule = timer.getSchedule();
    }

    public Serializable getInfo() {
        return info;
    }

    public Date getNextTimeout() {
        return nextTimeout;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public ScheduleExpression getSchedule() {
        return schedule;
    }
}
