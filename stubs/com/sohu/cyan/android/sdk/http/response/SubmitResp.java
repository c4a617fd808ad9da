/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.submitComment.
 */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
