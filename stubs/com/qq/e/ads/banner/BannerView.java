/*
 * Plain stand-in for the GDT (广点通) banner ad view: there is no ad service here, so it stays
 * empty and every loadAD reports onNoAD later on the main thread.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	private BannerADListener mListener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onNoAD(-1);
			}
		});
	}

	public void destroy() {
	}
}
