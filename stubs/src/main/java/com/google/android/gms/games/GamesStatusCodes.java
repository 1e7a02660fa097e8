// Stand-in for Google Play Games services' GamesStatusCodes: the status codes of listener calls.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
