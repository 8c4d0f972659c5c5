/*
 * Exposes REST endpoints under schedule_entity for reading, creating, updating and removing
 * schedule entities. Reads go to the inherited generic get. Each write hands its request body or
 * bean parameters to the inherited controller. The controller's result, tagged with the matching
 * operation kind, then goes to the inherited genSms, which forms the response string.
 */
package com.eltebex.timers.serv;

import com.alsalor.core.GenericServ;
import com.alsalor.core.extras.Op;
import com.alsalor.core.tran.RemoveTran;
import com.eltebex.timers.cont.ScheduleEntityCont;
import com.eltebex.timers.tran.ScheduleEntityTran;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * A new instance serves each request, so no state carries over between calls.
 */
@RequestScoped
@Path("schedule_entity")
public class ScheduleEntityServ extends GenericServ<ScheduleEntityCont> {

    @GET
    @Override
    public String get(
            @QueryParam("jconf") String jconf,
            @QueryParam("query") String query,
            @QueryParam("id") Long id,
            @QueryParam("ids") List<Long> ids)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        return super.get(jconf, query, id, ids);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String create(ScheduleEntityTran dt) throws Exception {
        // The JSON body is bound to a ScheduleEntityTran before the controller sees it; update
        // follows the same path but tags the result with Op.UPDATE.
        return genSms(cont.create(dt), Op.CREATE);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String update(ScheduleEntityTran dt) throws Exception {
        return genSms(cont.update(dt), Op.UPDATE);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public String remove(@BeanParam RemoveTran removeTran) throws Exception {
        return genSms(cont.remove(removeTran), Op.DELETE);
    }

}
