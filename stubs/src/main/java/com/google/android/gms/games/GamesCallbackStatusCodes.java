// Stand-in for Google Play Games services' GamesCallbackStatusCodes: the status codes of results.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
}
