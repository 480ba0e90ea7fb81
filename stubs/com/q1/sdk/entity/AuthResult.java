/*
 * Stand-in for the Q1 SDK's real-name result (not served by any registry).
 */
package com.q1.sdk.entity;

public class AuthResult {
    private final int result;

    public AuthResult(int result) {
        this.result = result;
    }

    public int getResult() { return result; }
}
