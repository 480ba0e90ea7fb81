/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api;

public final class AuthType {
    /** Ask for a token; any other carrier value asks for an access code. */
    public static final int TOKEN = 1;
}
