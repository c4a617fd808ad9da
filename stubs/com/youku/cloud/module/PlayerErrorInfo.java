/*
 * Part of the plain stand-in for the Youku cloud player: why a video could not be played.
 */
package com.youku.cloud.module;

public class PlayerErrorInfo {
	private final String mDesc;

	public PlayerErrorInfo(String desc) {
		mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}
}
