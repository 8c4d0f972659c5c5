// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core.tran;

import javax.ws.rs.QueryParam;

public class RemoveTran {

    @QueryParam("id")
    private Long id;

    public Long getId() {
        return id;
    }
}
