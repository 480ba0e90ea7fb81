/*
 * Adds no behaviour of its own: every argument goes to SwitchNetworkCallback, so the handling of
 * availability and failure, and the time-left arithmetic, are the base class's.
 */
package cn.com.chinatelecom.account.api.auth;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

/**
 * The switch callback before API 21: the route to the auth host goes over the mobile network, and
 * the request then runs with no Network object (onAvailable(null)).
 */
final class LegacySwitchNetworkCallback extends SwitchNetworkCallback {
    LegacySwitchNetworkCallback(PhoneAuthManager manager, int totalTimeout, String authCode, CtSetting setting,
                                ResultListener listener, String requestId, String operatorType, int carrier) {
        super(manager, totalTimeout, authCode, setting, listener, requestId, operatorType, carrier);
    }
}
