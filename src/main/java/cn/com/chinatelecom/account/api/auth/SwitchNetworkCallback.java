/*
 * Carries the auth arguments across the wait for a network and measures time from its own
 * construction. On success, only the time left of totalTimeout is passed on to executeAuth. On
 * failure, the switch is released first, and then the failure code and the elapsed time are
 * delivered.
 */
package cn.com.chinatelecom.account.api.auth;

import android.net.Network;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

/**
 * Hears how the switch to the cellular network went: on the network, the auth runs over it with
 * what is left of the total timeout; a failure or timeout gives the listener an error result.
 */
class SwitchNetworkCallback {
    static final int CODE_SWITCH_FAILED = 80800;
    final PhoneAuthManager manager;
    /**
     * Package-visible because NetworkSwitcher passes it to requestNetwork as the wait limit in ms.
     */
    final int totalTimeout;
    private final String authCode;
    private final CtSetting setting;
    private final ResultListener listener;
    private final String requestId;
    private final String operatorType;
    private final int carrier;
    /**
     * Set at construction, so the time spent registering and waiting for the network counts
     * against totalTimeout.
     */
    private final long start = System.currentTimeMillis();

    SwitchNetworkCallback(PhoneAuthManager manager, int totalTimeout, String authCode, CtSetting setting,
                          ResultListener listener, String requestId, String operatorType, int carrier) {
        this.manager = manager;
        this.totalTimeout = totalTimeout;
        this.authCode = authCode;
        this.setting = setting;
        this.listener = listener;
        this.requestId = requestId;
        this.operatorType = operatorType;
        this.carrier = carrier;
    }

    void onAvailable(Network network) {
        // e.g. totalTimeout 4000 with 1500 ms spent getting the network leaves 2500. Past the
        // limit the value goes negative, and AuthRequestTask then waits 0 ms.
        long left = totalTimeout - (System.currentTimeMillis() - start);
        manager.executeAuth(authCode, setting, network, listener, left, requestId, operatorType, carrier);
    }

    void onFailure(String detail) {
        // Released before delivery, as AuthRequestTask.finish also does, so a listener that starts
        // a new auth keeps its new switch.
        PhoneAuthManager.releaseNetwork(manager);
        PhoneAuthManager.deliverResult(manager, CODE_SWITCH_FAILED, "切换蜂窝网络失败", requestId,
                System.currentTimeMillis() - start, detail, listener);
    }
}
