// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core.extras;

import com.alsalor.jconf.JConfUtils;

import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ResponseParser {

    public static Response genOk(String message) {
        return Response.ok(JConfUtils.gen(Map.of("message", message), null), MediaType.APPLICATION_JSON).build();
    }
}
