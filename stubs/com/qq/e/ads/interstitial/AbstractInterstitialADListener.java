/*
 * Part of the plain stand-in for the GDT (广点通) ad SDK: events of an InterstitialAD
 * (this stand-in only ever reports onNoAD).
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int code);

	public abstract void onADReceive();
}
