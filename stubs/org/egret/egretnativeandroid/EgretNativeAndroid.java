// Stand-in for the Egret native runtime (a game engine and renderer, not served). It runs no game:
// it keeps the external interfaces by name, lets callFromGame stand for the game script calling one,
// and logs what the app sends the game.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /** True where the device reports OpenGL ES 2.0 or more. */
    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Takes the game URL and makes the engine's root view; loads nothing. */
    public boolean initialize(String url) {
        Log.d(TAG, "initialize " + url);
        if (url == null || url.isEmpty()) {
            return false;
        }
        rootFrameLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    /** Stands for the game script calling the app's interface by name; runs it on the UI thread. */
    public void callFromGame(final String name, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                externalInterfaces.get(name).callback(message);
            }
        });
    }

    public void callExternalInterface(String name, String value) {
        Log.d(TAG, "callExternalInterface " + name + " " + value);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }
}
