// Stand-in for the cocos2d-x engine's run loop, and the start that stubs/run uses: it starts the
// app under Robolectric (the manifest's Application, then AppActivity through create, start and
// resume), then reads the game's calls from standard input, one a line, on the main thread, which
// also stands in for the GL thread. See README.md for the input and what it prints.
package org.cocos2dx.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.brasavia.PianoWhiteGo.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Engine {
    private static final String[] PACKAGES = {
            "cn.fenvotor.toolkit.", "cn.fenvotor.toolkit.waterfallad.", "org.cocos2dx.cpp.",
            "org.cocos2dx.lib.", "com.brasavia.PianoWhiteGo."};

    private ActivityController<AppActivity> mController;
    private int mToastsSeen = 0;
    private long mVibrationSeen = 0;
    private final List<Intent> mStartedForResult = new ArrayList<Intent>();
    private NetworkInfo mNetwork = null;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Engine.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        device();
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("error: " + line + ": " + e);
            }
            settle();
        }
        if (!mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
            settle();
        }
    }

    /** The phone: shared storage mounted, 2 GB of memory (1 GB free), the host's disk as its own. */
    private static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2048L * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File disk = new File(System.getProperty("java.io.tmpdir"));
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / block),
                (int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
    }

    private void command(String line) throws Exception {
        List<String> words = split(line);
        String head = words.remove(0);
        switch (head) {
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(words.get(0));
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                    // The simulated clock moves 10 ms for each pass, however long the pass really
                    // took, so a wait of N ms advances it by no more than about N ms and delayed
                    // tasks fire only as that clock reaches them.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    settle();
                }
                return;
            case "pause":
                mController.pause();
                return;
            case "resume":
                mController.resume();
                return;
            case "stop":
                mController.stop();
                return;
            case "restart":
                mController.restart();
                return;
            case "destroy":
                mController.destroy();
                return;
            case "offline":
                ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null) {
                    mNetwork = cm.getActiveNetworkInfo();
                }
                shadowOf(cm).setActiveNetworkInfo(null);
                return;
            case "online":
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mNetwork);
                return;
            case "click":
                Activity shown = mController.get();
                int id = shown.getResources().getIdentifier(words.get(0), "id", shown.getPackageName());
                View view = id == 0 ? null : shown.getWindow().getDecorView().findViewById(id);
                if (view == null || !view.isShown()) {
                    System.out.println("error: no view " + words.get(0) + " on the screen");
                    return;
                }
                view.performClick();
                return;
            case "result":
                // Robolectric hands back the newest first; mStartedForResult keeps them oldest first.
                ShadowActivity.IntentForResult started;
                int oldest = mStartedForResult.size();
                while ((started = shadowOf((Activity) mController.get()).getNextStartedActivityForResult()) != null) {
                    if (started.requestCode >= 0) {
                        mStartedForResult.add(oldest, started.intent);
                    }
                }
                if (mStartedForResult.isEmpty()) {
                    System.out.println("error: no activity was started for a result");
                    return;
                }
                finishScreen(mController.get(), mStartedForResult.remove(mStartedForResult.size() - 1),
                        Integer.parseInt(words.get(0)));
                return;
            default:
                call(head, words);
        }
    }

    /**
     * A screen started for a result finishing with CODE: one that reports its outcome to the
     * service that showed it (a ResultReceiver extra) does so, then the starter gets the result.
     */
    public static void finishScreen(Activity activity, Intent screen, int code) {
        ResultReceiver receiver = screen.getParcelableExtra("android.intent.extra.RESULT_RECEIVER", ResultReceiver.class);
        if (receiver != null) {
            receiver.send(code, null);
        }
        shadowOf(activity).receiveResult(screen, code, null);
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        if (dot < 0) {
            System.out.println("error: not Class.method: " + target);
            return;
        }
        Class<?> type = find(target.substring(0, dot));
        if (type == null) {
            System.out.println("error: unknown class " + target.substring(0, dot));
            return;
        }
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("=> " + result);
                }
                return;
            }
        }
        System.out.println("error: unknown method " + target + " with " + args.size() + " arguments");
    }

    private static Class<?> find(String name) {
        List<String> candidates = new ArrayList<String>();
        candidates.add(name);
        for (String prefix : PACKAGES) {
            candidates.add(prefix + name);
        }
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate, true, Engine.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /** Words split on spaces; a double-quoted word may hold spaces, and "" is the empty string. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            if (line.charAt(i) == ' ') {
                i++;
            } else if (line.charAt(i) == '"') {
                int close = line.indexOf('"', i + 1);
                if (close < 0) close = line.length();
                words.add(line.substring(i + 1, close));
                i = close + 1;
            } else {
                int space = line.indexOf(' ', i);
                if (space < 0) space = line.length();
                words.add(line.substring(i, space));
                i = space;
            }
        }
        return words;
    }

    /** Runs the main looper's due tasks and the queued GL-thread work, then reports the screen. */
    private void settle() {
        // Queued GL work runs only here, after each input line and during wait, in up to five
        // passes that alternate with the main looper; cocos2d-x drains its queue once a frame on
        // its own thread instead. Main-looper tasks posted by GL work in the fifth pass wait for
        // the next settle.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cocos2dxActivity.runGLQueue();
        }
        report();
    }

    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToastsSeen < toasts.size(); mToastsSeen++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(mToastsSeen)), "text");
            System.out.println("toast: " + text);
        }
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        long vibration = shadowOf(vibrator).getMilliseconds();
        if (shadowOf(vibrator).isVibrating() && vibration != mVibrationSeen) {
            System.out.println("vibrate: " + vibration);
        }
        mVibrationSeen = shadowOf(vibrator).isVibrating() ? vibration : 0;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + describe(started));
        }
    }

    /** "<action> <data> {extras}", with an intent among the extras described the same way. */
    private static String describe(Intent intent) {
        StringBuilder extras = new StringBuilder("{");
        if (intent.getExtras() != null) {
            for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
                Object value = intent.getExtras().get(key);
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                } else if (value instanceof Intent) {
                    value = describe((Intent) value);
                }
                extras.append(extras.length() > 1 ? ", " : "").append(key).append('=').append(value);
            }
        }
        return intent.getAction() + " " + intent.getData() + " " + extras.append('}');
    }
}
