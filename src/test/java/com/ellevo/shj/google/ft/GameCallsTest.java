/*
 * Checks each message the game script can send MainActivity, plus the back key and the activity
 * lifecycle, against what JunhaiSDK and the engine class log. Each test starts a fresh app with
 * LaunchedApp.start and calls interfaces by name through gameCalls, which idles the main looper so
 * posted work runs. It then compares the logged messages in order. Delayed steps are pinned down
 * by advancing the main looper's clock with idleFor.
 */
package com.ellevo.shj.google.ft;

import static com.ellevo.shj.google.ft.LaunchedApp.gameCalls;
import static com.ellevo.shj.google.ft.LaunchedApp.logged;
import static com.ellevo.shj.google.ft.LaunchedApp.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.junhai.sdk.JunhaiSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * These are the role fields shared by every uploadRoleData message; roleLevel is appended per
     * call so that its JSON type can vary.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Kim\",\"serverId\":\"s1\"";

    @Test
    public void loginHidesLoadingThenSendsTheGameAFreshSession() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        gameCalls(activity, "nativeLogin", "");

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingBg).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingText).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingBox).getVisibility());
        // At 149 ms the SDK login has not run, and one more millisecond lets it run, so the login
        // is posted with a delay of 150 ms after the loading views hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(149));
        assertEquals(Collections.emptyList(), logged("JunhaiSDK", "login"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        gameCalls(activity, "nativeLogin", "");
        // The second login is flushed the same way, giving a second nativeLoginSuccess.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        JSONObject first = new JSONObject(sentToGame("nativeLoginSuccess").get(0));
        JSONObject second = new JSONObject(sentToGame("nativeLoginSuccess").get(1));
        assertEquals("shj_google_ft", first.getString("game_id"));
        assertFalse(first.getString("session_id").isEmpty());
        // JunhaiSDK's login makes a new random UUID token on each call, and the test expects each
        // session id sent to the game to differ.
        assertNotEquals(first.getString("session_id"), second.getString("session_id"));
    }

    @Test
    public void loginResponseReachesTheSdkOnlyWhole() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        gameCalls(activity, "onLoginRsp", "{\"uid\":\"7\",\"username\":\"kim\",\"token\":\"t0k\"}");
        // This response lacks token. The expected list holds only the first response, with
        // username shown as name and token as sessionId.
        gameCalls(activity, "onLoginRsp", "{\"uid\":\"8\",\"username\":\"lee\"}");

        assertEquals(Arrays.asList("User{uid=7, name=kim, sessionId=t0k}"), logged("JunhaiSDK", "onLoginRsp "));
    }

    @Test
    public void logoutFromTheGameOrTheSdkAccountUiTellsTheGame() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        gameCalls(activity, "sdkLogout", "");
        assertEquals(Arrays.asList(""), sentToGame("onSdkLogout"));

        // logoutFromAccountUi calls whatever callback the app gave setAccountActionCallback, so a
        // second empty onSdkLogout shows that the app registered one.
        JunhaiSDK.newInstance().logoutFromAccountUi();
        assertEquals(Arrays.asList("", ""), sentToGame("onSdkLogout"));
    }

    @Test
    public void roleDataTypesMapToSdkActions() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        // Types 1 to 4 plus the non-numeric roleLevel below make five calls, yet only three
        // uploads are expected, with actions 9, 8 and 11 in that order.
        for (int dataType = 1; dataType <= 4; dataType++) {
            gameCalls(activity, "uploadRoleData", "{\"dataType\":" + dataType + "," + ROLE + ",\"roleLevel\":12}");
        }
        gameCalls(activity, "uploadRoleData", "{\"dataType\":2," + ROLE + ",\"roleLevel\":\"high\"}");

        String[] actions = {"9", "8", "11"};
        List<String> uploaded = logged("JunhaiSDK", "uploadUserData ");
        assertEquals(3, uploaded.size());
        for (int i = 0; i < 3; i++) {
            String bundle = uploaded.get(i);
            assertTrue(bundle, bundle.contains("action=" + actions[i]));
            // Bundle's string form lists keys, so this checks that each upload carries the role
            // fields, with roleLevel sent as role_rank.
            for (String field : new String[] {"role_id=r1", "role_name=Kim", "server_id=s1", "role_rank=12"}) {
                assertTrue(bundle, bundle.contains(field));
            }
        }
    }

    @Test
    public void backKeyAsksTheGameAndItsYesQuits() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        activity.onBackPressed();
        assertEquals(Arrays.asList(""), sentToGame("onNativePressBack"));

        // The answer 1 must not reach the SDK's exit.
        gameCalls(activity, "onPressBackResult", "1");
        assertEquals(Collections.emptyList(), logged("JunhaiSDK", "exit"));
        // This manager turns System.exit into a SecurityException that carries the status, so the
        // JVM running the tests survives. The empty checkPermission lets every other check pass,
        // including setting the manager back to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // For the answer 0, JunhaiSDK's exit replies at once, and the test expects the app to
            // call System.exit(0).
            gameCalls(activity, "onPressBackResult", "0");
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // This is reset in finally, so a failed assertion does not leave exit blocked for
            // later tests.
            System.setSecurityManager(null);
        }
        assertEquals(1, logged("JunhaiSDK", "exit").size());
        // The exception cut the handler short, so isFinishing being true means finish ran before
        // the exit call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventShareScoreShopAndLogPassTheMessageOn() throws Exception {
        MainActivity activity = LaunchedApp.start().get();
        gameCalls(activity, "trackEvent", "level_up");
        gameCalls(activity, "fbShare", "{\"link\":\"l\"}");
        // openScoreShop's empty message is expected to give showFeedback the app's package name.
        gameCalls(activity, "openScoreShop", "");
        gameCalls(activity, "appLog", "scene ready");

        assertEquals(Arrays.asList("level_up"), logged("JunhaiSDK", "trackEvent "));
        assertEquals(Arrays.asList("{\"link\":\"l\"}"), logged("JunhaiSDK", "facebookShare "));
        assertEquals(Arrays.asList("com.ellevo.shj.google.ft"), logged("JunhaiSDK", "showFeedback "));
        // appLog writes under its own tag; the empty prefix matches every line there.
        assertEquals(Arrays.asList("scene ready"), logged("appLog", ""));
    }

    @Test
    public void lifecycleReachesTheEngineAndTheSdk() throws Exception {
        ActivityController<MainActivity> controller = LaunchedApp.start();
        // Both results are delivered straight to the activity, not through the controller.
        controller.get().onActivityResult(3, 4, null);
        controller.get().onRequestPermissionsResult(5, new String[] {"p"}, new int[] {0});
        // setup already ran create, start and resume, so the engine sees two pauses and two
        // resumes in all.
        controller.pause().resume().pause().stop().destroy();

        // The prefix on matches every JunhaiSDK lifecycle line, so this test must not call
        // onLoginRsp, which would also match.
        assertEquals(2, logged("EgretNativeAndroid", "pause").size());
        assertEquals(2, logged("EgretNativeAndroid", "resume").size());
        assertEquals(Arrays.asList("Create", "Start", "Resume", "ActivityResult 3 4",
                "RequestPermissionsResult 5 [p] [0]", "Pause", "Resume", "Pause", "Stop", "Destroy"),
                logged("JunhaiSDK", "on"));
    }
}
