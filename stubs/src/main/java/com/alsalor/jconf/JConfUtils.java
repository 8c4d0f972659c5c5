// Stand-in for the outside core library com.alsalor, which no registry serves. What a jconf
// selects is not shown by the project's files, so it is left unused.
package com.alsalor.jconf;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

public class JConfUtils {

    private static final Jsonb JSONB = JsonbBuilder.create();

    public static String gen(Object o, String jconf) {
        return JSONB.toJson(o);
    }
}
