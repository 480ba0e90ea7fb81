/*
 * Runs the auth request on its own daemon thread while the calling thread waits on a latch for at
 * most the total timeout. Both outcomes go through finish. The manager's finished flag is the
 * shared state: the constructor clears it, and finish tests and sets it under the manager's lock.
 * Whichever of the request thread and the timeout path gets there first delivers the result, and
 * the other returns silently. The winner frees the switch through PhoneAuthManager and then
 * reports to the listener.
 */
package cn.com.chinatelecom.account.api.auth;

import android.net.Network;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends one auth request and delivers exactly one result: the parsed answer, or a timeout result
 * once the total timeout passes first. The network switch is freed before delivery, so that a
 * listener that starts another auth keeps its own switch.
 */
final class AuthRequestTask implements Runnable {
    /**
     * Result code for no answer within totalTimeout; the tests compare results against it.
     */
    static final int CODE_TIMEOUT = 80000;
    private final PhoneAuthManager manager;
    private final long totalTimeout;
    private final String securityKey;
    private final CtSetting setting;
    private final Network network;
    private final String requestId;
    private final String operatorType;
    private final int carrier;
    private final ResultListener listener;

    AuthRequestTask(PhoneAuthManager manager, long totalTimeout, String securityKey, CtSetting setting, Network network,
                    String requestId, String operatorType, int carrier, ResultListener listener) {
        this.manager = manager;
        this.totalTimeout = totalTimeout;
        this.securityKey = securityKey;
        this.setting = setting;
        this.network = network;
        this.requestId = requestId;
        this.operatorType = operatorType;
        this.carrier = carrier;
        this.listener = listener;
        // The flag lives on the shared manager, so clearing it at construction arms finish for
        // this task and for any other task on the same manager.
        manager.finished = false;
    }

    @Override
    public void run() {
        // Taken before the request thread starts, so the reported duration includes thread
        // start-up.
        final long start = System.currentTimeMillis();
        // Counted down only after finish has run for a real answer, so await returning true means
        // that answer has already been handled.
        final CountDownLatch answered = new CountDownLatch(1);
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = manager.requestAuthResult(manager.context, manager.appId, manager.appKey, securityKey,
                        setting, network, requestId, operatorType, carrier);
                // A success hands the listener the server's data; a failure its message.
                String message = result.has("data") ? result.optString("data") : result.optString("msg");
                finish(result.optInt("result"), message, System.currentTimeMillis() - start, result.toString());
                answered.countDown();
            }
        }, "ct-auth-request");
        // Daemon, so a request still blocked after the timeout does not keep the process alive.
        request.setDaemon(true);
        request.start();
        try {
            // A negative totalTimeout is clamped to 0, so await checks once and returns at once;
            // e.g. -5 waits 0 ms and gives the timeout result unless the answer has already
            // counted down.
            if (!answered.await(Math.max(totalTimeout, 0), TimeUnit.MILLISECONDS)) {
                // The duration reported is the configured timeout, not the measured time. The
                // request thread keeps running, and its later finish call finds finished set and
                // is dropped.
                finish(CODE_TIMEOUT, "请求超时", totalTimeout, "no answer in " + totalTimeout + "ms");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; this thread then delivers nothing, so the result is
            // left to the request thread.
            Thread.currentThread().interrupt();
        }
    }

    private void finish(int code, String message, long duration, String detail) {
        // Only the test-and-set is under the lock, so exactly one of the two racing callers goes
        // on; release and delivery run outside it.
        synchronized (manager) {
            if (manager.finished) return;
            PhoneAuthManager.markFinished(manager, true);
        }
        PhoneAuthManager.releaseNetwork(manager);
        PhoneAuthManager.deliverResult(manager, code, message, requestId, duration, detail, listener);
    }
}
