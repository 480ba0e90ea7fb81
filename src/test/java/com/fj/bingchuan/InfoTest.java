/*
 * Checks the bridge's queries against what Robolectric's Android provides: manifest data, the
 * device id, network type and mobile info, the cutout report, files under the app's files
 * directory and how the web view client serves them, cache clearing, and the screenshot. Network
 * state is changed through the ConnectivityManager shadow between calls. GetNetworkType must
 * therefore read it on every call. Every test opens the game page first, because the bridge exists
 * only after consent and the 2 s delay.
 */
package com.fj.bingchuan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;
import com.wellavan.plugs.JsProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App, device and screen info, local files, screenshot. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * The Robolectric application; its preferences, files directory and system services are those
     * the app reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appInfoComesFromTheManifest() {
        JsProxy page = GameApp.open().bridge();
        assertEquals("冰川", page.GetAppName());
        assertEquals("com.fj.bingchuan", page.GetAppPackageName());
        assertEquals(1, page.GetAppVersionCode());
        assertEquals("1.0", page.GetAppVersionName());
        assertEquals("bingchuan", page.GetMetaData("fjwl_channel_name"));
        // A meta-data key that is absent gives null rather than an error. GetAppId and
        // GetChannelId also give null here, and GetSDKVersionCode gives 0.
        assertNull(page.GetMetaData("no_such_key"));
        assertNull(page.GetAppId());
        assertNull(page.GetChannelId());
        assertEquals(0, page.GetSDKVersionCode());
    }

    /**
     * Makes a connected network of the given type the active one. subType is the TelephonyManager
     * network type, which matters for mobile connections.
     */
    private void setNetwork(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceInfoAnswersWithTheDevicesValues() throws Exception {
        JsProxy page = GameApp.open().bridge();
        // The id is 32 upper-case hex digits and is saved in the com_ky preferences under
        // device_id. Mobile info later reports the same id as imei.
        String deviceId = page.GetDeviceId();
        assertTrue(deviceId.matches("[0-9A-F]{32}"));
        assertEquals(deviceId, context.getSharedPreferences("com_ky", Context.MODE_PRIVATE).getString("device_id", null));
        // The pattern accepts a dotted quad or an empty string.
        assertTrue(page.GetIP().matches("(\\d+\\.){3}\\d+|"));

        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", page.GetNetworkType());
        // Mobile subtypes map to generations: LTE gives 4G and EDGE gives 2G, while no active
        // network gives NONE.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", page.GetNetworkType());
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        JSONObject mobile = new JSONObject(page.getMobileInfo());
        assertEquals("2G", mobile.getString("networkType"));
        assertEquals(deviceId, mobile.getString("imei"));
        // oaid must equal whatever the oaid_service preferences hold; mac is only checked for
        // presence.
        assertEquals(context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE).getString("oaid", null), mobile.getString("oaid"));
        assertEquals(android.os.Build.BRAND, mobile.getString("deviceBrand"));
        assertEquals(android.os.Build.MODEL, mobile.getString("systemModel"));
        assertTrue(mobile.has("mac"));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NONE", page.GetNetworkType());
    }

    @Test
    public void deviceIdIsMadeWhenThePhoneStateIsRefused() {
        // With READ_PHONE_STATE refused, the id is still 32 hex digits, so it is made without the
        // telephony id.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertTrue(GameApp.open().bridge().GetDeviceId().matches("[0-9A-F]{32}"));
    }

    @Test
    public void cutoutReportsTheNotchCheck() throws Exception {
        // The default test display has no notch, so isCutout is false and cutoutSize is 0.
        JSONObject cutout = new JSONObject(GameApp.open().bridge().GetCutout());
        assertFalse(cutout.getBoolean("isCutout"));
        assertEquals(0, cutout.getInt("cutoutSize"));
    }

    @Test
    public void localFilesAnswerRequestsUnderTheGameUrl() throws Exception {
        GameApp app = GameApp.open();
        JsProxy page = app.bridge();
        File script = new File(context.getFilesDir(), "js/main.js");
        // HasFile and GetFilePath resolve paths against the app's files directory. HasFile checks
        // on every call: false before the file is written, true after.
        assertFalse(page.HasFile("js/main.js"));
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "var a = 1;".getBytes(StandardCharsets.UTF_8));
        assertTrue(page.HasFile("js/main.js"));
        assertEquals(script.getAbsolutePath(), page.GetFilePath("js/main.js"));

        // Once the game URL is set, a request under it is served from the files directory using
        // the path after the base, with the query dropped. For example, .../game/js/main.js?v=2
        // reads files/js/main.js. A missing file or a URL outside the base gives null, so the web
        // view fetches it from the network as usual.
        page.SetURL("https://cdn.example/game/");
        WebViewClient client = ReflectionHelpers.getField(app.activity, "webViewClient");
        WebResourceResponse local = client.shouldInterceptRequest(app.activity.mX5WebView, "https://cdn.example/game/js/main.js?v=2");
        assertEquals("var a = 1;", new String(local.getData().readAllBytes(), StandardCharsets.UTF_8));
        // The response carries a JavaScript MIME type for the .js file.
        assertTrue(local.getMimeType().contains("javascript"));
        assertNull(client.shouldInterceptRequest(app.activity.mX5WebView, "https://cdn.example/game/js/missing.js"));
        assertNull(client.shouldInterceptRequest(app.activity.mX5WebView, "https://other.example/js/main.js"));

        // idle(0) lets anything CleanCache posted to the main looper run before the web view's
        // clear calls are checked.
        page.CleanCache();
        app.idle(0);
        assertTrue(shadowOf(app.webView()).wasClearCacheCalled());
        assertTrue(shadowOf(app.webView()).wasClearFormDataCalled());
        assertTrue(shadowOf(app.webView()).wasClearHistoryCalled());
        assertTrue(GameApp.logged("FJWL", "clearHistory 清理了缓存"));
    }

    @Test
    public void captureScreenSavesAJpegAndToasts() throws Exception {
        GameApp app = GameApp.open();
        assertTrue(app.bridge().captureScreen());
        File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("冰川_\\d{14}\\.jpg"));
        assertEquals(1, shots.length);
        assertEquals("游戏账号已生成截图，请在相册中查看！", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals("file://" + shots[0].getPath(), scan.getData().toString());
    }
}
