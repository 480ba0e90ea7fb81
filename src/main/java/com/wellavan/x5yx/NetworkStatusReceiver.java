/*
 * A lazily made single receiver whose only work is to log the network label from NetworkUtils on
 * each broadcast it gets.
 */
package com.wellavan.x5yx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellavan.tools.Logger;
import com.wellavan.tools.NetworkUtils;

/**
 * The connectivity receiver GameApplication registers: it logs each new network state.
 */
public class NetworkStatusReceiver extends BroadcastReceiver
{
	private static NetworkStatusReceiver instance;

	public static NetworkStatusReceiver getInstance()
	{
		// Made on the first call; later calls return the same object, so registering and
		// unregistering refer to one receiver.
		if (instance == null) instance = new NetworkStatusReceiver();
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.e("网络状态变化:" + NetworkUtils.GetNetworkType(context));
	}
}
