/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.net;

import android.net.Network;

public final class RequestConfigBuilder {
    private final RequestConfig config = new RequestConfig();

    public void setOperatorType(String operatorType) { config.operatorType = operatorType; }

    /** isPost and host are kept for the request log; user agent goes out as a header. */
    public void setRequestOptions(boolean isPost, String userAgent, String host) {
        config.isPost = isPost;
        config.userAgent = userAgent;
        config.host = host;
    }

    public void setRequestId(String requestId) { config.requestId = requestId; }

    public void setNetwork(Network network) { config.network = network; }

    public void setConnectTimeout(int ms) { config.connectTimeout = ms; }

    public void setReadTimeout(int ms) { config.readTimeout = ms; }

    public RequestConfig build() { return config; }
}
