/*
 * JPA entity for the SCHEDULE table: a schedule's name, scheduler class name, autostart flag and
 * calendar second, minute and hour. Two named queries look rows up by exact name, one counting
 * them and one returning them.
 */
package com.eltebex.timers.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A stored schedule: the scheduler bean named by className runs at the calendar fields' times.
 */
@Entity
@Table(name = "SCHEDULE")
@NamedQueries({
    // Nothing here makes name unique, so the count can exceed one and the find query can return
    // several rows.
    @NamedQuery(name = "ScheduleEntity.count.name", query = "SELECT COUNT(s) FROM ScheduleEntity s WHERE s.name = :name"),
    @NamedQuery(name = "ScheduleEntity.find.name", query = "SELECT s FROM ScheduleEntity s WHERE s.name = :name")
})
public class ScheduleEntity {

    // With IDENTITY the database assigns the id at insert, so a new entity's id stays null until
    // it is written.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    @Column(name = "CLASS_NAME")
    private String className;
    private boolean autostart;
    @Column(name = "TIMER_SECOND")
    private String second;
    @Column(name = "TIMER_MINUTE")
    private String minute;
    @Column(name = "TIMER_HOUR")
    private String hour;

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

    public String getClassName() {
        return className;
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

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
