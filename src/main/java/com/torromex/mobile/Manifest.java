/*
 * Exposes one permission name as a String constant, nested under a permission class, with empty
 * public constructors.
 */
package com.torromex.mobile;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.torromex.permission.MAPS_RECEIVE";

        public permission() {
        }
    }
}
