// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core.extras;

public enum Op {
    CREATE, UPDATE, DELETE
}
