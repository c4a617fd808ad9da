/*
 * Tests the two video list screens, sp_MainList and sp_MainList_zb, against pages served by
 * TestPages. album() and fun() build HTML in the two layouts the screens parse, and start() opens
 * a screen with url and name extras and waits for its grid. The tests check the title line, the
 * fields parsed into each cell, the PlayerActivity intent an item tap starts, the sort buttons,
 * the search box, paging by pull-up, a failed fetch and the last page. TestPages.reset() runs
 * before each test.
 */
package com.youku.cloud.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telriro.mnsj.TestComments;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestPages;
import com.telriro.mnsj.YK_FrameTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** sp_MainList and sp_MainList_zb, opened from MoreList's channel grids with url and name. */
@RunWith(RobolectricTestRunner.class)
public class sp_MainListTest {
	/**
	 * Pages are served by path only, so the query string here has no effect on which page is
	 * returned.
	 */
	static final String ALBUM = "http://list.youku.com/albumlist/show/id_50284528.html?spm=a2h0k.8191403.0.0&sf=11001";
	static final String ID = "XMjg4NzQ1NjY4MA=="; // a youku video id; the page links to //v.youku.com/v_show/id_<id>.html
	Activity activity;
	PullToRefreshGridView pull;
	GridView grid;

	@Before
	public void setUp() {
		TestPages.reset();
	}

	/** A youku album page, one video per name. */
	static String album(String... names) {
		// Each name becomes one cell. The a tag's title gives the cell title and its href carries
		// ID, while the info lists give the uploader, length and age that appear in the username
		// and time texts.
		StringBuilder s = new StringBuilder("<div id='playList' class='fix'>");
		for (String n : names) {
			s.append("<div class='yk-col4 yk-pack p-list mb16'><div class='p-thumb'><a title='").append(n)
					.append("' href='//v.youku.com/v_show/id_").append(ID).append(".html'></a><img src='/i.jpg'></div>")
					.append("<ul class='p-info pos-bottom'><li class='status hover-hide'><span><span>05:00</span></span></li></ul>")
					.append("<ul class='info-list'><li class='txt-oneline'><span><a>小狐妖</a></span></li><li>3天前</li></ul></div>");
		}
		return s.append("</div>").toString();
	}

	/**
	 * One cell in the other layout: title and link sit in v-link, and the play count sits in
	 * v-num.
	 */
	static String fun(String name) {
		return "<div class='yk-row'><div class='yk-col4'><div class='v'><div class='v-thumb'><img src='//fun.youku.com/i.jpg'></div>"
				+ "<div class='v-link'><a title='" + name + "' href='//v.youku.com/v_show/id_" + ID + ".html'></a></div>"
				+ "<div class='v-meta va'><div class='v-meta-entry'><span class='v-num'>1万</span></div></div></div></div></div>";
	}

	/** 最新发布 loads a new list beside the one shown; pull-up then adds its page 2. */
	void sortThenNextPage(String first, String second) throws Exception {
		// The zxfb sort fetches the first path; pull-up after it asks for the orderby_2 path,
		// which serves the second page.
		TestPages.serve("/search_video/q_部落冲突_limitdate_0", first, "UTF-8");
		TestPages.serve("/search_video/q_部落冲突_orderby_2_limitdate_0", second, "UTF-8");
		// Kept so the line after the reload can check this old adapter directly, even though the
		// grid now holds a new one.
		Adapter shown = grid.getAdapter();
		reload(activity.findViewById(R.id.zxfb));
		assertEquals(0, shown.getCount()); // cleared, not refilled by the loading thread
		// Pull-up appends page 2 to the sorted list, giving two cells: 排序, then 第二页.
		TestComments.pull(pull, true);
		TestPages.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertTrue(TestPages.requested.contains("/search_video/q_部落冲突_orderby_2_limitdate_0?site=14&_lg=1&page=2"));
		assertEquals(Arrays.asList("排序", "第二页"), YK_FrameTest.shown(grid, R.id.content));
	}

	void start(Class<? extends Activity> screen, String url, String name) throws Exception {
		Intent intent = new Intent().putExtra("url", url).putExtra("name", name);
		activity = Robolectric.buildActivity(screen, intent).setup().get();
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		grid = pull.getRefreshableView();
		TestPages.waitFor(() -> grid.getAdapter() != null);
	}

	/**
	 * A reload counts as done once the grid holds a different adapter object, not when a count
	 * changes.
	 */
	void reload(View v) throws Exception {
		Adapter before = grid.getAdapter();
		v.performClick();
		TestPages.waitFor(() -> grid.getAdapter() != before);
	}

	Intent clickItem(int position) {
		// A null view is enough, because the screen's listener works from the position alone.
		grid.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void albumButtonsAndSearch() throws Exception {
		TestPages.serve("/albumlist/show/id_50284528.html", album("第一集", "第二集"), "UTF-8");
		start(sp_MainList.class, ALBUM, "亚当熊");
		assertEquals(">> 亚当熊 的视频", ((TextView) activity.findViewById(R.id.webhtmltitle)).getText().toString());
		assertEquals(Arrays.asList("第一集", "第二集"), YK_FrameTest.shown(grid, R.id.content));
		assertEquals(Arrays.asList("用户：小狐妖", "用户：小狐妖"), YK_FrameTest.shown(grid, R.id.username));
		assertEquals("播放时间：05:00      次数：3天前", YK_FrameTest.shown(grid, R.id.time).get(0));

		// Item 1 is 第二集: url is the bare id taken from the href, realurl is the link with http:
		// added, and title comes from the a tag.
		Intent intent = clickItem(1);
		assertEquals(ID, intent.getStringExtra("url"));
		assertEquals("http://v.youku.com/v_show/id_" + ID + ".html", intent.getStringExtra("realurl"));
		assertEquals("第二集", intent.getStringExtra("title"));

		// HeroHandle: 最新发布, 最多播放, 综合排序 each fetch their order afresh
		TestPages.serve("/search_video/q_部落冲突_limitdate_0", album("排序"), "UTF-8");
		int[] buttons = { R.id.zxfb, R.id.zdbf, R.id.zhpx };
		for (int i = 0; i < 3; i++) {
			// Cleared for each button, so contains() sees only that button's request.
			TestPages.requested.clear();
			reload(activity.findViewById(buttons[i]));
			// All three buttons ask for the same path and differ only in orderby; "231" indexed by
			// i gives 2, 3 and 1 for zxfb, zdbf and zhpx.
			assertTrue(TestPages.requested.contains("/search_video/q_部落冲突_limitdate_0?site=14&_lg=1&orderby=" + "231".charAt(i)));
			assertEquals(Arrays.asList("排序"), YK_FrameTest.shown(grid, R.id.content));
		}

		// SearchHandle
		TestPages.serve("/search_video/q_迷你世界火山", album("火山"), "UTF-8");
		((EditText) activity.findViewById(R.id.searchcontent)).setText("火山");
		reload(activity.findViewById(R.id.google));
		// The typed text follows a fixed prefix in the path, and the whole query string must match
		// exactly.
		assertTrue(TestPages.requested.contains("/search_video/q_迷你世界火山?f=1&kb=02122010kv41000_部落冲突_迷你世界火山_rp=1453285980219wzM"));
		assertEquals(Arrays.asList("火山"), YK_FrameTest.shown(grid, R.id.content));
	}

	@Test
	public void funChannel() throws Exception {
		String page = "<div class='yk-row'><div class='yk-col4'><div class='v'><div class='v-thumb'><img src='//fun.youku.com/i.jpg'></div>"
				+ "<div class='v-link'><a title='吐槽一' href='//v.youku.com/v_show/id_" + ID + ".html'></a></div>"
				+ "<div class='v-meta va'><div class='v-meta-entry'><span class='v-num'>12万</span></div></div></div></div></div>";
		TestPages.serve("/index/drama", page, "UTF-8");
		// Served by path, so the query in this url is ignored.
		start(sp_MainList_zb.class, "http://fun.youku.com/index/drama?spm=a2hfu.20021538.nav-second.5~1~3!5~A", "爆笑网剧");
		assertEquals(">> 爆笑网剧 的视频", ((TextView) activity.findViewById(R.id.webhtmltitle)).getText().toString());
		assertEquals(Arrays.asList("吐槽一"), YK_FrameTest.shown(grid, R.id.content));
		// In this layout the time field shows only the play count.
		assertEquals(Arrays.asList("播放次数：12万"), YK_FrameTest.shown(grid, R.id.time));

		Intent intent = clickItem(0);
		assertEquals(ID, intent.getStringExtra("url"));
		assertEquals("http://v.youku.com/v_show/id_" + ID + ".html", intent.getStringExtra("realurl"));
		assertEquals("吐槽一", intent.getStringExtra("title"));

		TestPages.serve("/search_video/q_部落冲突_limitdate_0", page, "UTF-8");
		reload(activity.findViewById(R.id.zdbf));
		// On this screen too, zdbf asks for orderby=3.
		assertTrue(TestPages.requested.contains("/search_video/q_部落冲突_limitdate_0?site=14&_lg=1&orderby=3"));
	}

	@Test
	public void sortAndNextPage() throws Exception {
		TestPages.serve("/albumlist/show/id_50284528.html", album("第一集"), "UTF-8");
		start(sp_MainList.class, ALBUM, "亚当熊");
		sortThenNextPage(album("排序"), album("第二页"));
	}

	@Test
	public void funChannelSortNextPageAndGoogleHandle() throws Exception {
		TestPages.serve("/index/drama", fun("吐槽一"), "UTF-8");
		start(sp_MainList_zb.class, "http://fun.youku.com/index/drama", "爆笑网剧");
		sortThenNextPage(fun("排序"), fun("第二页"));
		((EditText) activity.findViewById(R.id.searchcontent)).setText("火山");
		((sp_MainList_zb) activity).GoogleHandle(null); // reads the search box
	}

	@Test
	public void failedFetchAndLastPage() throws Exception {
		TestPages.serve("/", "", "UTF-8"); // the server runs, the album is not there: 404
		// Started without a name extra, which also checks the screen copes without one.
		activity = Robolectric.buildActivity(sp_MainList.class, new Intent().putExtra("url", ALBUM)).setup().get();
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		grid = pull.getRefreshableView();
		// The failed fetch shows up only as a toast; the grid stays empty.
		TestPages.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getCount());

		// the list has one page: pull-up says so and fetches nothing
		int asked = TestPages.requested.size();
		TestComments.pull(pull, true);
		// The wait ends once the footer hides again; the unchanged request count shows pull-up
		// fetched nothing.
		TestPages.waitFor(() -> !pull.isShownFooter());
		assertEquals("木有啦~~到底啦~~", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, TestPages.requested.size());
	}
}
