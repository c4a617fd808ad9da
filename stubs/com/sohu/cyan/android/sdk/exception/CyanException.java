/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: a failed request; error_msg says why.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public String error_msg;

	public CyanException(String msg) {
		super(msg);
		error_msg = msg;
	}
}
