// Stand-in for the outside core library com.alsalor, which no registry serves. The meaning of the
// flag is not shown by its callers, so it is left unused.
package com.alsalor.core.extras;

public class Ex extends Exception {

    public Ex(String message) {
        super(message);
    }

    public Ex(String message, boolean flag) {
        super(message);
    }
}
