/*
 * Tests Web_Content against the local TestPages server and the comment SDK. The article is fetched
 * from PATH, cleaned and loaded into the WebView, and the comment-count button opens
 * Cy_Activity_commentList for the topic key. setUp empties the served pages and the request log,
 * so each test serves only what it needs. seed posts comments through CyanSdk before the activity
 * opens, so the count and the list include them.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {
	/**
	 * Serves as the key under which the tests serve the article and as the path the request log
	 * must show, so it must match the url that open builds.
	 */
	static final String PATH = "/mnsj/wenda/m/710300.html";

	@Before
	public void setUp() {
		TestPages.reset();
	}

	// as the Q&A grids start it: url and title of the item
	static Web_Content open(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web_Content.class)
				.putExtra("url", "http://news.4399.com" + PATH).putExtra("title", title);
		return Robolectric.buildActivity(Web_Content.class, intent).setup().get();
	}

	// the comment server already holds these comments on the topic
	static void seed(String topic, String... contents) throws Exception {
		CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo user = new AccountInfo();
		user.isv_refer_id = "u1";
		user.nickname = "小明";
		sdk.setAccountInfo(user, new CallBack() {
			public void success() {
			}

			public void error(CyanException e) {
			}
		});
		// A one-element array lets the anonymous listener hand the topic id back; if loadTopic
		// fails it stays 0 and the comments are submitted with topic 0.
		long[] id = { 0 };
		sdk.loadTopic(topic, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp resp) {
				id[0] = resp.topic_id;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		// Lets loadTopic's callback run, so id[0] holds the topic before the first submit uses it.
		shadowOf(Looper.getMainLooper()).idle();
		for (String c : contents) {
			sdk.submitComment(id[0], c, 0, null, 0, 0, null, new CyanRequestListener<SubmitResp>() {
				public void onRequestSucceeded(SubmitResp resp) {
				}

				public void onRequestFailed(CyanException e) {
				}
			});
		}
		// Lets the submits finish before the caller opens any screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsCleanedArticleAndOpensItsComments() throws Exception {
		// The body is encoded as GB2312, so the activity has to decode that charset. Around the
		// two article paragraphs it mixes in a heading mark, promo lines, a table, a pager, a
		// recommendation and a footer, all of which the cleaning must drop.
		TestPages.serve(PATH, "<html><body><div class=\"content\"><p>用骨头驯服狼</p><img src=\"/a.png\">"
				+ "<p>【迷你世界专区】</p><p>点击查看>></p><p>更多精彩攻略</p><table><tr><td>导航表</td></tr></table>"
				+ "<div class=\"pages\">第2页</div><p>小编推荐：怎么种小麦</p><p>狼会跟着你走</p></div>"
				+ "<div>页脚</div></body></html>", "GB2312");
		// The topic key is mnsj followed by the title, the same key the count button later passes
		// on as key.
		seed("mnsj怎么驯服狼", "第一条评论", "第二条评论");
		Web_Content activity = open("怎么驯服狼");
		WebView web = activity.findViewById(R.id.video_webview);
		Button count = activity.findViewById(R.id.ucommentnumber);
		// waitFor idles the looper and checks up to 200 times with 50 ms sleeps, so the fetch and
		// the comment count together get about ten seconds.
		TestPages.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& count.getText().toString().equals("当前已有2条评论"));

		assertEquals("怎么驯服狼", ((TextView) activity.findViewById(R.id.webtitle)).getText().toString());
		String body = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("用骨头驯服狼") && body.contains("狼会跟着你走"));
		// The served img had no width, so width="100%" in the loaded data shows the activity
		// rewrote it.
		assertTrue(body, body.contains("width=\"100%\""));
		for (String gone : new String[] { "【", "点击查看", "更多精彩", "导航表", "第2页", "小编推荐", "页脚" }) {
			assertFalse(gone + " in " + body, body.contains(gone));
		}

		count.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Cy_Activity_commentList.class.getName(), next.getComponent().getClassName());
		assertEquals("mnsj怎么驯服狼", next.getStringExtra("key"));

		Cy_Activity_commentList list = Robolectric.buildActivity(Cy_Activity_commentList.class, next).setup().get();
		ListView listView = list.findViewById(R.id.listview);
		TestPages.waitFor(() -> listView.getAdapter() != null);
		ListAdapter adapter = listView.getAdapter();
		assertEquals(2, adapter.getCount());
		// The list shows the newest comment first, the reverse of the order in which seed
		// submitted them.
		assertEquals("第二条评论", content(adapter, listView, 0));
		assertEquals("第一条评论", content(adapter, listView, 1));
	}

	static String content(ListAdapter adapter, ListView parent, int position) {
		// Asks the adapter for the row with no view to reuse and reads the text of its
		// R.id.content child.
		return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void failedFetchSaysSoAndLoadsNothing() throws Exception {
		// Serving any path starts the server, so the article request reaches it and gets a 404
		// instead of a refused connection.
		TestPages.serve("/other.html", "x", "GB2312"); // the article itself is not there: 404
		Web_Content activity = open("怎么去地心");
		WebView web = activity.findViewById(R.id.video_webview);
		TestPages.waitFor(() -> "网络被堵啦，或页面已经不存在了".equals(ShadowToast.getTextOfLatestToast()));
		// The request log proves the fetch was made; the null last load proves nothing reached the
		// WebView after it failed.
		assertTrue(TestPages.requested.contains(PATH));
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
	}
}
