/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.attachUpload.
 */
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
	public String url;
}
