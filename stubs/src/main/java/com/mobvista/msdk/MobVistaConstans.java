// Stand-in for the MobVista SDK's MobVistaConstans: switches read when the SDK starts.
package com.mobvista.msdk;

public final class MobVistaConstans {
    public static boolean INIT_UA_IN = true;
}
