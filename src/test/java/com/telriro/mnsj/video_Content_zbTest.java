/*
 * Drives the video_Content_zb live-room screen. Setup seeds two chat lines under the title plus
 * "mnsjsp", starts the screen with url and title extras, and waits for the chat list's first
 * adapter. The tests check the loaded page, chat lines as the adapter renders them, the hint that
 * counts lines and also folds or unfolds the chat, rejection of an empty line, that pause and
 * resume keep the page the user moved on to, and start-up with no device id and no sign-in.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telriro.adapter.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class video_Content_zbTest {
	static final String URL = "http://www.huya.com/mnsj123";
	String title = "直播" + System.nanoTime(); // its own chat topic in the shared in-memory server
	ActivityController<video_Content_zb> controller;
	video_Content_zb activity;
	/**
	 * The pull-to-refresh wrapper itself, whose visibility the hint toggles; list is the ListView
	 * inside it.
	 */
	View chat;
	ListView list;

	// started with url/title extras, two chat lines already there
	@Before
	public void start() throws Exception {
		TestComments.device("860000000000001");
		TestComments.seed(title + "mnsjsp", "小明", null, "来了", "主播好");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), video_Content_zb.class)
				.putExtra("url", URL).putExtra("title", title);
		controller = Robolectric.buildActivity(video_Content_zb.class, intent).setup();
		activity = controller.get();
		chat = activity.findViewById(R.id.htmllistshow);
		// The typed findViewById call is needed because getRefreshableView belongs to the wrapper
		// class, not View.
		list = activity.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.htmllistshow)
				.getRefreshableView();
		// Every test begins after the first load, so none needs its own wait for the seeded lines.
		TestPages.waitFor(() -> list.getAdapter() != null);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Renders the row through the adapter and reads its content view, which holds nickname, a
	 * full-width colon and the text, for example 小明：主播好.
	 */
	String line(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText()
				.toString();
	}

	void send(String comment) {
		((EditText) activity.findViewById(R.id.edit)).setText(comment);
		activity.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void showsThePageAndTheChatThatTheHintFoldsAndUnfolds() throws Exception {
		assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.video_webview)).getLastLoadedUrl());
		// Two seeded lines give count 2 in the fold prompt; the newest line, 主播好, is row 0.
		assertEquals("点击收起：(2)：", text(R.id.hint));
		assertEquals("小明：主播好", line(0));

		send("666");
		TestPages.waitFor(() -> text(R.id.hint).equals("点击收起：(3)："));
		// The sent line shows under the seeded nickname 小明 and moves to the top.
		assertEquals("小明：666", line(0));

		// The first tap hides both the chat and glmj_id and switches the hint to the unfold
		// prompt, keeping the count.
		activity.findViewById(R.id.hint).performClick();
		assertEquals(View.GONE, chat.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.glmj_id).getVisibility());
		assertEquals("点击展开聊天：(3)：", text(R.id.hint));

		// A second tap shows both again and restores the fold prompt.
		activity.findViewById(R.id.hint).performClick();
		assertEquals(View.VISIBLE, chat.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.glmj_id).getVisibility());
		assertEquals("点击收起：(3)：", text(R.id.hint));

		activity.findViewById(R.id.video_landport).performClick();
		assertEquals("全屏不显示该按扭，点击切换竖屏", text(R.id.video_landport));
	}

	@Test
	public void emptyChatLineIsNotSent() throws Exception {
		// An empty line is refused with a toast, and the list keeps its two lines.
		send("");
		TestComments.idle();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());
	}

	@Test
	public void aPauseKeepsThePageTheUserWentOnTo() throws Exception {
		WebView web = activity.findViewById(R.id.video_webview);
		// The WebView shadow keeps a history, so after two pushed entries getUrl returns the
		// second, as if the user had followed a link.
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory(URL + "/replay"); // a link tapped in the page
		// If resuming reloaded the url extra, getUrl would go back to URL and the assert would
		// fail.
		controller.pause().resume();
		assertEquals(URL + "/replay", web.getUrl());
	}

	@Test
	public void opensOnAPhoneWithoutDeviceIdBeforeAnyoneSignsIn() throws Exception {
		TestComments.device(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		DBManager db = new DBManager(activity);
		db.openDatabase();
		// Clears the stored login so the rebuilt screen starts signed out.
		db.getDatabase().execSQL("delete from login_user");
		// The rebuilt screen has to reach the fold prompt with count 2 even without a device id.
		activity = Robolectric.buildActivity(video_Content_zb.class, activity.getIntent()).setup().get();
		TestPages.waitFor(() -> text(R.id.hint).equals("点击收起：(2)："));
	}
}
