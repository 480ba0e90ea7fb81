/*
 * Stand-in for the Q1 SDK's signed-in user (not served by any registry).
 */
package com.q1.sdk.entity;

public class UserInfo {
    private final String userId;
    private final String session;

    public UserInfo(String userId, String session) {
        this.userId = userId;
        this.session = session;
    }

    public String getUserId() { return userId; }

    public String getSession() { return session; }
}
