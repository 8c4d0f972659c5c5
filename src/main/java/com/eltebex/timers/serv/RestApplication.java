/*
 * Puts every JAX-RS resource of the WAR under the api path.
 */
package com.eltebex.timers.serv;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("api")
public class RestApplication extends Application {
}
