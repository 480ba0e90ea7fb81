/*
 * Starts the OAID request in the constructor, so building the object is its whole use. The updater
 * is called later, from OaidService's listener.
 */
package com.wellavan.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import oaid.OaidService;

/**
 * Reads the device's OAID and hands it to the updater.
 */
public class OaidHelper {
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    public OaidHelper(Context context, final AppIdsUpdater updater) {
        OaidService.requestOaid(context, new OaidService.Listener() {
            @Override
            public void onOaid(String oaid) {
                // A null OAID is dropped, so the updater may never be called.
                if (oaid != null) updater.OnIdsAvalid(oaid);
            }
        });
    }
}
