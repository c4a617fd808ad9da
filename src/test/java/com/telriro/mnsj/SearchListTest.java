/*
 * Checks SearchList as Home's 更多 items start it: an sql extra selects a whole table and a type
 * extra names that table. open waits for the first adapter, press clicks a button and waits for a
 * new adapter, and names reads each item's "name" entry. The tests cover the title per type,
 * search by name, refresh, item clicks and literal matching of quotes.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchListTest {

	// as Home_Frame's "更多" items start it
	static SearchList open(String type) throws Exception {
		// The sql keeps two spaces after from, as HomeFrameTest expects Home to send it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchList.class)
				.putExtra("sql", "select * from  " + type).putExtra("type", type);
		SearchList activity = Robolectric.buildActivity(SearchList.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.searchgridview);
		TestPages.waitFor(() -> grid.getAdapter() != null);
		return activity;
	}

	// presses the button and waits for the list it puts up
	static GridView press(SearchList activity, int button) throws Exception {
		GridView grid = activity.findViewById(R.id.searchgridview);
		// Keeping the old adapter lets the wait end only once the button's result is set, even if
		// it lists the same rows.
		ListAdapter before = grid.getAdapter();
		activity.findViewById(button).performClick();
		TestPages.waitFor(() -> grid.getAdapter() != before);
		return grid;
	}

	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item is a map, and a non-map item throws ClassCastException here.
			names.add((String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	static String text(SearchList activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheTableOfItsType() throws Exception {
		SearchList hecheng = open("hecheng");
		GridView grid = hecheng.findViewById(R.id.searchgridview);
		assertEquals("合成搜一搜", text(hecheng, R.id.webhtmltitle));
		assertEquals(9, grid.getAdapter().getCount());
		TextView base = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_content);
		// Row 0's tv_content text comes from the first hecheng row.
		assertEquals("木板×4", base.getText().toString());
		// The toast counts the rows listed, nine for the whole table.
		assertEquals("搜索到9条", ShadowToast.getTextOfLatestToast());

		SearchList tujian = open("tujian");
		assertEquals("图鉴搜一搜", text(tujian, R.id.webhtmltitle));
		assertEquals("野人", names(tujian.findViewById(R.id.searchgridview)).get(0));
		assertEquals(9, names(tujian.findViewById(R.id.searchgridview)).size());
	}

	@Test
	public void searchesByNameRefreshesAndOpensAnItem() throws Exception {
		SearchList activity = open("tujian");
		((EditText) activity.findViewById(R.id.etcontent)).setText("狼");
		GridView grid = press(activity, R.id.google);
		assertEquals(Arrays.asList("狼"), names(grid));
		assertEquals("搜索到1条", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), next.getComponent().getClassName());
		// The url and title come from the 狼 row of tujian.
		assertEquals("http://news.4399.com/mnsj/tujian/m/710202.html", next.getStringExtra("url"));
		assertEquals("狼", next.getStringExtra("title"));

		grid = press(activity, R.id.refresh);
		assertEquals(9, names(grid).size());
		// Refresh lists all nine rows again and empties the search box.
		assertEquals("", text(activity, R.id.etcontent));

		SearchList hecheng = open("hecheng");
		((EditText) hecheng.findViewById(R.id.etcontent)).setText("木棍");
		assertEquals(Arrays.asList("木棍"), names(press(hecheng, R.id.google)));

		// the 问答 list searches and refreshes its own table
		SearchList wenda = open("wenda");
		((EditText) wenda.findViewById(R.id.etcontent)).setText("狼");
		// In wenda, 狼 finds 怎么驯服狼, so a name only has to contain the keyword.
		assertEquals(Arrays.asList("怎么驯服狼"), names(press(wenda, R.id.google)));
		grid = press(wenda, R.id.refresh);
		assertEquals(9, names(grid).size());
		// After refresh, wenda's first row is that same question, which shows refresh reads wenda,
		// not tujian.
		assertEquals("怎么驯服狼", names(grid).get(0));
	}

	@Test
	public void aQuoteInTheSearchIsMatchedAsText() throws Exception {
		SearchList activity = open("tujian");
		((EditText) activity.findViewById(R.id.etcontent)).setText("' or '1'='1");
		// The quotes and the or clause are matched as part of a name, so no row matches and the
		// count is 0.
		assertEquals(0, names(press(activity, R.id.google)).size());
		assertEquals("搜索到0条", ShadowToast.getTextOfLatestToast());
	}
}
