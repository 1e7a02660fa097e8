/*
 * Declares the app's `C2D_MESSAGE` permission name as a string constant.
 */
package com.brasavia.PianoWhiteGo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.brasavia.PianoWhiteGo.permission.C2D_MESSAGE";
    }
}
