/*
 * Stand-in for Umeng online parameters (友盟在线参数): nothing is fetched; the parameters are read
 * from the app's own SharedPreferences file "online_config", "" for a key that is not set.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return sInstance;
	}

	public void updateOnlineConfig(Context context) {
		// nothing to fetch: the parameters already live in the preferences file
	}

	public String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
	}

	public void setDebugMode(boolean debug) {
	}
}
