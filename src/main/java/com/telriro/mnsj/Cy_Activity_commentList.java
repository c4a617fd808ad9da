/*
 * Lists the comments of one topic. onCreate reads the topic key from the "key" intent extra and
 * starts a worker thread that asks the comment SDK to load that topic. The success listener stores
 * the returned comments in cydata and signals a main-thread Handler. The Handler either shows a
 * failure toast (what < 0) or puts a CycommentAdapter over cydata into the list view.
 */
package com.telriro.mnsj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.telriro.adapter.CycommentAdapter;

import java.util.List;

public class Cy_Activity_commentList extends Activity {

	private CyanSdk sdk;
	private String topicId;
	private List<Comment> cydata;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funtion_content_comment_main);
		sdk = CyanSdk.getInstance(this);
		topicId = getIntent().getStringExtra("key");
		Log.i("Cy_Activity_commentList", "" + topicId);
		// Must exist before the thread starts, because both the listener callbacks and the catch
		// block send to it.
		handler = getHandler();
		new Thread() {
			public void run() {
				try {
					sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
						public void onRequestSucceeded(TopicLoadResp data) {
							// Assigned before the message is sent, so when the Handler builds the
							// adapter it reads the loaded list.
							cydata = data.comments;
							handler.sendEmptyMessage(1);
						}

						public void onRequestFailed(CyanException e) {
							Log.i("error:", e.error_msg);
							handler.sendEmptyMessage(-1);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// A call that throws ends in the same failure toast as a failed request.
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what < 0) {
					Toast.makeText(Cy_Activity_commentList.this, "评论获取失败", Toast.LENGTH_SHORT).show();
				} else {
					((ListView) findViewById(R.id.listview)).setAdapter(new CycommentAdapter(Cy_Activity_commentList.this, cydata));
				}
			}
		};
	}
}
