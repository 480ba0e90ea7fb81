/*
 * Runs a carrier phone-number authentication for one app ID and key. startAuth and
 * startAuthWithSdkCheck each create a request ID and a log entry. startAuth then hands the job to
 * an AuthRequestTask through executeAuth, while startAuthWithSdkCheck first asks a NetworkSwitcher
 * to switch networks and passes a callback. requestAuthResult picks the token or access endpoint
 * from the carrier, sends the request through HttpsClient and parses the reply. deliverResult
 * fills in and submits the log entry, then passes the built result string to the listener.
 */
package cn.com.chinatelecom.account.api.auth;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.api.AuthType;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.codec.StringDecoder;
import cn.com.chinatelecom.account.api.net.HttpHeaders;
import cn.com.chinatelecom.account.api.net.HttpsClient;
import cn.com.chinatelecom.account.api.net.RequestConfig;
import cn.com.chinatelecom.account.api.net.RequestConfigBuilder;
import cn.com.chinatelecom.account.api.util.AuthHelper;
import cn.com.chinatelecom.account.api.util.AuthRequests;
import cn.com.chinatelecom.account.api.util.Constants;
import cn.com.chinatelecom.account.api.util.EnvUtils;
import cn.com.chinatelecom.account.api.util.RequestLog;
import cn.com.chinatelecom.account.api.util.ResultBuilder;
import cn.com.chinatelecom.account.api.util.SdkInfo;

import org.json.JSONObject;

/**
 * Holds the context and app credentials for one auth flow. networkSwitcher keeps the switcher from
 * the latest startAuthWithSdkCheck call so releaseNetwork can free it.
 */
public final class PhoneAuthManager {
    private static final String TAG = "a";
    Context context;
    String appId;
    String appKey;

    /**
     * Starts false and is set to true by markFinished.
     */
    boolean finished = false;
    public PhoneAuthManager(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Builds, sends and parses one auth request. Any Throwable raised along the way is caught and
     * replaced with ResultBuilder.exceptionResult(), so callers get a JSON result rather than an
     * exception.
     */
    final JSONObject requestAuthResult(Context context, String appId, String appKey,
                                       String token,
                                       CtSetting setting, Network network,
                                       String requestId, String operatorType, int carrier) {
        JSONObject result;
        try {
            long maxAge = AuthHelper.getMaxAge(context);
            String tokenUrl, body;
            // Only carrier == AuthType.TOKEN uses the token URL and token params; every other
            // carrier value uses the access URL and access params.
            if(carrier == AuthType.TOKEN) {
                tokenUrl = AuthRequests.getTokenUrl();
                body = AuthRequests.buildTokenParams(context, appId, appKey, token, maxAge, "");
            } else {
                tokenUrl = AuthRequests.getAccessUrl();
                body = AuthRequests.buildAccessParams(context, appId, appKey, token, maxAge, "");
            }

            // With a host override, only the URL's default host is rewritten; setRequestOptions
            // below still receives the decoded default host.
            if(EnvUtils.getHostOverride()!=null){
                String replace = EnvUtils.getHostOverride();
                tokenUrl=tokenUrl.replace(StringDecoder.decode(Constants.ENCODED_HOST),replace);
            }
            // The params string must parse as JSON, or control jumps to the catch. Field "p"
            // becomes the interface name for the post and the log, and "k" becomes the signing key
            // for parseResponse; if either is missing, optString yields "".
            JSONObject bodyJson = new JSONObject(body);
            String interfaceName = bodyJson.optString("p");
            String signKey = bodyJson.optString("k");

            RequestConfigBuilder requestInfo = new RequestConfigBuilder();
            requestInfo.setOperatorType(operatorType);
            boolean isPOST = false;
            requestInfo.setRequestOptions(isPOST,HttpHeaders.getUserAgent(),
                    StringDecoder.decode(Constants.ENCODED_HOST));

            requestInfo.setRequestId(requestId);
            requestInfo.setNetwork(network);
            // Both timeouts come from the caller's CtSetting through its static accessors.
            requestInfo.setConnectTimeout(CtSetting.getConnTimeout(setting));
            requestInfo.setReadTimeout(CtSetting.getReadTimeout(setting));
            RequestConfig requestConfig = requestInfo.build();
            HttpsClient httpsClient = new HttpsClient(context);

            result = AuthHelper.parseResponse(context, httpsClient.post(tokenUrl, interfaceName, 1, requestConfig), signKey, network, true, requestId);
            RequestLog.recordResponse(requestId, result, interfaceName);
        } catch (Throwable e) {
            result = ResultBuilder.exceptionResult();
            // The failure is only written into the log entry here; the entry is submitted later,
            // in deliverResult.
            RequestLog.get(requestId).setDetail("gpm ：" + e.getMessage()).setCode(ResultBuilder.CODE_EXCEPTION).setMessage(StringDecoder.decode(ResultBuilder.MSG_EXCEPTION));
            CtAuth.warn(TAG, "GPM Throwable", e);
        }
        return result;
    }

    // 释放已发起的网络切换请求
    static void releaseNetwork(PhoneAuthManager manager) {
        NetworkSwitcher switcher = manager.networkSwitcher;
        if (switcher != null) {
            switcher.release();
        }
    }

    // 记录结果并回调给监听者
    static void deliverResult(PhoneAuthManager manager, int code, String message, String requestId, long duration, String detail, ResultListener listener) {
        RequestLog.get(requestId).setCode(code).setMessage(message).setDuration(duration).setDetail(detail);
        RequestLog.submit(requestId);
        String result = ResultBuilder.buildResult(code, message, requestId);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    NetworkSwitcher networkSwitcher;
    /**
     * securityKey is the auth code. Each call packs this manager and all arguments into a new
     * AuthRequestTask and runs it on a new AuthTaskExecutor.
     */
    final void executeAuth(final String securityKey, final CtSetting setting, Network network, final ResultListener resultListener, final long totalTimeout, final String requestId, final String operatorType, int carrier) {
        new AuthTaskExecutor().execute(new AuthRequestTask(this, totalTimeout, securityKey, setting, network, requestId, operatorType, carrier, resultListener));
    }

    // 标记为已完成（参数不被使用）
    static boolean markFinished(PhoneAuthManager manager, boolean finished) {
        manager.finished = true;
        return true;
    }

    /**
     * Performs no network switch: the task gets a null Network, and the network type is logged as
     * detected by EnvUtils.
     */
    public final void startAuth(String authCode, CtSetting setting, int carrier, ResultListener resultListener) {
        int totalTimeout = CtSetting.getTotalTimeout(setting);
        String requestId = SdkInfo.newRequestId();
        String sdkVersion = SdkInfo.getSdkVersion(context);
        String operatorType = AuthHelper.getOperatorType(carrier);
        RequestLog.get(requestId).setSdkVersion(sdkVersion).setOperatorType(operatorType).setNetworkType(EnvUtils.getNetworkType(context)).setCarrierInfo(EnvUtils.getCarrierInfo(context));

        executeAuth(authCode, setting, null, resultListener, totalTimeout, requestId, operatorType, carrier);
    }

    public final void startAuthWithSdkCheck(String authCode, CtSetting setting, final int carrier, ResultListener resultListener) {
        final int totalTimeout = CtSetting.getTotalTimeout(setting);
        final String requestId = SdkInfo.newRequestId();
        final String sdkVersion = SdkInfo.getSdkVersion(context);
        final String operatorType = AuthHelper.getOperatorType(carrier);
        // The network type is logged as the literal "BOTH" instead of a detected value.
        RequestLog.get(requestId).setSdkVersion(sdkVersion).setOperatorType(operatorType).setNetworkType("BOTH").setCarrierInfo(EnvUtils.getCarrierInfo(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // networkSwitcher is replaced on each call, so releaseNetwork only releases the most
            // recent switcher.
            networkSwitcher = new NetworkSwitcher(context);
            // On API 21 and above, the switcher is given only a callback, which carries every
            // argument needed to run the auth later.
            networkSwitcher.switchNetwork(new SwitchNetworkCallback(this, totalTimeout, authCode, setting, resultListener, requestId, operatorType, carrier));
        } else {
            networkSwitcher = new NetworkSwitcher(context);
            // Below API 21, the switcher is given a target URL. It is always the token URL,
            // whatever the carrier, with the same host override that requestAuthResult applies.
            String tokenUrl = AuthRequests.getTokenUrl();
            if(EnvUtils.getHostOverride()!=null){
                String replace = EnvUtils.getHostOverride();
                tokenUrl=tokenUrl.replace(StringDecoder.decode(Constants.ENCODED_HOST),replace);
            }

            networkSwitcher.switchNetworkForUrl(new LegacySwitchNetworkCallback(this, totalTimeout, authCode, setting, resultListener, requestId, operatorType, carrier),tokenUrl);

        }
    }
}
