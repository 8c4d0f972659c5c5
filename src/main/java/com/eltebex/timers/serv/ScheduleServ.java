/*
 * Exposes REST endpoints under schedule for inspecting and controlling timers, passing each action
 * to the injected ScheduleManagment bean. Reads return JSON text rendered by JConfUtils.gen with
 * the caller's jconf. Start, stop and force take a schedule id and answer with a success Response
 * whose message is built here. A failed start surfaces as an Ex exception instead of a response.
 */
package com.eltebex.timers.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.extras.Ex;
import com.alsalor.core.extras.ResponseParser;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.timers.ScheduleManagment;
import com.eltebex.timers.entities.ScheduleEntity;
import com.eltebex.timers.entities.ScheduledTimerInfo;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Timer;
import javax.enterprise.context.RequestScoped;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@RequestScoped
@Path("schedule")
public class ScheduleServ extends GenericServ {

    @EJB
    ScheduleManagment sManagment;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String get(
            @QueryParam("jconf") String jconf,
            @QueryParam("name") String name
    ) throws Exception {
        final String res;
        // With a name, only the running timer matching it is rendered; without one, all timers are
        // rendered, both shaped by the same jconf.
        if (name != null) {
            ScheduledTimerInfo findRunning = sManagment.findRunning(name);
            res = JConfUtils.gen(findRunning, jconf);
        } else {
            final List<ScheduledTimerInfo> allTimers = sManagment.getAllTimers();
            res = JConfUtils.gen(allTimers, jconf);
        }
        return res;
    }

    @PUT
    @Path("start")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response start(@QueryParam("id") Long id) throws Exception {
        // A null timer is treated as a schedule with no controller and turned into an Ex, so the
        // success message is only sent once a timer exists.
        final Timer timer = sManagment.start(id);
        if (timer == null) {
            throw new Ex("No existe el controlador para este timer.");
        }
        // The timer's info, the schedule name, is shown wrapped in HTML bold tags.
        return ResponseParser.genOk("Se inició el schedule: <b>" + timer.getInfo() + "</b> correctamente");
    }

    @PUT
    @Path("stop")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response stop(@QueryParam("id") Long id) throws Exception {
        // cancel returns the stopped schedule's entity, whose name goes into the message.
        final ScheduleEntity scheduleEntity = sManagment.cancel(id);
        return ResponseParser.genOk("Se paró el schedule: <b>" + scheduleEntity.getName() + "</b> correctamente");
    }

    @PUT
    @Path("force")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response force(@QueryParam("id") Long id) throws Exception {
        // Nothing returned by force is used, so the success message does not name the schedule.
        sManagment.force(id);
        return ResponseParser.genOk("Se forzó el schedule correctamente");
    }

}
