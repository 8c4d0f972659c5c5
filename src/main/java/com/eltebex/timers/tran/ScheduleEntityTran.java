package com.eltebex.timers.tran;

import com.alsalor.core.extras.Op;
import com.eltebex.timers.entities.ScheduleEntity;

/**
 * The JSON body of POST and PUT on schedule_entity. The calendar fields default as in
 * ScheduleExpression.
 */
public class ScheduleEntityTran {

    private Long id;
    private String name;
    private String className;
    private boolean autostart;
    private String second = "0";
    private String minute = "0";
    private String hour = "0";
    /**
     * Whether an update is stored; when false only a running timer is restarted.
     */
    private boolean persistable = true;
    /**
     * The stored entity, set by validate on update.
     */
    private ScheduleEntity me;

    /**
     * A new entity with the body's values; on UPDATE it takes the stored id and leaves the stored
     * entity untouched.
     */
    public ScheduleEntity build(Op op) {
        ScheduleEntity s = new ScheduleEntity();
        if (Op.UPDATE.equals(op)) {
            s.setId(me.getId());
        }
        s.setName(name);
        s.setClassName(className);
        s.setAutostart(autostart);
        s.setSecond(second);
        s.setMinute(minute);
        s.setHour(hour);
        return s;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public boolean isPersistable() {
        return persistable;
    }

    public void setPersistable(boolean persistable) {
        this.persistable = persistable;
    }

    public ScheduleEntity getMe() {
        return me;
    }

    public void setMe(ScheduleEntity me) {
        this.me = me;
    }
}
