/*
 * Hooks deployment start so InitTimers.init runs before InitTimers.initData; any exception is
 * rethrown unchecked because contextInitialized declares no checked exceptions.
 */
package com.eltebex.timers;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * Runs the start-up sequence when the WAR is deployed.
 */
@WebListener
public class InitTimersListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try {
            InitTimers.init(sce);
            InitTimers.initData(sce);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
