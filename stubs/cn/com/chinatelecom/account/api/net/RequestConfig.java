/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.net;

import android.net.Network;

/**
 * How one request is sent; made by RequestConfigBuilder.
 */
public final class RequestConfig {
    String operatorType, userAgent, host, requestId;
    boolean isPost;
    Network network;
    int connectTimeout, readTimeout;
}
