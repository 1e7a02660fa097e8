// Stand-in for the Facebook SDK's AccessToken: nobody logs in through the stand-in, so there is
// no current token.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final Set<String> mPermissions = Collections.emptySet();

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
