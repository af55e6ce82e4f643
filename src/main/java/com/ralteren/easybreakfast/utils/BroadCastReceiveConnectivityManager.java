/*
 * Listens for connectivity-change broadcasts and shows a toast when no usable network is active.
 */
package com.ralteren.easybreakfast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BroadCastReceiveConnectivityManager extends BroadcastReceiver {
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	NetworkInfo.State wifiState = null;
	NetworkInfo.State mobileState = null;
	private Context context;

	public BroadCastReceiveConnectivityManager(Context context) {
		super();
		this.context = context;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			 connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			 // getActiveNetworkInfo returns null when no network is active, and the next check
			 // handles that case.
			 info = connectivityManager.getActiveNetworkInfo();			
			if (info != null && info.isAvailable()) {
				info.getTypeName();
			} else {
				// The toast appears again on every such broadcast that arrives while offline.
				ShowDialog.showToa(context, "没有网络了");
			}

		}
	}

}
