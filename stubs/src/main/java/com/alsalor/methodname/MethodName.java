// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.methodname;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MethodName {

    String name();
}
