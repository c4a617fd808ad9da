/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.loadTopic.
 */
package com.sohu.cyan.android.sdk.http.response;

import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicLoadResp {
	public long topic_id;
	public int cmt_sum;
	public List<Comment> comments;
}
