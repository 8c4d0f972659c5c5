// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CoreGlobal {

    /**
     * The EJB of that class, looked up in this module by its simple name.
     */
    public static Object injectEJB(Class<?> ejbClass) {
        try {
            return new InitialContext().lookup("java:module/" + ejbClass.getSimpleName());
        } catch (NamingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
