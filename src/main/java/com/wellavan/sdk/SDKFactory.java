package com.wellavan.sdk;

import android.app.Application;
import android.content.pm.PackageManager;

import com.wellavan.tools.Logger;

public class SDKFactory {
    private static SDKBase sdk;

    public static SDKBase GetSDK() {
        return sdk;
    }

    /**
     * Builds the adapter class name from the manifest meta-data "fjwl_channel_name". For example,
     * "demo" gives com.wellavan.demo.AdapterFactory. A missing key makes the name
     * com.wellavan.null.AdapterFactory. Any failure is only logged, and GetSDK() then returns null.
     */
    public static void Init(Application app) {
        String channelAdapterName = "";
        try {
            channelAdapterName = "com.wellavan." +
                    app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("fjwl_channel_name") + ".AdapterFactory";
            Logger.e("channelAdapterName=" + channelAdapterName);
            // The adapter needs a public no-argument constructor and must extend SDKBase.
            sdk = (SDKBase) Class.forName(channelAdapterName).newInstance();
        } catch (Exception e) {
            Logger.e("channelAdapterName=" + channelAdapterName + "不存在！");
            e.printStackTrace();
        }
    }
}
