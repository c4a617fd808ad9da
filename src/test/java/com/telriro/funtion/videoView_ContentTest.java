/*
 * Exercises the video page screen. Each test serves or withholds an HTML page through TestPages,
 * then start builds videoView_Content with a url and this run's title. The test then waits for
 * asynchronous results: the VideoView path, the comment list adapter, the hint count and toasts.
 * setUp seeds one comment under the unique title, so a topic that loads starts with that single
 * comment.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestComments;
import com.telriro.mnsj.TestPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class videoView_ContentTest {
	/**
	 * This is the address the served page's embed tag points to, and the first test expects it
	 * back as the VideoView path.
	 */
	static final String MP4 = "http://vedio.5054399.com/mnsj/323371.mp4";
	String title = "怪物大讲解" + System.nanoTime(); // its own comment topic in the shared in-memory server
	videoView_Content activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a cleared page list and a set device id, with one comment seeded
		// under title; the first test's hint of "1" is that comment.
		TestPages.reset();
		TestComments.device("860000000000001");
		TestComments.seed(title, "阿强", null, "好视频");
	}

	/**
	 * Call this only after the test has registered its page. list is the ListView inside the
	 * pull-to-refresh view, and tests read comments from it by position.
	 */
	void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), videoView_Content.class)
				.putExtra("url", "http://v.4399pk.com/mnsj/video_323371.htm").putExtra("title", title);
		activity = Robolectric.buildActivity(videoView_Content.class, intent).setup().get();
		list = activity.<PullToRefreshListView>findViewById(R.id.htmllistshow).getRefreshableView();
	}

	ShadowVideoView video() {
		return shadowOf((VideoView) activity.findViewById(R.id.video));
	}

	String hint() {
		return ((TextView) activity.findViewById(R.id.hint)).getText().toString();
	}

	@Test
	public void playsTheVideoOfThePageAndShowsItsComments() throws Exception {
		TestPages.serve("/mnsj/video_323371.htm", "<html><body><h1>怪物大讲解</h1><div class=\"video\">"
				+ "<embed src=\"" + MP4 + "\" type=\"video/mp4\"></div></body></html>", "UTF-8");
		start();
		// Loading finishes asynchronously, so the test waits for the comment adapter before it
		// reads the video state and the hint.
		TestPages.waitFor(() -> list.getAdapter() != null);
		assertEquals(MP4, video().getVideoPath());
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		assertEquals("1", hint());
		assertEquals("好视频", ((Comment) list.getItemAtPosition(0)).content);

		// the send bar is on the phone's screen below the video
		TestComments.layout(activity.getWindow().getDecorView());
		// at[1] is the button's top in window coordinates, so top plus height at most 800 means
		// the whole button fits within that height.
		int[] at = new int[2];
		activity.findViewById(R.id.send_btn).getLocationInWindow(at);
		assertTrue(at[1] + activity.findViewById(R.id.send_btn).getHeight() <= 800);

		((EditText) activity.findViewById(R.id.edit)).setText("学会了");
		activity.findViewById(R.id.send_btn).performClick();
		// Sending is asynchronous. The hint moving from 1 to 2 shows the new comment arrived, and
		// the comment then sits at position 0, so the newest comment is listed first.
		TestPages.waitFor(() -> hint().equals("2"));
		assertEquals("学会了", ((Comment) list.getItemAtPosition(0)).content);

		// The landscape button only changes the requested orientation, and that request is what
		// gets checked.
		activity.findViewById(R.id.video_landport).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void aMissingPageGivesNoVideoAndNoComments() throws Exception {
		TestPages.serve("/mnsj/other.htm", "", "UTF-8"); // the server is up, the video's page is not there
		start();
		// One toast marks the failed load. The request log shows the video page path was still
		// asked for, even though only other.htm is served.
		TestPages.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("/mnsj/video_323371.htm", TestPages.requested.get(0));
		assertNull(video().getVideoPath());
		assertNull(list.getAdapter());
	}

	@Test
	public void opensOnAPhoneWithoutDeviceId() throws Exception {
		// Without a device id the screen must still open. The ANDROID_ID setting is filled in, and
		// the intent's title still reaches webtitle once the load's toast appears.
		TestComments.device(null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		start();
		TestPages.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(title, ((TextView) activity.findViewById(R.id.webtitle)).getText().toString());
	}

	@Test
	public void aFailedPullForMoreCommentsEndsTheRefresh() throws Exception {
		start(); // no page, so no comment topic to page through
		TestPages.waitFor(() -> ShadowToast.shownToastCount() == 1);
		PullToRefreshListView comments = activity.findViewById(R.id.htmllistshow);
		// Passing true pulls up for the next page. With no topic the fetch fails, which brings a
		// second toast, hides the footer and leaves curPageNo at 1.
		TestComments.pull(comments, true);
		TestPages.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(comments.isShownFooter());
		assertEquals(1, activity.curPageNo);
	}
}
