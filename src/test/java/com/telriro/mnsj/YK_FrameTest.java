/*
 * Tests the video tabs 5, 6 and 7 of MainActivity against pages served by TestPages. soku and huya
 * build result markup in the two list formats the tabs parse, and shown reads back what each grid
 * row displays, so a test compares the names it put in with the names that come out. Each test
 * gets a new activity, a readable device id and an empty page map. open taps a tab and waits for
 * the first adapter, and reload waits for a different adapter. Pull-ups go through
 * TestComments.pull, and every wait idles the main looper between polls.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.cloud.mnsj.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video tabs YK_Frame (5), YK_Frame_TQ (6) and YK_Frame_ZB (7) of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class YK_FrameTest {
	/**
	 * Without a query, a page served at this path answers any query on it, so one body covers
	 * every sort order that has no more specific key.
	 */
	static final String SOKU = "/search_video/q_迷你世界_limitdate_0";
	/**
	 * Tests append 1, 2 or 3 after orderby= to pick a sort order.
	 */
	static final String QUERY = "?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=";
	MainActivity activity;
	PullToRefreshGridView pull;
	GridView grid;

	@Before
	public void setUp() {
		TestPages.reset();
		TestComments.device("860000000000001");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A soku result page with one video per name (its id is "id" + name). */
	public static String soku(String... names) {
		// Each video carries its name three ways: as _log_vid "id" plus the name, in the href as
		// id_ plus the name plus .html, and as the title. For soku("a") the vid is "ida", and the
		// tests expect the url, realurl and title extras built from these.
		StringBuilder s = new StringBuilder("<div class='sk-vlist clearfix'>");
		for (String n : names) {
			s.append("<div class='v'><div class='v-thumb'><img src='/i.jpg'><div class='v-thumb-tagrb'><span class='v-time'>03:20")
					.append("</span></div></div><div class='v-link'><a _log_vid='id").append(n)
					.append("' href='http://v.youku.com/v_show/id_").append(n).append(".html'></a></div>")
					.append("<div class='v-meta va'><div class='v-meta-title'><a title='").append(n).append("'></a></div>")
					.append("<div class='v-meta-entry'><div class='v-meta-data'><span class='username'>阿木</span>")
					.append("<span class='r'>2天前</span><span class='pub'>1万</span></div></div></div></div>");
		}
		return s.append("</div>").toString();
	}

	/** The texts the grid's items show in the view with this id. */
	public static List<String> shown(GridView grid, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		// A null adapter gives an empty list instead of an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A row without a child with this id makes the cast or the getText call throw.
			texts.add(((TextView) adapter.getView(i, null, grid).findViewById(id)).getText().toString());
		}
		return texts;
	}

	void open(int tab) throws Exception {
		((ViewGroup) activity.findViewById(R.id.bottomll)).getChildAt(tab).performClick();
		// Runs the tab switch before the grid is looked up; the list is fetched off the main
		// thread, so waitFor keeps idling until an adapter is set.
		shadowOf(activity.getMainLooper()).idle();
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		grid = pull.getRefreshableView();
		TestPages.waitFor(() -> grid.getAdapter() != null);
	}

	/** Clicks v and waits until the grid holds a newly fetched list. */
	void reload(View v) throws Exception {
		// The wait compares identity, so it ends only when the grid gets a different adapter
		// object; a reload that refilled the old adapter would time out.
		Adapter before = grid.getAdapter();
		v.performClick();
		TestPages.waitFor(() -> grid.getAdapter() != before);
	}

	void clickItem(int position) {
		// position also serves as the item id given to the click listener.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void videosSortSearchAndNextPage() throws Exception {
		// The bare key answers order 1, since no key with orderby=1 is served, while orders 3 and
		// 2 get their own bodies.
		TestPages.serve(SOKU, soku("视频一", "视频二"), "UTF-8");
		TestPages.serve(SOKU + QUERY + "3", soku("最多播放"), "UTF-8");
		TestPages.serve(SOKU + QUERY + "2", soku("最新发布"), "UTF-8");
		open(5);
		assertEquals(Arrays.asList("视频一", "视频二"), shown(grid, R.id.content));
		// The toast counts the two items parsed from the page.
		assertEquals("数据获取2条", ShadowToast.getTextOfLatestToast());
		// Opening the tab asks for order 1, which falls back to the bare SOKU page.
		assertTrue(TestPages.requested.contains(SOKU + QUERY + "1"));

		clickItem(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("id视频二", intent.getStringExtra("url"));
		assertEquals("http://v.youku.com/v_show/id_视频二.html", intent.getStringExtra("realurl"));
		assertEquals("视频二", intent.getStringExtra("title"));

		// 最多播放, 最新发布, 综合排序: each fetches its order afresh
		int[] buttons = { R.id.zdbf, R.id.zxfb, R.id.zhpx };
		// Button i expects order "321".charAt(i): zdbf asks for 3 and zxfb for 2, and zhpx asks
		// for 1, which falls back to the bare page and so puts 视频一 first.
		for (int i = 0; i < 3; i++) {
			// Clearing the log before each click makes the contains check see only this reload's
			// requests.
			TestPages.requested.clear();
			reload(activity.findViewById(buttons[i]));
			assertTrue(TestPages.requested.contains(SOKU + QUERY + "321".charAt(i)));
			assertEquals(new String[] { "最多播放", "最新发布", "视频一" }[i], shown(grid, R.id.content).get(0));
		}

		TestPages.serve("/search_video/q_迷你世界火山", soku("火山一"), "UTF-8");
		// Page 2 is served under its full query, so only a request for that exact page gets 火山二.
		TestPages.serve("/search_video/q_迷你世界火山_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=2", soku("火山二"), "UTF-8");
		EditText box = (EditText) activity.findViewById(R.id.searchcontent);
		box.setText("火山");
		reload(activity.findViewById(R.id.google));
		// The typed text follows the game's name in both the path and the kb parameter; the first
		// page is answered by the bare search path served above.
		assertTrue(TestPages.requested.contains("/search_video/q_迷你世界火山?f=1&kb=02114040kv41000_迷你世界_迷你世界火山_rp=1498922860598S2D"));
		// After the search the box's hint quotes the term.
		assertEquals("搜索'火山'的结果", box.getHint().toString());
		assertEquals(Arrays.asList("火山一"), shown(grid, R.id.content));

		// pull-up: the search's second page joins the list
		TestComments.pull(pull, true);
		// A count of 2 means page 2 was appended to the first page's item. The toast reports the
		// one new item, and the footer is hidden again afterwards.
		TestPages.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("火山一", "火山二"), shown(grid, R.id.content));
		assertEquals("再挖取1条", ShadowToast.getTextOfLatestToast());
		assertFalse(pull.isShownFooter());
	}

	@Test
	public void qingshuiPages() throws Exception {
		// Opening the tab appends page 1 to this query, and a pull-up appends page 2.
		String tq = "/search_video/q_汤米清水_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
		TestPages.serve(tq + "1", soku("清水一", "清水二"), "UTF-8");
		TestPages.serve(tq + "2", soku("清水三"), "UTF-8");
		open(6);
		assertEquals(Arrays.asList("清水一", "清水二"), shown(grid, R.id.content));

		TestComments.pull(pull, true);
		// The third item, at position 2, can only come from page 2, so the tap proves the appended
		// row opens correctly.
		TestPages.waitFor(() -> grid.getAdapter().getCount() == 3);
		clickItem(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("id清水三", intent.getStringExtra("url"));
		assertEquals("http://v.youku.com/v_show/id_清水三.html", intent.getStringExtra("realurl"));
		assertEquals("清水三", intent.getStringExtra("title"));
	}

	/**
	 * Each li links to the stream address and has an anchor titled with the name; this tab passes
	 * that href as url and sets no realurl.
	 */
	static String huya(String... names) {
		StringBuilder s = new StringBuilder("<ul class='live-list clearfix'>");
		for (String n : names) {
			s.append("<li><a href='http://www.huya.com/").append(n).append("'><img class='pic' data-original='/i.jpg'></a>")
					.append("<a title='").append(n).append("'>").append(n).append("</a></li>");
		}
		return s.append("</ul>").toString();
	}

	@Test
	public void liveTabOnePage() throws Exception {
		TestPages.serve("/g/2683", huya("主播一", "主播二"), "UTF-8");
		open(7);
		assertEquals(Arrays.asList("主播一", "主播二"), shown(grid, R.id.content));
		clickItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.huya.com/主播一", intent.getStringExtra("url"));
		assertNull(intent.getStringExtra("realurl"));
		assertEquals("主播一", intent.getStringExtra("title"));

		// the sort buttons fetch soku's lists and read them as soku pages
		TestPages.serve(SOKU, soku("热门"), "UTF-8");
		// The sort request goes to the SOKU list path and the grid shows the soku-format page, so
		// this tab's sort buttons reuse that source and parser.
		reload(activity.findViewById(R.id.zdbf));
		assertTrue(TestPages.requested.contains(SOKU + QUERY + "3"));
		assertEquals(Arrays.asList("热门"), shown(grid, R.id.content));

		// this tab has one page: pull-up says so and fetches nothing
		int asked = TestPages.requested.size();
		// asked holds the log size before the pull, so the equality afterwards proves the pull
		// made no request.
		TestComments.pull(pull, true);
		TestPages.waitFor(() -> !pull.isShownFooter());
		assertEquals("木有啦~~到底啦~~", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, TestPages.requested.size());
	}

	@Test
	public void failedFetchesAndEmptySearch() throws Exception {
		// Starts the server with only the bare root served, so every request the tab makes gets a
		// 404.
		TestPages.serve("/", "", "UTF-8"); // the server runs, the tab's pages are not there: 404
		((ViewGroup) activity.findViewById(R.id.bottomll)).getChildAt(5).performClick();
		// The tab is clicked directly instead of through open, which would wait for an adapter
		// that a failed fetch never sets.
		TestPages.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		grid = pull.getRefreshableView();
		assertNull(grid.getAdapter());

		// The failed pull must add exactly one toast to this baseline: the failure message.
		int toasts = ShadowToast.shownToastCount();
		TestComments.pull(pull, true);
		TestPages.waitFor(() -> !pull.isShownFooter());
		// Even with no first page loaded, the pull asks for page 2 of the default search, ordered
		// by 1.
		assertTrue(TestPages.requested.contains("/search_video/q_迷你世界_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=2"));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
		assertNull(grid.getAdapter());

		// an empty box searches the game's name itself
		activity.findViewById(R.id.google).performClick();
		// The second toast after the baseline marks the search's failed fetch as finished.
		TestPages.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// The path and the kb parameter carry the game's name with nothing after it, and the hint
		// below quotes an empty term.
		assertTrue(TestPages.requested.contains("/search_video/q_迷你世界?f=1&kb=02114040kv41000_迷你世界_迷你世界_rp=1498922860598S2D"));
		assertEquals("搜索''的结果", ((EditText) activity.findViewById(R.id.searchcontent)).getHint().toString());
	}
}
