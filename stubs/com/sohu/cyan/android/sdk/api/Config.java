/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: settings given to CyanSdk.register;
 * ui.toolbar_bg is the background colour of the comment toolbar.
 */
package com.sohu.cyan.android.sdk.api;

public class Config {
	public Ui ui = new Ui();

	public static class Ui {
		public int toolbar_bg = 0xFFEEEEEE;
	}
}
