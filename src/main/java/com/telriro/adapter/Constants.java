/*
 * Every field is static and mutable, so a value one screen writes is seen by every later reader in
 * the process. All strings but APP_PACKAGENAME start empty, and gamewallversionlocal starts at 0.
 */
package com.telriro.adapter;

import android.os.Build;

/** 全局参数：广告位等在线参数，由 Home_Frame 等从在线参数写入 */
public class Constants {

	public static String APPID = "";
	public static String BannerPosID = "";
	public static String InterstitialPosID = "";
	public static String SSNXYS = "";
	public static String SSNXWS = "";
	public static String GAME_VISIBLE = "";
	public static String GAME_DOWNLOAD = "";
	public static String GAME_APPWALL = "";
	public static String GAME_APPWALLTEXT = "";
	public static String APP_DOWNLOAD = "";
	public static String SDK_BANNER_AD_ID = "";
	public static String SDK_APP_KEY = "";
	public static String BANNER_POS_ID_TEST = "";
	public static String BANNER_POS_ID_RELEASE = "";
	public static String APP_ID_TEST = "";
	public static String APP_ID_RELEASE = "";
	public static String APP_PACKAGENAME = "com.telriro.mnsj";
	public static int gamewallversionlocal;

	/** 是否小米（MIUI）手机 */
	public static boolean getSystem() {
		// Case-insensitive match of Build.MANUFACTURER against a fixed lowercase name; calling
		// equalsIgnoreCase on the literal makes a null manufacturer give false instead of
		// throwing.
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
