/*
 * Checks the two guide-list tabs of MainActivity. A tab click brings in the fragment, which
 * fetches a GB2312 list page from TestPages and fills a pull-to-refresh grid. A pull-down fetches
 * the page again and replaces the adapter, and an item click starts Web_Content with the item's
 * link and name. Both tabs share listReloadAndOpen and differ only in tab index and path.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The guide tabs GL_Frame_ListDl (1, 电路) and GL_Frame_ListZz (2, 地图) of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GL_Frame_ListTest {
	MainActivity activity;
	PullToRefreshGridView pull;
	GridView grid;

	@Before
	public void setUp() {
		TestPages.reset();
		TestComments.device("860000000000001");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A 4399 list page with one picture link per name (the link is /mnsj/ + name + .html). */
	static String list(String... names) {
		// For names 电路入门 and 自动门 this gives one ul with two li. Each li holds an anchor to
		// /mnsj/<name>.html with an image and the name as its text.
		StringBuilder s = new StringBuilder("<ul class='clist l170 cf'>");
		for (String n : names) {
			s.append("<li><a href='http://news.4399.com/mnsj/").append(n).append(".html'><img src='/g.jpg'>")
					.append(n).append("</a></li>");
		}
		return s.append("</ul>").toString();
	}

	void open(int tab) throws Exception {
		((ViewGroup) activity.findViewById(R.id.bottomll)).getChildAt(tab).performClick();
		// Idling the main looper lets the tab's fragment transaction run, so mygridview exists
		// before it is looked up.
		shadowOf(activity.getMainLooper()).idle();
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		grid = pull.getRefreshableView();
		TestPages.waitFor(() -> grid.getAdapter() != null);
	}

	void listReloadAndOpen(int tab, String path) throws Exception {
		TestPages.serve(path, list("电路入门", "自动门"), "GB2312");
		open(tab);
		assertEquals(Arrays.asList("电路入门", "自动门"), YK_FrameTest.shown(grid, R.id.tv_item));
		// The toast counts the parsed items: two names give 数据获取2条.
		assertEquals("数据获取2条", ShadowToast.getTextOfLatestToast());

		// pull-down fetches the page again and shows it in place of the old list
		TestPages.serve(path, list("新地图"), "GB2312");
		// The old adapter is kept so the wait ends on its replacement, not on the first list.
		Adapter before = grid.getAdapter();
		TestComments.pull(pull, false);
		TestPages.waitFor(() -> grid.getAdapter() != before);
		assertEquals(Arrays.asList("新地图"), YK_FrameTest.shown(grid, R.id.tv_item));
		assertFalse(pull.isShownHeader());

		// Position 0 is now 新地图, so its full link and name must arrive as the url and title
		// extras.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.4399.com/mnsj/新地图.html", intent.getStringExtra("url"));
		assertEquals("新地图", intent.getStringExtra("title"));
	}

	@Test
	public void circuitGuides() throws Exception {
		listReloadAndOpen(1, "/gonglue/mnsj/dianshi/");
	}

	@Test
	public void maps() throws Exception {
		listReloadAndOpen(2, "/mnsj/ditu/");
	}

	@Test
	public void failedFetchAndLastPage() throws Exception {
		TestPages.serve("/", "", "GB2312"); // the server runs, the list is not there: 404
		((ViewGroup) activity.findViewById(R.id.bottomll)).getChildAt(1).performClick();
		shadowOf(activity.getMainLooper()).idle();
		pull = (PullToRefreshGridView) activity.findViewById(R.id.mygridview);
		TestPages.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pull.getRefreshableView().getCount());

		// the list has one page: pull-up says so and fetches nothing
		int asked = TestPages.requested.size();
		TestComments.pull(pull, true);
		TestPages.waitFor(() -> !pull.isShownFooter());
		assertEquals("木有啦~~到底啦~~", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, TestPages.requested.size());
	}
}
