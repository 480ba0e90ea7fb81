/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
