/*
 * Starts the timers module: it initializes the core, applies two Liquibase changelogs in order,
 * and then starts timers for stored schedules. Every stored schedule marked autostart whose name
 * is not already among the running timers' names is started through ScheduleManagment. The static
 * flag is set only after every step succeeds, so a failed run leaves it false and the next call
 * repeats the whole sequence. initData does nothing.
 */
package com.eltebex.timers;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.InitCore;
import com.alsalor.core.InitLiquidBase;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.entities.ScheduleEntity;

import java.util.List;

import javax.servlet.ServletContextEvent;

public class InitTimers {

    /**
     * Set only at the end of a successful init. It guards against repeat calls within the same
     * loaded class.
     */
    private static boolean initialized = false;

    public static void init(ServletContextEvent sce) throws Exception {
        if (!initialized) {
            InitCore.init(sce);
            // The base changelog is applied before the 1.0.3 one, so the later changes find the
            // tables the first one creates.
            InitLiquidBase.bootstrap(InitTimers.class.getClassLoader(), "liquibase-changeLog-timers.xml");
            InitLiquidBase.bootstrap(InitTimers.class.getClassLoader(), "liquibase-changeLog-timers_1.0.3.xml");
            ScheduleManagment scheduleManagment = (ScheduleManagment) CoreGlobal.injectEJB(ScheduleManagment.class);
            ScheduleEntityCont scheduleCont = (ScheduleEntityCont) CoreGlobal.injectEJB(ScheduleEntityCont.class);
            List<ScheduleEntity> schedules = scheduleCont.findAll();
            // start every autostart schedule that is not already running
            for (ScheduleEntity schedule : schedules) {
                // Each check calls getAllTimersName again, which rebuilds the timer list from
                // every stored schedule's timer service. A timer started earlier in this loop is
                // therefore seen by later iterations.
                if (schedule.isAutostart() && !scheduleManagment.getAllTimersName().contains(schedule.getName())) {
                    scheduleManagment.start(schedule);
                }
            }
            initialized = true;
        }
    }

    public static void initData(ServletContextEvent sce) throws Exception {
    }

}
