/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: the signed-in account, also the
 * author (passport) of a comment.
 */
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
