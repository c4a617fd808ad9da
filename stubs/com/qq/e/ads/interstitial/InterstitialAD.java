/*
 * Plain stand-in for the GDT (广点通) interstitial ad: there is no ad service here, so every
 * loadAD reports onNoAD later on the main thread and there is never an ad to show.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
	private AbstractInterstitialADListener mListener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onNoAD(-1);
			}
		});
	}

	public void show() {
	}

	public void showAsPopupWindow() {
	}
}
