/*
 * Checks app start-up: the launcher intent opens MainActivity, which sets window flags,
 * initialises JunhaiSDK and hands the engine a game URL. That URL comes from a server's game_url
 * reply or else a default. One test serves replies over HTTPS from a local MockWebServer; another
 * starts without the GL ES 2.0 configuration and expects nothing to initialise.
 */
package com.ellevo.shj.google.ft;

import static com.ellevo.shj.google.ft.LaunchedApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This is the URL the engine is expected to get whenever no usable game_url comes back.
     */
    private static final String DEFAULT_URL = "https://h5host.example/h5/game_ft/index_nav.html?yyplat=hwjunhai&appFlag=1";

    @Test
    public void launcherStartsTheGameWithTheDefaultUrlWhenNoServerAnswers() throws Exception {
        assertEquals(MainActivity.class.getName(), LaunchedApp.launchIntent().getComponent().getClassName());
        // No server runs in this test, so the URL request cannot succeed.
        MainActivity activity = LaunchedApp.start().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
        assertEquals(1, logged("JunhaiSDK", "init ").size());
        assertEquals(Arrays.asList("true"), logged("JunhaiSDK", "setScreenPortrait "));
        assertEquals(1, logged("JunhaiSDK", "onCreate").size());
        // The engine's initialize logs the URL before checking it, so this records exactly what
        // the app passed.
        assertEquals(Arrays.asList(DEFAULT_URL), logged("EgretNativeAndroid", "initialize "));
        FrameLayout gameFrame = activity.findViewById(R.id.game_frame);
        // Exactly one child means the engine's root view was added to game_frame once.
        assertEquals(1, gameFrame.getChildCount());
    }

    @Test
    public void gameUrlComesFromTheServersReplyElseTheDefault() throws Exception {
        // The certificate names the host of the default URL. It is put in a PKCS12 file that
        // becomes the JVM's default trust store through the two properties below, so HTTPS clients
        // relying on those defaults accept the mock server.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("h5host.example").build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("h5host", certificate.certificate());
        File trustStore = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "secret".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try (MockWebServer server = new MockWebServer()) {
            // With false, the server speaks HTTPS directly instead of acting as a tunnelling
            // proxy.
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            // There is one queued reply per start, in order. A game_url key gives its URL, a url
            // key alone falls back to the default, and the 500 status falls back too.
            server.enqueue(new MockResponse().setBody("{\"game_url\": \"https://h5host.example/served.html\"}"));
            server.enqueue(new MockResponse().setBody("{\"url\": \"https://h5host.example/other.html\"}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            // Port 443 is the default for HTTPS, so a request URL without a port reaches this
            // server.
            server.start(InetAddress.getByName("127.0.0.1"), 443);
            for (int i = 0; i < 3; i++) {
                LaunchedApp.start();
            }

            assertEquals(Arrays.asList("https://h5host.example/served.html", DEFAULT_URL, DEFAULT_URL),
                    logged("EgretNativeAndroid", "initialize "));
            // takeRequest gives the first request received; its path and query are checked, but r
            // only as a string of digits.
            HttpUrl request = server.takeRequest().getRequestUrl();
            assertEquals("/nativeUrl.php", request.encodedPath());
            assertEquals("com.ellevo.shj.google.ft", request.queryParameter("bundleid"));
            assertEquals("1.0.0", request.queryParameter("version_id"));
            assertTrue(request.queryParameter("r").matches("\\d+"));
        } finally {
            // These are cleared in finally, so later tests run with normal trust settings even
            // after a failure.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            trustStore.delete();
        }
    }

    @Test
    public void withoutGlEs2OnlyAToastShows() {
        // No GL ES 2.0 configuration is set here, unlike in LaunchedApp.start, so the test expects
        // only a toast, with no SDK init and no engine initialize.
        Robolectric.buildActivity(MainActivity.class, LaunchedApp.launchIntent()).setup();

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), logged("JunhaiSDK", "init "));
        assertEquals(Collections.emptyList(), logged("EgretNativeAndroid", "initialize "));
    }
}
