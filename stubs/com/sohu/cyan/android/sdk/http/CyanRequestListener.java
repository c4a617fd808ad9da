/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to a request of CyanSdk,
 * called on the main thread.
 */
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
	void onRequestSucceeded(T resp);

	void onRequestFailed(CyanException e);
}
