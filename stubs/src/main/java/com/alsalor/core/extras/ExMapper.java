// Stand-in for the outside core library com.alsalor, which no registry serves: an Ex thrown by a
// job reaches the REST caller as an error answer carrying its message.
package com.alsalor.core.extras;

import com.alsalor.jconf.JConfUtils;

import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ExMapper implements ExceptionMapper<Ex> {

    @Override
    public Response toResponse(Ex ex) {
        return Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON)
                .entity(JConfUtils.gen(Map.of("error", ex.getMessage()), null)).build();
    }
}
