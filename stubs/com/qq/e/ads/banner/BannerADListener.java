/*
 * Part of the plain stand-in for the GDT (广点通) ad SDK: events of a BannerView
 * (this stand-in only ever reports onNoAD).
 */
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onNoAD(int code);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();

	void onADOpenOverlay();

	void onADCloseOverlay();
}
