/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api;

/**
 * Timeouts in milliseconds; a null setting takes the defaults.
 */
public final class CtSetting {
    private static final int DEFAULT_CONN = 3000, DEFAULT_READ = 3000, DEFAULT_TOTAL = 6000;
    private final int connTimeout, readTimeout, totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }

    public static int getConnTimeout(CtSetting setting) {
        return setting == null ? DEFAULT_CONN : setting.connTimeout;
    }

    public static int getReadTimeout(CtSetting setting) {
        return setting == null ? DEFAULT_READ : setting.readTimeout;
    }

    public static int getTotalTimeout(CtSetting setting) {
        return setting == null ? DEFAULT_TOTAL : setting.totalTimeout;
    }
}
