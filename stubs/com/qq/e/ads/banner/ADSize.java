/*
 * Part of the plain stand-in for the GDT (广点通) ad SDK: the size of a banner.
 */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
