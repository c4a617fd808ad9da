/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: answer to CyanSdk.getTopicComments.
 */
package com.sohu.cyan.android.sdk.http.response;

import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicCommentsResp {
	public List<Comment> comments;
}
