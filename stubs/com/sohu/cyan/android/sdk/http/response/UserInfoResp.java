/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.getUserInfo.
 */
package com.sohu.cyan.android.sdk.http.response;

public class UserInfoResp {
	public String nickname;
	public String img_url;
}
