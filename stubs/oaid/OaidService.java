/*
 * Stand-in for the device's OAID service (a device part, not rebuilt): answers with an id it makes
 * once and keeps in its own preferences.
 */
package oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OaidService {
    public interface Listener {
        void onOaid(String oaid);
    }

    public static void requestOaid(Context context, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        listener.onOaid(oaid);
    }
}
