/*
 * Checks MoreList opened with an empty intent. The jszt grid first lists 12 channels and gxsp
 * lists six fun channels, and their items start sp_MainList or sp_MainList_zb with a name and url.
 * The search and refresh buttons replace jszt's adapter with rows from the bundled database, and
 * search waits for that by comparing adapters.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.youku.cloud.mnsj.sp_MainList;
import com.youku.cloud.mnsj.sp_MainList_zb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** MoreList, opened by the video tabs' "more" button (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {
	/**
	 * JUnit creates a new test instance for each test, so each test gets a fresh activity from
	 * these initializers.
	 */
	MoreList activity = Robolectric.buildActivity(MoreList.class, new Intent()).setup().get();
	GridView channels = (GridView) activity.findViewById(R.id.jszt);

	Intent clickItem(GridView grid, int position) {
		// A null view is passed, so the item listener must work from the position alone.
		grid.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	void search(String key) throws Exception {
		((EditText) activity.findViewById(R.id.etcontent)).setText(key);
		// The old adapter is kept so the wait ends only when the search result has been set.
		Adapter before = channels.getAdapter();
		activity.findViewById(R.id.google).performClick();
		TestPages.waitFor(() -> channels.getAdapter() != before);
	}

	@Test
	public void channelsAndSearch() throws Exception {
		GridView fun = (GridView) activity.findViewById(R.id.gxsp);
		// Before any search, jszt holds the 12 channel items, and search results later reuse the
		// same grid.
		assertEquals(12, channels.getAdapter().getCount());
		assertEquals(Arrays.asList("最强吐槽", "恶搞新编", "爆笑网剧", "趣事精选", "萌宝逗宠", "开心一刻"),
				YK_FrameTest.shown(fun, R.id.tv_item));

		Intent intent = clickItem(channels, 2);
		assertEquals(sp_MainList.class.getName(), intent.getComponent().getClassName());
		assertEquals("亚当熊", intent.getStringExtra("name"));
		assertEquals("http://list.youku.com/albumlist/show/id_50284528.html?spm=a2h0k.8191403.0.0&sf=11001",
				intent.getStringExtra("url"));
		intent = clickItem(fun, 2);
		assertEquals(sp_MainList_zb.class.getName(), intent.getComponent().getClassName());
		assertEquals("爆笑网剧", intent.getStringExtra("name"));
		assertEquals("http://fun.youku.com/index/drama?spm=a2hfu.20021538.nav-second.5~1~3!5~A", intent.getStringExtra("url"));

		// a search lists the bundled database's crafting rows in the first grid; an item opens its page
		search("木");
		// 木 matches only 木棍 here, and the toast counts that one match.
		assertEquals(Arrays.asList("木棍"), YK_FrameTest.shown(channels, R.id.tv_item));
		assertEquals("搜索到1条", ShadowToast.getTextOfLatestToast());
		intent = clickItem(channels, 0);
		assertEquals(Web_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals("木棍", intent.getStringExtra("title"));
		assertEquals("http://news.4399.com/mnsj/hecheng/m/710103.html", intent.getStringExtra("url"));
	}

	@Test
	public void searchWithoutMatchEmptiesTheGrid() throws Exception {
		search("火");
		assertEquals(Arrays.asList("火把"), YK_FrameTest.shown(channels, R.id.tv_item));
		search("钻石");
		// 钻石 matches nothing, so the grid gets an empty adapter instead of keeping 火把 from the
		// previous search.
		assertEquals(0, channels.getAdapter().getCount());
		assertEquals("搜索到0条", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshListsTheTableThatSearchUses() throws Exception {
		Adapter before = channels.getAdapter();
		activity.findViewById(R.id.refresh).performClick();
		TestPages.waitFor(() -> channels.getAdapter() != before);
		// Refresh lists all nine rows of the table that search reads, in this order.
		assertEquals(Arrays.asList("工作台", "熔炉", "火把", "木棍", "石镐", "箱子", "床", "面包", "铁剑"),
				YK_FrameTest.shown(channels, R.id.tv_item));
	}
}
