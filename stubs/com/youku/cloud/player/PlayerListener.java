/*
 * Part of the plain stand-in for the Youku cloud player: events of a YoukuPlayerView; subclasses
 * override the ones they want (this stand-in only ever reports onError).
 */
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public class PlayerListener {
	public void onComplete() {
	}

	public void onError(int code, PlayerErrorInfo info) {
	}

	public void OnCurrentPositionChanged(int msec) {
	}

	public void onVideoNeedPassword(int code) {
	}

	public void onVideoSizeChanged(int width, int height) {
	}
}
