// Stand-in for the game's C++ side: the project's native callbacks land here through the
// shadows beside this file. Each call is printed as "game: <method>(<args>)" and recorded.
package org.cocos2dx.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class GameSide {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** AdmobLibrary's callbacks, which its load timers make whenever an ad loads or fails. */
    private static final Set<String> AD_CALLBACKS = Set.of("onBannerShow()", "onInterstitialClosed()",
            "onInterstitialClickClosed()", "onRewardedAdViewed()", "onRewardedAdCanceled()",
            "onRewardedAdLoadedFinish()");

    /** The calls so far besides the ads' ones, in order. */
    public static List<String> callsBesidesAds() {
        synchronized (calls) {
            return calls.stream().filter(call -> !AD_CALLBACKS.contains(call)).collect(Collectors.toList());
        }
    }

    public static void call(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        calls.add(line.toString());
        System.out.println("game: " + line);
    }
}
