/*
 * Holds one ConnectivityManager and the handle of whichever switch is active, so release can undo
 * it: a registered NetworkCallback from API 21 on, or the started HIPRI feature on older systems.
 * Each switch path answers the given SwitchNetworkCallback once, with onAvailable or onFailure.
 * release must still be called afterwards to unregister the callback or stop the feature.
 */
package cn.com.chinatelecom.account.api.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;

import java.net.InetAddress;

/**
 * Asks the system for the cellular network that the auth request must go over, and frees it again.
 */
final class NetworkSwitcher {
    private static final String FEATURE_HIPRI = "enableHIPRI";
    private final ConnectivityManager cm;
    /**
     * Non-null only while a request made by switchNetwork is registered; release clears it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True once startUsingNetworkFeature succeeded, so release knows the feature must be stopped.
     */
    private boolean hipriStarted;

    NetworkSwitcher(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** API 21 and above: requests a cellular network with internet, within the total timeout. */
    void switchNetwork(final SwitchNetworkCallback callback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // The system can report a network more than once; this flag lets only the first
            // onAvailable or onUnavailable through.
            private boolean answered;

            @Override
            public void onAvailable(Network network) {
                if (answer()) callback.onAvailable(network);
            }

            @Override
            public void onUnavailable() {
                if (answer()) callback.onFailure("cellular network unavailable");
            }

            // Synchronized test-and-set: true for the first call only, false for every later one.
            private synchronized boolean answer() {
                boolean first = !answered;
                answered = true;
                return first;
            }
        };
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the request carries the limit, so onUnavailable fires when no
                // cellular network comes within totalTimeout ms; older systems get no limit here.
                cm.requestNetwork(request, networkCallback, callback.totalTimeout);
            } else {
                cm.requestNetwork(request, networkCallback);
            }
        } catch (RuntimeException e) {
            // Nothing was registered, so release has nothing to unregister on this path.
            networkCallback = null;
            callback.onFailure("requestNetwork: " + e.getMessage());
        }
    }

    /** Before API 21: turns on the mobile HIPRI feature and routes the URL's host over it. */
    void switchNetworkForUrl(final SwitchNetworkCallback callback, final String url) {
        // Runs on a separate thread because the host lookup and the route request block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A negative return means the feature could not be started; zero or more
                    // counts as started.
                    hipriStarted = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_HIPRI) >= 0;
                    byte[] a = InetAddress.getByName(Uri.parse(url).getHost()).getAddress();
                    int host = (a[3] & 0xff) << 24 | (a[2] & 0xff) << 16 | (a[1] & 0xff) << 8 | (a[0] & 0xff);
                    if (hipriStarted && cm.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, host)) {
                        // No Network object exists on this path; the route added for the host is
                        // what carries the request over mobile.
                        callback.onAvailable(null);
                    } else {
                        callback.onFailure("no mobile route to " + url);
                    }
                } catch (Exception e) {
                    // Covers a failed host lookup and refused system calls, such as a
                    // SecurityException.
                    callback.onFailure("route: " + e.getMessage());
                }
            }
        }, "ct-auth-route").start();
    }

    void release() {
        // Each handle is cleared after it is undone, so a second call to release does nothing.
        if (networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (hipriStarted) {
            cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_HIPRI);
            hipriStarted = false;
        }
    }
}
