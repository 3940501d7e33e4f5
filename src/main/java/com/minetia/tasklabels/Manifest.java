/*
 * Names the C2D_MESSAGE permission string as a constant.
 */
package com.minetia.tasklabels;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.minetia.tasklabels.permission.C2D_MESSAGE";
    }
}
