/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: a picture attached to a comment.
 */
package com.sohu.cyan.android.sdk.entity;

public class Attachment {
	public String url;
}
