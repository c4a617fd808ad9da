/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.setAccountInfo,
 * called on the main thread.
 */
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
	void success();

	void error(CyanException e);
}
