/*
 * Passes the connection check to NetUtil.isConnected and returns its result unchanged.
 */
package com.minetia.tasklabels.net;

import android.content.Context;

import com.minetia.core.util.NetUtil;

public class NetState {

	public static boolean isConnect(Context context) {
		return NetUtil.isConnected(context);
	}
}
