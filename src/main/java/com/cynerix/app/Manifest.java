/*
 * Holds one permission name as a string constant for code that needs to refer to it.
 */
package com.cynerix.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cynerix.app.permission.C2D_MESSAGE";
    }
}
