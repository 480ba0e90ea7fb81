/*
 * Stand-in for the Q1 SDK's payment result (not served by any registry): 0 is paid.
 */
package com.q1.sdk.entity;

public class PaymentResult {
    private final int result;

    public PaymentResult(int result) {
        this.result = result;
    }

    public int getResult() { return result; }
}
