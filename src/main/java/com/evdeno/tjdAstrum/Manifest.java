/*
 * Holds two permission-name string constants in a nested class; each joins two literals into one
 * compile-time constant.
 */
package com.evdeno.tjdAstrum;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.redbend.client.permission"
                + ".C2D_MESSAGE";


        public static final String EVENT_INTENT = "com.redbend.permission"
                + ".EVENT_INTENT";
    }

}
