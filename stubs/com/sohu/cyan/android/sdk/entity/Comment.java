/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: one comment of a topic.
 */
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {
	public long comment_id;
	public String content;
	public long create_time; // ms
	public AccountInfo passport;
	public List<Attachment> attachments;
}
