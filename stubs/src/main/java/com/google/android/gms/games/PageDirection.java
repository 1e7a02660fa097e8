// Stand-in for Google Play Games services' PageDirection: which way to page through scores.
package com.google.android.gms.games;

public final class PageDirection {
    public static final int NEXT = 0;
}
