/*
 * Checks the app from launch to exit under Robolectric. It covers what onCreate sets up before
 * consent and the 2 s delay between agreeing and the game page. It checks that page messages are
 * held until LoadOver, and how the chrome and view clients handle console lines, alerts and links.
 * It also checks that lifecycle and network broadcasts reach the SDK and the logs, that the
 * channel's no-op bridge calls change nothing, and that refusing or ExitGame exits with status 0.
 */
package com.fj.bingchuan;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.wellavan.bingchuan.AdapterFactory;
import com.wellavan.plugs.JsProxy;
import com.wellavan.sdk.SDKFactory;
import com.wellavan.tools.ResUtil;
import com.wellavan.x5yx.NetworkStatusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, privacy consent, page readiness, page output, lifecycle, exit. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsSplashAndPrivacyPrompt() {
        // Before consent, the SDK factory is already the AdapterFactory, TBS, MenderHelper and
        // Advertiser are set up for the package, and the network receiver is registered on the
        // application. Only the web view is still missing.
        GameApp app = new GameApp();
        assertTrue(SDKFactory.GetSDK() instanceof AdapterFactory);
        assertTrue(GameApp.logged("FJWL", "初始化腾讯TBS"));
        assertTrue(GameApp.logged("MenderHelper", "init com.fj.bingchuan"));
        assertTrue(GameApp.logged("Advertiser", "init com.fj.bingchuan"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(NetworkStatusReceiver.getInstance()));
        // The splash image is found by name through ResUtil and is visible beneath the prompt.
        ImageView splash = app.activity.findViewById(ResUtil.getId("welcomeImage"));
        assertNotNull(splash.getDrawable());
        assertTrue(splash.isShown());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("用户协议与隐私政策", shadowOf(prompt).getTitle().toString());
        assertNull(app.activity.mX5WebView);
    }

    @Test
    public void agreeingOpensTheGameTwoSecondsLater() {
        GameApp app = new GameApp();
        app.press(AlertDialog.BUTTON_POSITIVE);
        // The page opens exactly 2000 ms after agreeing: at 1999 ms there is still no web view,
        // and one more millisecond creates it.
        app.idle(1999);
        assertNull(app.activity.mX5WebView);
        app.idle(1);
        assertNotNull(app.activity.findViewById(ResUtil.getId("mainX5WebView")));
        assertTrue(app.bridge() instanceof JsProxy);
        // MIXED_CONTENT_NEVER_ALLOW stops the https game page from loading http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, app.webView().getSettings().getMixedContentMode());
        // The start URL carries two v parameters, both digits only, such as g25_3.html?v=12&v=34.
        assertTrue(RecordingWebView.URLS.get(0).matches("https://game\\.example/plat/3/g25_3\\.html\\?v=\\d+&v=\\d+"));
        // Opening the page sends it no FJWLASCallJSMsg message.
        assertTrue(GameApp.pageMessages().isEmpty());
    }

    @Test
    public void refusingExits() {
        GameApp app = new GameApp();
        // idle(0) runs anything the click posted to the looper, in case the exit request comes
        // from there.
        GameApp.assertExits(() -> {
            app.press(AlertDialog.BUTTON_NEGATIVE);
            app.idle(0);
        });
    }

    @Test
    public void messagesWaitForLoadOverThenGoAtOnce() {
        GameApp app = GameApp.open();
        JsProxy page = app.bridge();
        // Neither InitSDK call sends anything before LoadOver, though IsInit is already true.
        // LoadOver then delivers exactly one doInit, not one per call, and a third InitSDK after
        // LoadOver sends nothing more.
        page.InitSDK();
        page.InitSDK("{}");
        assertTrue(page.IsInit());
        assertTrue(GameApp.pageMessages().isEmpty());
        page.LoadOver();
        assertEquals(Arrays.asList("{\"type\":\"doInit\",\"succ\":true}"), GameApp.pageMessages());
        page.InitSDK();
        assertEquals(1, GameApp.pageMessages().size());
    }

    @Test
    public void pageOutputIsLoggedAlertsConfirmAndLinksStay() {
        GameApp app = GameApp.open();
        // Log from the page goes to logcat under the FJWL tag.
        app.bridge().Log("page says hi");
        assertTrue(GameApp.logged("FJWL", "page says hi"));

        WebChromeClient chrome = ReflectionHelpers.getField(app.activity, "webChromeClient");
        // Console lines are logged under [chromium] as message(source,line), here "console
        // line(main.js,7)".
        chrome.onConsoleMessage(new ConsoleMessage() {
            public MessageLevel messageLevel() { return MessageLevel.LOG; }
            public String message() { return "console line"; }
            public String sourceId() { return "main.js"; }
            public int lineNumber() { return 7; }
        });
        assertTrue(GameApp.logged("[chromium]", "console line(main.js,7)"));

        AtomicBoolean confirmed = new AtomicBoolean();
        // onJsAlert returns true and shows the app's own dialog. The JsResult is confirmed once
        // the dialog's positive button is clicked and the looper has run.
        assertTrue(chrome.onJsAlert(app.activity.mX5WebView, "https://game.example", "hello", new JsResult() {
            public void cancel() { }
            public void confirm() { confirmed.set(true); }
        }));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);
        assertTrue(confirmed.get());

        WebViewClient client = ReflectionHelpers.getField(app.activity, "webViewClient");
        // The override returns true, yet the link is loaded in the same web view, so it opens
        // inside the game.
        assertTrue(client.shouldOverrideUrlLoading(app.activity.mX5WebView, "https://game.example/next.html"));
        assertEquals("https://game.example/next.html", RecordingWebView.URLS.get(RecordingWebView.URLS.size() - 1));
    }

    @Test
    public void lifecycleAndNetworkChangesReachTheirListeners() {
        GameApp app = GameApp.open();
        // Pause and resume log the app's own markers and forward to Q1PlatformSDK. The window
        // attach and detach callbacks are forwarded as well, and pause, stop and destroy reach the
        // SDK in turn.
        app.controller.pause();
        assertTrue(GameApp.logged("FJWL", "触发了onPause"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "onPause"));
        assertTrue(GameApp.logged("FJWL", "触发了onPauseX5"));
        app.controller.resume();
        assertTrue(GameApp.logged("Q1PlatformSDK", "onResume"));
        assertTrue(GameApp.logged("FJWL", "触发了onResumeX5"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "onAttachedToWindow"));
        app.controller.pause().stop().destroy();
        assertTrue(GameApp.logged("Q1PlatformSDK", "onStop"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "onDestroy"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "onDetachedFromWindow"));

        // Sent after the activity is destroyed, it still reaches the receiver registered on the
        // application. idle(0) lets the delivery run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.idle(0);
        assertTrue(GameApp.logged("FJWL", "网络状态变化:"));
    }

    @Test
    public void channelNoOpsDoNothingAndExitGameExits() {
        GameApp app = GameApp.open();
        JsProxy page = app.bridge();
        // Kept so the test can show that none of the calls below opened a new dialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // None of these calls, nor Back, may open a dialog, finish the activity or message the
        // page, and the bind-phone and real-name checks stay false.
        page.Exit();
        page.Logout();
        page.Logout("{}");
        page.Share("{}");
        page.BindPhone("{}");
        page.AuthName("{}");
        page.UserCenter();
        page.ServiceCenter();
        page.SwitchUser();
        page.GamePoint("{}");
        app.activity.onBackPressed();
        app.idle(0);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(app.activity.isFinishing());
        assertFalse(page.IsBindPhone());
        assertFalse(page.IsAuthName());
        assertTrue(GameApp.pageMessages().isEmpty());
        // ExitGame, unlike Exit, asks the process to exit with status 0.
        GameApp.assertExits(page::ExitGame);
    }
}
