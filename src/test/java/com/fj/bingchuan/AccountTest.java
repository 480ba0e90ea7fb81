/*
 * Drives the page bridge (JsProxy) through sign-in, role reports and payment, and checks three
 * outputs: the FJWLASCallJSMsg messages the page receives, the Q1PlatformSDK and Advertiser calls
 * found in the log, and the toasts shown. Each test starts a fresh GameApp. Most tests call
 * LoadOver first, because messages reach the page only after it. Q1PlatformSDK keeps a static paid
 * flag, and unpaid() resets it after every test.
 */
package com.fj.bingchuan;

import com.q1.sdk.Q1PlatformSDK;
import com.wellavan.plugs.JsProxy;
import com.wellavan.plugs.RoleInfo;
import com.wellavan.sdk.SDKFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.OrderInfoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in, role reports and payment. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, whether it passed or failed, so a payment left succeeding by
     * paidPaymentQueriesTheOrderServer cannot carry into the next test.
     */
    @After
    public void unpaid() {
        Q1PlatformSDK.setPaid(false);
    }

    /**
     * Returns the bridge after LoadOver, the point from which page messages are delivered instead
     * of held back.
     */
    private static JsProxy loadedPage(GameApp app) {
        JsProxy page = app.bridge();
        page.LoadOver();
        return page;
    }

    /**
     * Parses the newest page message. It throws IndexOutOfBoundsException when the page has
     * received none, so call it only after a step that sends one.
     */
    private static JSONObject lastMessage() throws Exception {
        List<String> messages = GameApp.pageMessages();
        return new JSONObject(messages.get(messages.size() - 1));
    }

    @Test
    public void loginSendsSessionAndUserIdToThePage() throws Exception {
        JsProxy page = loadedPage(GameApp.open());
        // The first sign-in sends doLogin with succ true and a user_id. The same id must appear in
        // both the userLogin and the sdkLogin tracking, and the advertiser must log a login.
        page.Login();
        JSONObject first = lastMessage();
        assertEquals("doLogin", first.getString("type"));
        assertTrue(first.getBoolean("succ"));
        String userId = first.getJSONObject("data").getString("user_id");
        assertTrue(GameApp.logged("Q1PlatformSDK", "track userLogin [" + userId + "]"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "track sdkLogin [" + userId + "]"));
        assertTrue(GameApp.logged("Advertiser", "login true"));
        // Signing in again, here through the overload that takes a JSON argument, keeps the same
        // user_id but must give a new session.
        page.Login("{}");
        JSONObject second = lastMessage();
        assertEquals(userId, second.getJSONObject("data").getString("user_id"));
        assertNotEquals(first.getJSONObject("data").getString("session"), second.getJSONObject("data").getString("session"));
    }

    @Test
    public void failedLoginToastsItsMessage() throws Exception {
        GameApp app = GameApp.open();
        JsProxy page = loadedPage(app);
        // Makes only the next login fail with this reason; the toast shows it after the app's own
        // failure prefix.
        Q1PlatformSDK.failNextLogin("网络异常");
        page.Login();
        assertEquals("登录失败，网络异常", app.awaitToast());
        // The newest page message is still doInit, so a failed login sends the page nothing.
        assertEquals("doInit", lastMessage().getString("type"));
    }

    @Test
    public void roleReportsAreTrackedAndALoginReportMakesTheNextSignInASwitch() throws Exception {
        JsProxy page = loadedPage(GameApp.open());
        // The server report sets serverId 7 and uid u1, and the create report replaces serverId
        // with 3. The upLv and login reports give neither value, yet they are tracked with 3 and
        // u1, so the bridge keeps the last known values across reports. createRole is tracked with
        // a trailing 1 although the create report gives no level.
        page.SubmitInfo("{\"type\":\"server\",\"uid\":\"u1\",\"serverId\":7,\"serverName\":\"七服\"}");
        assertTrue(GameApp.logged("Q1PlatformSDK", "track selectServer [7, u1]"));
        page.SubmitInfo("{\"type\":\"create\",\"uid\":\"u1\",\"serverId\":3,\"roleId\":\"r1\",\"roleName\":\"勇者\"}");
        assertTrue(GameApp.logged("Q1PlatformSDK", "track createRole [3, u1, r1, 勇者, 1]"));
        page.SubmitInfo("{\"type\":\"upLv\",\"roleName\":\"勇者\",\"roleLevel\":5}");
        assertTrue(GameApp.logged("Q1PlatformSDK", "track levelUp [3, u1, r1, 勇者, 5]"));
        page.SubmitInfo("{\"type\":\"login\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":6}");
        assertTrue(GameApp.logged("Q1PlatformSDK", "track roleLogin [3, u1, r1, 勇者, 6]"));

        // After a login role report, the next Login answers doSwitchUser with no data instead of
        // doLogin. The Login after that is a plain doLogin again, so the switch is used up once.
        page.Login();
        assertEquals("{\"type\":\"doSwitchUser\",\"succ\":true}", lastMessage().toString());
        page.Login();
        assertEquals("doLogin", lastMessage().getString("type"));
    }

    /**
     * Builds a Pay argument with amount 600 for item 元宝 on server 3. Only cpNo varies, and it
     * decides whether OrderInfoServer knows the order.
     */
    private static String order(String cpNo) {
        return "{\"cpNo\":\"" + cpNo + "\",\"amount\":600,\"orderItem\":\"元宝\",\"extrasParams\":\"ext\",\"uid\":\"u1\","
                + "\"orderSign\":\"s1\",\"roleId\":\"r1\",\"serverId\":3}";
    }

    @Test
    public void unpaidPaymentToastsFailure() throws Exception {
        GameApp app = GameApp.open();
        // No LoadOver or Login is done here, yet the payment still reaches the SDK. The logged
        // PayParams show the mapping: cpNo becomes orderNo and amount becomes money 600.
        // extrasParams is wrapped as {"gameExtInfo":"ext"} and URL-encoded into developerPayload,
        // and currencyType is CNY although the order gives none.
        app.bridge().Pay(order("G2500001"));
        assertTrue(GameApp.logged("Q1PlatformSDK", "pay PayParams{orderNo=G2500001, serverId=3, money=600, orderItem=元宝, "
                + "roleId=r1, userId=u1, developerPayload=%7B%22gameExtInfo%22%3A%22ext%22%7D, orderSign=s1, currencyType=CNY} unpaid"));
        assertEquals("支付失败", app.awaitToast());
        // Reads the SDK's private role field. After a payment it holds count 1 and quantifier 个,
        // which the order JSON does not carry.
        RoleInfo order = ReflectionHelpers.getField(SDKFactory.GetSDK(), "role");
        assertEquals(1, order.count);
        assertEquals("个", order.quantifier);
    }

    @Test
    public void paidPaymentQueriesTheOrderServer() throws Exception {
        GameApp app = GameApp.open();
        JsProxy page = loadedPage(app);
        page.Login();
        // The user is signed in and the SDK is set to pay. The order server listens on port 443,
        // where the payment report is checked.
        Q1PlatformSDK.setPaid(true);
        OrderInfoServer server = new OrderInfoServer();
        server.start(443);
        try {
            page.Pay(order("G2500001"));
            assertEquals("支付成功", app.awaitToast());
            // Amount 600 is reported as 6.0, which is the amount divided by 100, and the same 6.0
            // reaches the advertiser's purchase.
            assertEquals("支付上报成功：6.0", app.awaitToast());
            assertTrue(GameApp.logged("Advertiser", "purchase 6.0"));

            // The server does not know this order number: the payment still succeeds, but the
            // report fails with the server's reason.
            page.Pay(order("G0000000"));
            assertEquals("支付成功", app.awaitToast());
            assertEquals("支付上报失败：订单不存在", app.awaitToast());
        } finally {
            // Stopped in finally so that a failed assertion does not leave port 443 bound for
            // later tests.
            server.stop();
        }
        // With the server stopped the payment still succeeds, but the report gets the generic
        // failure toast.
        page.Pay(order("G2500001"));
        assertEquals("支付成功", app.awaitToast());
        assertEquals("上报失败", app.awaitToast());
        assertFalse(GameApp.logged("Advertiser", "purchase 30.0"));
    }
}
