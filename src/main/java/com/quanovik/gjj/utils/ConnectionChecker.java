/*
 * Asks ConnectivityManager for the active network. When there is none or it is not connected, it
 * shows the toast itself, so a caller only has to stop on false.
 */
package com.quanovik.gjj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络连接检查
 */
public class ConnectionChecker {
	private final Context context;

	public ConnectionChecker(Context context) {
		this.context = context;
	}

	/** 有网络连接时返回true，否则提示并返回false */
	public boolean Check() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, "网络不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
		return false;
	}
}
