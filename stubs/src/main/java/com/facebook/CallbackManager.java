// Stand-in for the Facebook SDK's CallbackManager: dialogs register a handler for their request
// code, and the activity result handed to onActivityResult goes to the handler of its code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** What a dialog does with the result of the screen it started. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> mHandlers = new HashMap<Integer, ResultHandler>();

    public void registerHandler(int requestCode, ResultHandler handler) {
        mHandlers.put(requestCode, handler);
    }

    /** Returns whether a dialog took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
