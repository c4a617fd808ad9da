/*
 * Stand-in for the Changyan (畅言) comment SDK: a small working replacement of the comment server
 * that keeps topics, comments, attachments and the signed-in account in memory for this process.
 * Uploaded attachments are served over http, as the server's picture host does, from a port that the
 * system picks on the loopback address (started on the first upload).
 * Every listener and CallBack is called later on the main thread. Weibo/QQ sign-in
 * (startAuthorize) is not rebuilt: it signs nobody in.
 */
package com.sohu.cyan.android.sdk.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

public class CyanSdk {
	private static CyanSdk sInstance;
	private static Config sConfig = new Config();

	private final Context mContext;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Map<String, Long> mTopicIds = new HashMap<String, Long>(); // topicSourceId -> topic id
	private final Map<Long, List<Comment>> mComments = new HashMap<Long, List<Comment>>(); // newest first
	private final Map<String, File> mAttachments = new ConcurrentHashMap<String, File>(); // url path -> kept file
	private ServerSocket mAttachServer;
	private AccountInfo mAccount;
	private long mNextId = 1;

	private CyanSdk(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CyanSdk getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CyanSdk(context);
		}
		return sInstance;
	}

	/**
	 * Only config is kept here. appId, appKey and redirectUrl are ignored and nothing is checked,
	 * so this stub never throws, whereas the real SDK registers the app with those keys.
	 */
	public static void register(Context context, String appId, String appKey, String redirectUrl, Config config)
			throws CyanException {
		sConfig = config;
	}

	public synchronized void setAccountInfo(AccountInfo info, final CallBack callBack) {
		mAccount = info;
		mMain.post(new Runnable() {
			public void run() {
				callBack.success();
			}
		});
	}

	public synchronized String getAccessToken() {
		return mAccount == null ? null : "token-" + mAccount.isv_refer_id;
	}

	// only topicSourceId and pageSize are used; the other arguments are accepted and ignored
	public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String x1,
			int pageSize, int x2, String x3, int x4, int x5, CyanRequestListener<TopicLoadResp> listener) {
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topicId(topicSourceId);
		resp.cmt_sum = mComments.get(resp.topic_id).size();
		resp.comments = page(resp.topic_id, pageSize, 1);
		answer(listener, resp, null);
	}

	public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String x1, int x2, int x3,
			CyanRequestListener<TopicCommentsResp> listener) {
		if (!mComments.containsKey(topicId)) {
			answer(listener, null, "话题不存在");
			return;
		}
		TopicCommentsResp resp = new TopicCommentsResp();
		resp.comments = page(topicId, pageSize, pageNo);
		answer(listener, resp, null);
	}

	/**
	 * replyId, score, metadata and the int argument are ignored here, so a reply is stored as a
	 * new top-level comment, unlike the real SDK, which attaches it to the comment that replyId
	 * names.
	 */
	public void submitComment(long topicId, String content, long replyId, String attachUrl, int x1, int score,
			String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		submit(topicId, content, attachUrl, listener);
	}

	public synchronized void attachUpload(File file, CyanRequestListener<AttachementResp> listener)
			throws CyanException {
		File kept = new File(mContext.getFilesDir(), "cyan_attach_" + (mNextId++) + "_" + file.getName());
		String path = "/" + Uri.encode(kept.getName());
		AttachementResp resp = new AttachementResp();
		try {
			Files.copy(file.toPath(), kept.toPath());
			resp.url = attachHost() + path;
		} catch (IOException e) {
			answer(listener, null, "上传失败: " + file.getName());
			return;
		}
		mAttachments.put(path, kept);
		answer(listener, resp, null);
	}

	// the picture host: "localhost" keeps the url out of the sohucs rewriting of the app's adapter
	private String attachHost() throws IOException {
		if (mAttachServer == null) {
			final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread() {
				public void run() {
					while (true) {
						try {
							serveAttachment(server.accept());
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			accept.setDaemon(true);
			accept.start();
			mAttachServer = server;
		}
		return "http://localhost:" + mAttachServer.getLocalPort();
	}

	private void serveAttachment(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			File kept = mAttachments.get(request[1]);
			byte[] body = kept == null ? new byte[0] : Files.readAllBytes(kept.toPath());
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + (kept == null ? "404 Not Found" : "200 OK") + "\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
		} catch (Exception e) {
			// the client went away
		}
	}

	public synchronized void getUserInfo(CyanRequestListener<UserInfoResp> listener) throws CyanException {
		if (mAccount == null) {
			answer(listener, null, "未登录");
			return;
		}
		UserInfoResp resp = new UserInfoResp();
		resp.nickname = mAccount.nickname;
		resp.img_url = mAccount.img_url;
		answer(listener, resp, null);
	}

	public void addCommentToolbar(ViewGroup parent, String topicSourceId, String title, String url) {
		parent.addView(toolbar(parent.getContext(), topicSourceId),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addCommentToolbar(Activity activity, String topicSourceId, String title, String url) {
		activity.addContentView(toolbar(activity, topicSourceId), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void startAuthorize(int type, Activity activity) {
		Toast.makeText(activity, "这里不能用微博/QQ登录", Toast.LENGTH_SHORT).show();
	}

	private synchronized long topicId(String topicSourceId) {
		Long id = mTopicIds.get(topicSourceId);
		if (id == null) {
			id = mNextId++;
			mTopicIds.put(topicSourceId, id);
			mComments.put(id, new ArrayList<Comment>());
		}
		return id;
	}

	private List<Comment> page(long topicId, int pageSize, int pageNo) {
		List<Comment> all = mComments.get(topicId);
		int from = Math.min(all.size(), (pageNo - 1) * pageSize);
		return new ArrayList<Comment>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	private synchronized void submit(long topicId, String content, String attachUrl,
			CyanRequestListener<SubmitResp> listener) {
		List<Comment> comments = mComments.get(topicId);
		if (content == null || content.trim().length() == 0) {
			answer(listener, null, "评论内容不能为空");
			return;
		}
		if (comments == null) {
			answer(listener, null, "话题不存在");
			return;
		}
		if (mAccount == null) {
			answer(listener, null, "请先登录");
			return;
		}
		Comment c = new Comment();
		c.comment_id = mNextId++;
		c.content = content;
		c.create_time = System.currentTimeMillis();
		c.passport = mAccount;
		c.attachments = new ArrayList<Attachment>();
		if (attachUrl != null && attachUrl.length() > 0) {
			// kept whole: callers split several pictures on "@gwd@" themselves
			Attachment a = new Attachment();
			a.url = attachUrl;
			c.attachments.add(a);
		}
		comments.add(0, c);
		SubmitResp resp = new SubmitResp();
		resp.id = c.comment_id;
		answer(listener, resp, null);
	}

	// an EditText and a send button that submit to the topic of topicSourceId
	private View toolbar(final Context context, final String topicSourceId) {
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(sConfig.ui.toolbar_bg);
		final EditText edit = new EditText(context);
		edit.setHint("写评论...");
		bar.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发表");
		bar.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit(topicId(topicSourceId), edit.getText().toString(), null, new CyanRequestListener<SubmitResp>() {
					public void onRequestSucceeded(SubmitResp resp) {
						edit.setText("");
						Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
					}

					public void onRequestFailed(CyanException e) {
						Toast.makeText(context, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		return bar;
	}

	private <T> void answer(final CyanRequestListener<T> listener, final T resp, final String error) {
		mMain.post(new Runnable() {
			public void run() {
				if (error == null) {
					listener.onRequestSucceeded(resp);
				} else {
					listener.onRequestFailed(new CyanException(error));
				}
			}
		});
	}
}
