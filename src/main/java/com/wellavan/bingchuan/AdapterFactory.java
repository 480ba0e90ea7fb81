/*
 * Adapts the game's SDKBase interface to the Q1 platform SDK. Game calls such as Login, Pay and
 * SubmitInfo are turned into Q1SdkHelper calls, and lifecycle events are forwarded after the super
 * call. Results come back through mCallback: a successful login is reported to Notifier, and a
 * successful payment starts a background order lookup whose server-side amount goes to Advertiser.
 * Shared state links these paths: Pay stores orderId, the login callback stores userId, both feed
 * queryOrder, and SubmitInfo's "login" event sets isLogin, which changes how the next login result
 * is handled.
 */
package com.wellavan.bingchuan;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.wellavan.exception.CrashUtils;
import com.wellavan.sdk.SDKBase;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.ApiResult;
import com.wellavan.tools.HttpClient;
import com.wellavan.tools.HttpResponse;
import com.wellavan.tools.Logger;
import com.wellavan.tools.QueryParam;
import com.wellavan.x5yx.MainActivity;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.Advertiser;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AdapterFactory extends SDKBase {

    /**
     * Set by a fresh login in onLoginCallback and sent as the account in queryOrder.
     */
    protected String userId;
    /**
     * Set in Pay from role.cpNo. The payment callback queries whatever order Pay stored last.
     */
    protected String orderId;

    /**
     * Makes InitSDK run SDKMgs.DoInit at most once per instance.
     */
    private boolean isInit;

    /**
     * Becomes true when a role login is submitted. The next successful login callback then counts
     * as an account switch and resets the flag.
     */
    private boolean isLogin = false;

    protected HttpClient httpClient = new HttpClient();

    /**
     * Registered with Q1SdkHelper.init in onCreate.
     */
    private Q1Callback mCallback = new DefaultCallback() {
        @Override
        public void onAgreePriCallback(boolean agreed) {
            super.onAgreePriCallback(agreed);
            if (agreed) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.main.initSDK();
                    }
                }, 2000);

            } else {
                System.exit(0);
            }
        }

        /**
         * 实名认证回调（可忽略）
         *
         * @param result 回调结果数据
         */
        @Override
        public void onAuthCallback(AuthResult result) {
            result.getResult();
        }

        /**
         * 账号关联回调
         *
         * @param bindingResult 回调结果数据
         */
        @Override
        public void onBindingCallback(BindingResult bindingResult) {
            super.onBindingCallback(bindingResult);
        }


        /**
         * 登录回调
         *
         * @param result 登录结果
         */
        @Override
        public void onLoginCallback(LoginResult result) {
            int loginResult = result.getResult();
            String msg = result.getMessage();
            // Result 0 means success; any other value only shows a toast with the SDK's message.
            if (loginResult == 0) {
                // Switch path: Notifier.DoSwitchUser is called without tracking the user, sending
                // session fields or updating userId.
                if (isLogin) {
                    isLogin = false;
                    Notifier.DoSwitchUser(true);
                } else {
                    UserInfo user = result.getUserInfo();
                    Q1SdkHelper.trackUserLogin(user.getUserId());
                    Q1SdkHelper.trackSdkLogin(user.getUserId());

                    //广告-登录成功后调用
                    Advertiser.getInstance().login(true);
                    // Notifier.DoLogin receives the keys "session" and "user_id", and userId is
                    // kept for later order queries.
                    HashMap<String, Object> fields = new HashMap<>();
                    fields.put("session", user.getSession());
                    fields.put("user_id", user.getUserId());
                    userId = user.getUserId();
                    Notifier.DoLogin(true, fields);
                }

            } else {
                ToastUtils.makeText("登录失败，" + msg);
            }
        }


        // Result 0 means payment succeeded; any other value only shows a failure toast.
        @Override
        public void	onPaymentCallback(PaymentResult paymentResult) {
            int payReturnCode = paymentResult.getResult();
            if (payReturnCode == 0) {
                ToastUtils.makeText("支付成功");

                // The order query does an HTTP post, so it runs on a new thread rather than the
                // callback's.
                new Thread(() -> {
                    try {
                        ApiResult result = queryOrder(orderId, userId);
                        // If isSuccess() is false, nothing is shown. A "code" that is not numeric
                        // makes parseInt throw, which the catch turns into the "上报失败" toast.
                        if (result.isSuccess()) {
                            JSONObject body = result.getBody();
                            int code = Integer.parseInt(body.optString("code"));
                            if (code == 1) {
                                // Example: body {"code":"1","data":{"recharge":"6.00"}} passes 6.0
                                // to Advertiser.purchase. The amount comes from the server reply,
                                // not from role.amount.
                                double recharge = Double.parseDouble(body.getJSONObject("data").optString("recharge")); //充值的金额(这里用服务端返回的金额)
                                ToastUtils.makeText("支付上报成功：" + recharge);
                                Advertiser.getInstance().purchase(recharge);
                            } else {
                                ToastUtils.makeText("支付上报失败：" + body.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.makeText("上报失败");
                    }
                }).start();

            } else {
                ToastUtils.makeText("支付失败");
            }
        }


        @Override
        public void onSwitchAccountCallback() {
            ToastUtils.makeText("切换账号");
        }

        @Override
        public void onUpdateTokenCallback(String token, int result) {
            super.onUpdateTokenCallback(token, result);
        }
    };

    @Override
    public boolean InitApplication(Application application) {
        return super.InitApplication(application);
    }

    @Override
    public void InitSDK() {
        if (isInit) {
            return;
        }
        SDKMgs.GetIns().DoInit();
        isInit = true;
    }

    @Override
    public void Login() {
        Logger.e("登录", "222");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Q1SdkHelper.login();
            }
        });
    }


    @Override
    public void Logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    @Override
    public String GetUrl() {
        return "https://game.example/plat/3/g25_3.html?v=" + System.currentTimeMillis();
    }

    @Override
    public void Exit() {
    }



    @Override
    public String GetSDKSplashImgName() {
        return "ad_img";
    }

    @Override
    public String GetSDKSplashLayout() {
        return "";
    }

    @Override
    public boolean HasExit() {
        return true;
    }

    @Override
    public boolean HasSplash() {
        return true;
    }

    @Override
    public boolean HasSDKSplash() {
        return false;
    }

    @Override
    public JSONObject Pay(String info) {
        Logger.e("Adapter pay", info);
        JSONObject ret = super.Pay(info);

        PayParams payParams = new PayParams();
        payParams.orderNo = role.cpNo;
        orderId = role.cpNo;
        payParams.serverId = role.serverId;
        payParams.money = String.valueOf(role.amount);
        String gameExtInfo;
        // role.extras is wrapped as {"gameExtInfo": extras} and URL-encoded as UTF-8. If that
        // fails, the payload is null and the payment still goes ahead.
        try {
            JSONObject extInfo = new JSONObject();
            extInfo.put("gameExtInfo", role.extras);
            gameExtInfo = URLEncoder.encode(extInfo.toString(), "UTF-8");
        } catch (Exception e) {
            gameExtInfo = null;
            Logger.e("pay", "gameExtInfo 处理失败");
        }
        payParams.orderItem = role.goodName;
        payParams.roleId = role.roleId;
        payParams.userId = role.uid;
        payParams.developerPayload = gameExtInfo;
        payParams.orderSign = role.sign;
        // The currency is always "CNY", and money is role.amount turned into a string with
        // String.valueOf.
        payParams.currencyType = "CNY";

        Q1SdkHelper.pay(payParams);
        Logger.e("Q1SdkHelper pay", payParams.toString());
        return ret;
    }

    @Override
    public void SubmitInfo(String info) {
        // After super.SubmitInfo, tracking runs on the UI thread and is chosen by role.subType;
        // subtypes other than create, login, upLv and server are ignored.
        super.SubmitInfo(info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (role.subType.equals("create")) {
                    Q1SdkHelper.trackCreateRole(role.serverId, role.uid, role.roleId, role.roleName, role.roleLevel);
                } else if (role.subType.equals("login")) {
                    // Sets the flag that makes the next successful login callback an account
                    // switch.
                    isLogin = true;
                    Q1SdkHelper.trackRoleLogin(role.serverId, role.uid, role.roleId, role.roleName, role.roleLevel);
                } else if (role.subType.equals("upLv")) {
                    Q1SdkHelper.trackLevelUp(role.serverId, role.uid, role.roleId, role.roleName, role.roleLevel);
                } else if (role.subType.equals("server")) {
                    Q1SdkHelper.trackSelectServer(role.serverId, role.uid);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with mCallback before the update-begin and update-end tracking
        // events, which are sent one right after the other.
        Q1SdkHelper.init(activity, mCallback);

        Q1SdkHelper.trackUpdateBegin();

        Q1SdkHelper.trackUpdateEnd();

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle, permission and window event below calls super first and then the
        // matching Q1SdkHelper or Q1PlatformSDK hook, if there is one.
        Q1SdkHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Q1SdkHelper.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Q1SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Q1SdkHelper.onPause();
    }

    @Override
    public void	onResume() {
        super.onResume();
        Q1SdkHelper.onResume();
    }

    @Override
    public void	onDestroy() {
        super.onDestroy();
        Q1SdkHelper.onDestroy();
    }

    @Override
    public void	onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult){
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        Q1SdkHelper.onRequestPermissionsResult(requestCode, permission, grantResult);
    }

    @Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Q1PlatformSDK.onAttachedToWindow();
    }

    @Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Q1PlatformSDK.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts account, game_on and time to the order endpoint. If the post throws, the error is
     * printed, response stays null and an ApiResult is still built from it; the caller decides
     * through isSuccess().
     */
    private ApiResult queryOrder(String gameOn, String account)
            throws Exception {
        QueryParam param1 = new QueryParam("account", account);
        QueryParam param2 = new QueryParam("game_on", gameOn);
        QueryParam param3 = new QueryParam("time", "222");


        HttpResponse response = null;

        try {
            response = httpClient.post(
                    "https://api.example/game/get_order_info",
                    new QueryParam[]{param1, param2, param3});
        } catch (Exception e) {
            CrashUtils.printThrowableInfo(e);
        }

        return new ApiResult(response);
    }

}
