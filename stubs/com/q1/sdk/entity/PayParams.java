/*
 * Stand-in for the Q1 SDK's payment order (not served by any registry): the fields the adapter sets.
 */
package com.q1.sdk.entity;

public class PayParams {
    public String orderNo;
    public int serverId;
    public String money;
    public String orderItem;
    public String roleId;
    public String userId;
    public String developerPayload;
    public String orderSign;
    public String currencyType;

    @Override
    public String toString() {
        return "PayParams{orderNo=" + orderNo + ", serverId=" + serverId + ", money=" + money
                + ", orderItem=" + orderItem + ", roleId=" + roleId + ", userId=" + userId
                + ", developerPayload=" + developerPayload + ", orderSign=" + orderSign
                + ", currencyType=" + currencyType + "}";
    }
}
