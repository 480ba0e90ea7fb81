/*
 * Stand-in for the Q1 SDK's empty callback base (not served by any registry).
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

public class DefaultCallback implements Q1Callback {
    public void onAgreePriCallback(boolean agreed) {}

    public void onAuthCallback(AuthResult result) {}

    public void onBindingCallback(BindingResult result) {}

    public void onLoginCallback(LoginResult result) {}

    public void onPaymentCallback(PaymentResult result) {}

    public void onSwitchAccountCallback() {}

    public void onUpdateTokenCallback(String token, int result) {}
}
