/*
 * Robolectric tests for SearchWebList, the search results screen, with result pages served through
 * TestPages for two keywords. results builds a list in the markup the screen reads: one li per
 * title with a link, an image, a summary and a time. The tests cover a search started from the
 * home screen, a failed fetch followed by searches from the screen's own box, pull-down reload and
 * pull-up end, and new results reaching the list only through the main-thread handler. searches
 * counts recorded search requests, and pull fakes a drag gesture.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.mnsj.HomeFrameTest;
import com.telriro.mnsj.MainActivity;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestPages;
import com.telriro.mnsj.Web_Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchWebListTest {
	SearchWebList activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		TestPages.reset();
		// The query served is 迷你世界 plus the keyword, which is what a search for 钻石 or 黑龙 requests.
		TestPages.serve("/search.html?type=news&w=迷你世界钻石", results("钻石在哪", "钻石怎么挖"), "UTF-8");
		TestPages.serve("/search.html?type=news&w=迷你世界黑龙", results("黑龙打法"), "UTF-8");
	}

	private static String results(String... titles) {
		// The shown() checks prove the screen reads the title from h4, the summary from m-info and
		// the date from m-time.
		StringBuilder page = new StringBuilder("<ul class='m-newslist j-lazyimg'>");
		for (int i = 0; i < titles.length; i++) {
			// Item i gets link i.html, image i.jpg, summary 简介i and a time whose last digit is
			// i+1.
			page.append("<li><a class='m-pic' href='http://news.4399.com/mnsj/" + i + ".html'>"
					+ "<img src='http://newsimg.5054399.com/" + i + ".jpg'></a><h4><a>" + titles[i] + "</a></h4>"
					+ "<p class='m-info'>简介" + i + "</p><p class='m-time'>2017-07-0" + (i + 1) + "</p></li>");
		}
		return page.append("</ul>").toString();
	}

	private void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(SearchWebList.class, intent).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.gllistshow)).getRefreshableView();
		TestPages.waitFor(() -> list.getAdapter() != null);
	}

	private String shown(int position, int id) {
		// Builds a fresh row with no convertView, so the check reads exactly what the adapter
		// binds for that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Job 5: a keyword typed on Home lists the served results; an item opens Web_Content. */
	@Test
	public void homeSearchListsServedResults() throws Exception {
		MainActivity home = HomeFrameTest.start();
		((EditText) home.findViewById(R.id.myet)).setText("钻石");
		home.findViewById(R.id.search).performClick();
		// Opens the intent the home screen started, carrying the URL and keyword it built.
		open(shadowOf(home).getNextStartedActivity());
		assertEquals(">> 搜索'钻石'的结果", ((TextView) activity.findViewById(R.id.webhtmltitle)).getText().toString());
		// The count toast reflects the two items served for 钻石.
		assertEquals("搜索到2条", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());
		assertEquals("钻石在哪", shown(0, R.id.title));
		assertEquals("简介0", shown(0, R.id.content));
		assertEquals("2017-07-01", shown(0, R.id.date));
		assertEquals("钻石怎么挖", shown(1, R.id.title));
		// Clicking position 1 passes that item's link and title to Web_Content.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.4399.com/mnsj/1.html", intent.getStringExtra("url"));
		assertEquals("钻石怎么挖", intent.getStringExtra("title"));
	}

	/** A failed fetch says so and lists nothing; the list's own box: empty → toast, a keyword replaces the results. */
	@Test
	public void failedFetchAndSearchAgain() throws Exception {
		// The 无 query is not served, so this fetch fails.
		activity = Robolectric.buildActivity(SearchWebList.class, new Intent().putExtra("url",
				"http://www.4399.cn/search.html?type=news&w=迷你世界无").putExtra("searchcontent", "无")).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.gllistshow)).getRefreshableView();
		TestPages.waitFor(() -> "是不是没流量啦。。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
		// An empty box is refused with a toast and sends no request: the count stays at the one
		// failed fetch.
		activity.findViewById(R.id.google).performClick();
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, searches());
		((EditText) activity.findViewById(R.id.etcontent)).setText("钻石");
		activity.findViewById(R.id.google).performClick();
		TestPages.waitFor(() -> list.getCount() == 2);
		((EditText) activity.findViewById(R.id.etcontent)).setText("黑龙");
		// The second search replaces the rows instead of appending: one item afterwards.
		activity.findViewById(R.id.google).performClick();
		TestPages.waitFor(() -> "搜索到1条".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());
		assertEquals("黑龙打法", shown(0, R.id.title));
	}

	/** Pull-down fetches the page again without doubling it; pull-up finds no further page. */
	@Test
	public void pullDownReloadsPullUpEnds() throws Exception {
		open(new Intent().putExtra("url", "http://www.4399.cn/search.html?type=news&w=迷你世界钻石").putExtra("searchcontent", "钻石"));
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.gllistshow);
		// Dragging 400 px down reloads; the wait needs a second request and a second toast, and
		// two rows after it show the reload replaced them.
		pull(ptr, 400);
		TestPages.waitFor(() -> searches() == 2 && ShadowToast.shownToastCount() == 2);
		assertEquals(2, list.getCount());
		// A 400 px upward drag ends with the bottom toast and no further request.
		pull(ptr, -400);
		TestPages.waitFor(() -> "木有啦~~到底啦~~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, searches());
		assertEquals(2, list.getCount());
	}

	/** A new search fills the shown list only when the main thread hands the results on. */
	@Test
	public void searchAgainHandsResultsOnMainThread() throws Exception {
		open(new Intent().putExtra("url", "http://www.4399.cn/search.html?type=news&w=迷你世界钻石").putExtra("searchcontent", "钻石"));
		Adapter shown = list.getAdapter();
		((EditText) activity.findViewById(R.id.etcontent)).setText("黑龙");
		activity.findViewById(R.id.google).performClick();
		// Polls handler.hasMessages(1) at most 200 times at 50 ms, about 10 seconds.
		for (int i = 0; i < 200 && !activity.handler.hasMessages(1); i++) {
			Thread.sleep(50); // the worker is done; the main looper has not run yet
		}
		// The adapter shown before now reports 0 rows: its data was emptied while the new results
		// wait in the queued message.
		assertEquals(0, shown.getCount());
		// Only after the main looper handles the message does the list get a different adapter.
		TestPages.waitFor(() -> list.getAdapter() != shown);
		assertEquals("黑龙打法", shown(0, R.id.title));
	}

	private static long searches() {
		// Counts every recorded request whose path starts with /search.html, for any keyword.
		return TestPages.requested.stream().filter(r -> r.startsWith("/search.html")).count();
	}

	private static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the drag is one move of dy pixels from y=500,
		// positive meaning down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}
}
