// Stand-in for the cocos2d-x engine's activity (the engine itself is C++ and not part of this
// project): it makes the frame layout the game's view would live in, and queues GL-thread work
// for the engine's render loop, which stubs/run and the tests run with runGLQueue().
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private static final Queue<Runnable> sGLQueue = new ConcurrentLinkedQueue<Runnable>();

    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(final Runnable runnable) {
        sGLQueue.add(runnable);
    }

    /** One pass of the engine's render loop: runs the queued GL-thread work. */
    public static void runGLQueue() {
        Runnable runnable;
        while ((runnable = sGLQueue.poll()) != null) {
            runnable.run();
        }
    }
}
