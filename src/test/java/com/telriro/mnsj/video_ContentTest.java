/*
 * Drives the video_Content screen through Robolectric. start() seeds two comments under a topic
 * key made from the title plus "sp", then builds the screen with url and title extras through an
 * ActivityController that the tests keep. The tests check the page the web view loaded, the
 * comment list and its count hint, sending, reply-by-tap and turning the screen. Comment loading
 * is not finished when setup() returns, so each check first waits through TestPages.waitFor for
 * the adapter or the hint to change.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.adapter.DBManager;
import com.sohu.cyan.android.sdk.entity.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class video_ContentTest {
	static final String URL = "http://v.4399pk.com/mnsj/video_323371.htm";
	String title = "怪物大讲解" + System.nanoTime(); // its own comment topic in the shared in-memory server
	ActivityController<video_Content> controller;
	video_Content activity;
	PullToRefreshListView comments;
	ListView list;

	// the home carousel's tap, with two comments already on the video
	@Before
	public void start() throws Exception {
		// Called before the activity is built, so the screen starts with this device id in place;
		// the last test repeats the build with it set to null.
		TestComments.device("860000000000001");
		// The seeded contents go in oldest first and the list shows newest first, so 第二 ends up at
		// position 0.
		TestComments.seed(title + "sp", "老王", null, "第一", "第二");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), video_Content.class)
				.putExtra("url", URL).putExtra("title", title);
		// setup() runs create, start, resume and visible, so the views exist and the first load
		// has been asked for when it returns.
		controller = Robolectric.buildActivity(video_Content.class, intent).setup();
		activity = controller.get();
		comments = activity.findViewById(R.id.htmllistshow);
		// The tests detect a finished load by this list's adapter becoming non-null or a different
		// object.
		list = comments.getRefreshableView();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the edit box and taps send, the path a user takes; results are read afterwards from
	 * the hint or a toast.
	 */
	void send(String comment) {
		((EditText) activity.findViewById(R.id.edit)).setText(comment);
		activity.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void showsThePageAndItsCommentsSendsRepliesToANameAndTurnsTheScreen() throws Exception {
		assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.video_webview)).getLastLoadedUrl());
		assertEquals(title, text(R.id.webtitle));

		TestPages.waitFor(() -> list.getAdapter() != null);
		assertEquals("用户留言(2)：", text(R.id.hint));
		assertEquals("第二", ((Comment) list.getItemAtPosition(0)).content);

		send("顶");
		// The send is known to be done when the hint reaches 3; only then are the count and order
		// checked.
		TestPages.waitFor(() -> text(R.id.hint).equals("用户留言(3)："));
		assertEquals(3, list.getCount());
		assertEquals("顶", ((Comment) list.getItemAtPosition(0)).content);

		// Row 2 is the oldest of the three, 第一 by 老王. Tapping it puts @ and that nickname into the
		// edit box, ready for a reply. getView builds a fresh row to pass as the clicked view.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("@老王", text(R.id.edit));

		activity.findViewById(R.id.video_landport).performClick();
		assertEquals("全屏不显示该按扭，点击切换竖屏", text(R.id.video_landport));
		// the phone turns as asked; the same screen stays and the next tap turns it back
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange keeps the same instance only when the activity handles orientation
		// changes itself; otherwise Robolectric recreates it and the next assert fails.
		controller.configurationChange(turned);
		assertEquals(activity, controller.get());
		activity.findViewById(R.id.video_landport).performClick();
		// The second tap asks for portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		TestPages.waitFor(() -> list.getAdapter() != null);
		ListAdapter opened = list.getAdapter();
		// A pull-down refresh, then a wait for its new adapter, so the empty send below does not
		// race a pending load.
		TestComments.pull(comments, false);
		TestPages.waitFor(() -> list.getAdapter() != opened);
		// A single space has to be rejected like empty text.
		send(" ");
		TestComments.idle();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The hint and the count still show only the two seeded comments, so nothing was posted.
		assertEquals("用户留言(2)：", text(R.id.hint));
		assertEquals(2, list.getCount());
	}

	@Test
	public void opensOnAPhoneWithoutDeviceIdBeforeAnyoneSignsIn() throws Exception {
		TestComments.device(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		DBManager db = new DBManager(activity);
		db.openDatabase();
		// Clears any stored login so that the rebuilt screen starts signed out.
		db.getDatabase().execSQL("delete from login_user");
		// Reuses the first activity's intent, so the url and title, and with them the seeded
		// topic, stay the same.
		activity = Robolectric.buildActivity(video_Content.class, activity.getIntent()).setup().get();
		TestPages.waitFor(() -> text(R.id.hint).equals("用户留言(2)："));
	}
}
