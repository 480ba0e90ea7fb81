/*
 * Stand-in for the Q1 SDK's callback interface (not served by any registry).
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

public interface Q1Callback {
    void onAgreePriCallback(boolean agreed);

    void onAuthCallback(AuthResult result);

    void onBindingCallback(BindingResult result);

    void onLoginCallback(LoginResult result);

    void onPaymentCallback(PaymentResult result);

    void onSwitchAccountCallback();

    void onUpdateTokenCallback(String token, int result);
}
