/*
 * Robolectric tests of PhoneAuthManager against a local CtAuthServer. They cover direct auth, a
 * server that is down, a slow answer that must time out exactly once, and the cellular switch path
 * both granted and refused. Each test points the ctauth.host system property at the server's port
 * before it runs and clears it after. Results arrive on the listener as strings and are queued,
 * and result() waits up to 10 s for the next one. In the switch tests, the test fires the shadow
 * ConnectivityManager's registered callbacks itself to play the system's part.
 */
package cn.com.chinatelecom.account.api.auth;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.com.chinatelecom.account.api.AuthType;
import cn.com.chinatelecom.account.api.CtSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.CtAuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone auth, directly and over the cellular network. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One manager serves every startAuth within a test, so its finished flag and network switch
     * are shared between those calls.
     */
    private final PhoneAuthManager manager = new PhoneAuthManager(context, "app1", "key1");
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * The timeout test changes only the third value, to 300, to force the timeout result.
     */
    private final CtSetting setting = new CtSetting(2000, 2000, 4000);
    private final CtAuthServer server = new CtAuthServer();

    @Before
    public void pointAtStandIn() throws Exception {
        // Port 0 lets the server choose a free port, whose number start returns.
        System.setProperty("ctauth.host", "localhost:" + server.start(0));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("ctauth.host");
    }

    private JSONObject result() throws Exception {
        // With no result in time, poll gives null and the parse below fails the test.
        String result = results.poll(10, TimeUnit.SECONDS);
        return new JSONObject(result);
    }

    @Test
    public void startAuthDeliversTheServersAnswer() throws Exception {
        // results::add queues each delivered result string in delivery order.
        manager.startAuth("code1", setting, AuthType.TOKEN, results::add);
        JSONObject token = result();
        assertEquals(0, token.getInt("result"));
        // The expected token is the server's sha256 of appId and code joined by a colon, read from
        // the JSON inside msg.
        assertEquals(CtAuthServer.sha256("app1:code1"), new JSONObject(token.getString("msg")).getString("accessToken"));
        String reqId = token.getString("reqId");
        // Also checks that a RequestLog line for this reqId recorded code 0.
        assertTrue(ShadowLog.getLogsForTag("RequestLog").stream().anyMatch(l -> l.msg.startsWith(reqId) && l.msg.contains("\"code\":0")));

        // Passing 2 instead of AuthType.TOKEN makes the answer carry accessCode rather than
        // accessToken.
        manager.startAuth("code2", setting, 2, results::add);
        assertEquals(CtAuthServer.sha256("app1:code2"), new JSONObject(result().getString("msg")).getString("accessCode"));
    }

    @Test
    public void serverDownGivesTheExceptionResult() throws Exception {
        server.stop();
        manager.startAuth("code1", setting, AuthType.TOKEN, results::add);
        assertEquals(80102, result().getInt("result"));
        server.start(0);
    }

    @Test
    public void lateAnswerGivesOneTimeoutResult() throws Exception {
        // The server answers after 1500 ms while the total timeout is 300 ms, so the timeout
        // result must come first.
        server.delayMillis = 1500;
        manager.startAuth("code1", new CtSetting(2000, 2000, 300), AuthType.TOKEN, results::add);
        assertEquals(AuthRequestTask.CODE_TIMEOUT, result().getInt("result"));
        // The real answer, due at about 1500 ms, falls within this 2.5 s wait and must not produce
        // a second result.
        assertNull(results.poll(2500, TimeUnit.MILLISECONDS));
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void sdkCheckAuthRunsOverTheGrantedCellularNetworkAndFreesIt() throws Exception {
        // The switch path registers one network callback and then waits; nothing is sent until
        // that callback fires.
        manager.startAuthWithSdkCheck("code1", setting, AuthType.TOKEN, results::add);
        assertEquals(1, connectivity().getNetworkCallbacks().size());
        // Plays the system granting a cellular network, which starts the auth over that network.
        connectivity().getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(100));
        assertEquals(CtAuthServer.sha256("app1:code1"), new JSONObject(result().getString("msg")).getString("accessToken"));
        // After delivery the callback is unregistered and no network stays bound to the process.
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
        assertNull(((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getBoundNetworkForProcess());

        // A second switch left waiting is torn down by releaseNetwork alone, leaving no callback
        // registered.
        manager.startAuthWithSdkCheck("code1", setting, AuthType.TOKEN, results::add);
        PhoneAuthManager.releaseNetwork(manager);
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void refusedCellularNetworkGivesTheErrorResult() throws Exception {
        manager.startAuthWithSdkCheck("code1", setting, AuthType.TOKEN, results::add);
        // Plays the system refusing the network; the base callback then releases the switch and
        // delivers the switch failure.
        connectivity().getNetworkCallbacks().iterator().next().onUnavailable();
        assertEquals(SwitchNetworkCallback.CODE_SWITCH_FAILED, result().getInt("result"));
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
    }
}
