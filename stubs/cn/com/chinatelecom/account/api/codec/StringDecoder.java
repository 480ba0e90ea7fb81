/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.codec;

/**
 * The SDK keeps some strings encoded; this stand-in decodes nothing and hands the text back as it is.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
