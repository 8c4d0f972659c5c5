// Stand-in for the outside core library com.alsalor, which no registry serves: nothing in the
// project reads what the real init does, so this one only logs that it ran.
package com.alsalor.core;

import javax.servlet.ServletContextEvent;

public class InitCore {

    public static void init(ServletContextEvent sce) {
        sce.getServletContext().log("InitCore: core initialized");
    }
}
