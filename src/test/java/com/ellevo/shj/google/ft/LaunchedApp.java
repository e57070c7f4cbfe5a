package com.ellevo.shj.google.ft;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher does, and reads what the game and the SDK were handed. */
final class LaunchedApp {
    static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts MainActivity on a device with GL ES 2.0 and waits until the engine's view is in game_frame. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent());
        ConfigurationInfo glEs2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is 2.0. Without
        // it MainActivity shows only a toast.
        glEs2.reqGlEsVersion = 0x20000;
        // Must come before setup(), which runs onCreate and its GL check.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(glEs2);
        FrameLayout gameFrame = controller.setup().get().findViewById(R.id.game_frame);
        // The engine view is added later. Each round sleeps and runs the main looper, giving up
        // after 200 * 50 ms = 10 s and returning anyway.
        for (int i = 0; i < 200 && gameFrame.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** The game script calling the app's interface by name. */
    static void gameCalls(MainActivity activity, String name, String message) {
        // The field name must match MainActivity's, or the reflective read fails.
        EgretNativeAndroid engine = ReflectionHelpers.getField(activity, "nativeAndroid");
        engine.callFromGame(name, message);
        // callFromGame posts to the UI thread, so the looper must run before any result can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app sent the game under that name, in order. */
    static List<String> sentToGame(String name) {
        // The trailing space ends the name, and an empty value leaves "" as the entry.
        return logged("EgretNativeAndroid", "callExternalInterface " + name + " ");
    }

    /** The rest of each message logged under the tag that starts with the prefix. */
    static List<String> logged(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        // Robolectric clears these logs between tests, so counts cover only the current test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }
}
