/*
 * Plain stand-in for the Youku cloud player view (a video renderer and its server, neither here):
 * it keeps the id it was asked to play and tells the listener, later on the main thread, through
 * onError that the video can't be played here. The other calls do nothing.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.cloud.module.PlayerErrorInfo;

public class YoukuPlayerView extends FrameLayout {
	private PlayerListener mListener;
	private String mVid;

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachActivity(Activity activity) {
	}

	public void setPreferVideoDefinition(VideoDefinition definition) {
	}

	public void setShowBackBtn(boolean show) {
	}

	public void setPlayerListener(PlayerListener listener) {
		mListener = listener;
	}

	public void playLocalVideo(String path) {
		play(path);
	}

	public void playYoukuVideo(String vid) {
		play(vid);
	}

	public void playYoukuPrivateVideo(String vid, String password) {
		play(vid);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public boolean isFullScreen() {
		return false;
	}

	public void goSmallScreen() {
	}

	public void showControllerView() {
	}

	public void hideControllerView() {
	}

	private void play(String vid) {
		mVid = vid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onError(-1, new PlayerErrorInfo("视频 " + mVid + " 不能在这里播放"));
			}
		});
	}
}
