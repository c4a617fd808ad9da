/*
 * Part of the stand-in for the Changyan (畅言) comment SDK: the SDK's comment page. Started with the
 * extras topicSourceId and topicTitle, it shows the title and the comments of that topic
 * (built in code: the stand-in has no resources).
 */
package com.sohu.cyan.android.sdk.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class CyanCommentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String title = getIntent().getStringExtra("topicTitle");
		final TextView titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setPadding(16, 16, 16, 16);
		titleView.setText(title);
		final ListView list = new ListView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView);
		root.addView(list);
		setContentView(root);

		CyanSdk.getInstance(this).loadTopic(getIntent().getStringExtra("topicSourceId"), "", title, null, 100, 0,
				null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
					public void onRequestSucceeded(TopicLoadResp data) {
						titleView.setText(title + "(" + data.cmt_sum + ")");
						List<String> lines = new ArrayList<String>();
						for (Comment c : data.comments) {
							lines.add(c.passport.nickname + ": " + c.content);
						}
						list.setAdapter(new ArrayAdapter<String>(CyanCommentActivity.this,
								android.R.layout.simple_list_item_1, lines));
					}

					public void onRequestFailed(CyanException e) {
					}
				});
	}
}
