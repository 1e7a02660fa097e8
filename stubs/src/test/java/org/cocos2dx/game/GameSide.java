// Stand-in for the game's C++ side: the project's native callbacks land here through the
// shadows beside this file. Each call is printed as "game: <method>(<args>)" and recorded.
package org.cocos2dx.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameSide {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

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
