/*
 * Starts MainActivity the way the launcher does and gives tests the handles they need: the
 * activity controller, the page bridge, and the main looper's clock. Page messages are read back
 * from the javascript: URLs that RecordingWebView recorded, toasts from the application's shadow,
 * and log lines from ShadowLog. Call open(), or press and idle yourself, before webView() or
 * bridge(), since both need the web view that appears 2 s after consent.
 */
package com.fj.bingchuan;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellavan.plugs.JsProxy;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app started as the launcher starts it, and what the page and the user see. */
final class GameApp {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    GameApp() {
        // The app keeps these singletons in statics, which Robolectric does not reset between tests.
        ReflectionHelpers.setStaticField(SDKMgs.class, "ins", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        // The URL list is static too. Clearing it keeps pageMessages() and URLS.get(0) limited to
        // this test's loads.
        RecordingWebView.URLS.clear();
        // setup() runs create, start and resume, so the privacy prompt is already showing when the
        // constructor returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Started, privacy agreed and the game page open. */
    static GameApp open() {
        GameApp app = new GameApp();
        app.press(AlertDialog.BUTTON_POSITIVE);
        app.idle(2000);
        return app;
    }

    /**
     * Clicks a button of the newest dialog. Fails if that dialog is not an AlertDialog or has no
     * such button.
     */
    void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due by then;
     * idle(0) runs only what is already due.
     */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    WebView webView() {
        return (WebView) activity.mX5WebView.getView();
    }

    JsProxy bridge() {
        // The bridge is whatever the activity registered on the web view under the name FJWLSDK.
        return (JsProxy) shadowOf(webView()).getJavascriptInterface("FJWLSDK");
    }

    /** The FJWLASCallJSMsg calls the page got, in order. */
    static List<String> pageMessages() {
        // Each message is the argument of a javascript:FJWLASCallJSMsg(...) URL. Cutting the
        // prefix and the last character leaves the JSON:
        // javascript:FJWLASCallJSMsg({"type":"doInit","succ":true}) gives
        // {"type":"doInit","succ":true}.
        return RecordingWebView.URLS.stream().filter(u -> u.startsWith("javascript:"))
                .map(u -> u.substring("javascript:FJWLASCallJSMsg(".length(), u.length() - 1)).collect(Collectors.toList());
    }

    static boolean logged(String tag, String text) {
        // Substring match over every entry with that tag, so extra text around the wanted words
        // still counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Runs the main looper until a toast shows (from any thread), and returns its text. */
    String awaitToast() throws InterruptedException {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        int before = shown.size();
        // Polls up to 500 times, running the looper and sleeping 20 ms each time, about 10 s in
        // all. It returns the first toast shown after the call began, not the latest one.
        for (int i = 0; i < 500 && shown.size() == before; i++) {
            idle(0);
            Thread.sleep(20);
        }
        if (shown.size() == before) fail("no toast");
        return text(shown.get(before));
    }

    static String text(Toast toast) {
        // Reads the text field of the toast's shadow by reflection.
        return ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    /** Runs action, which must ask the process to exit with 0; the exit itself is stopped. */
    static void assertExits(Runnable action) {
        // A SecurityException subclass, so the exit check throws it out of the action instead of
        // stopping the JVM, carrying the requested status.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // checkPermission allows everything, so only exit is blocked. The manager is removed in
        // finally, so later code runs without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            // Reached only if the action returned without asking to exit.
            fail("no exit");
        } catch (Exit e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(null);
        }
    }
}
