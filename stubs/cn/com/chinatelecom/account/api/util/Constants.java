/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

public final class Constants {
    /** The auth server's host as the SDK keeps it: a placeholder, no plain host. */
    public static final String ENCODED_HOST = "ENCODED_HOST";
}
