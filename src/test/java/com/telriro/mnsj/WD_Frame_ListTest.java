/*
 * Drives MainActivity's tab 3 through its bottom bar. It checks the nine-item question grid, a tap
 * that opens Web_Content with the item's title and url, and a local search that filters the grid
 * and clears the box. It also checks the getdata button, which starts Get_WebData.
 * WP_Frame_ListTest reuses atTab, click and search; each of them idles the main looper after its
 * click, so posted work has run before the caller asserts.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.telriro.adapter.Get_WebData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WD_Frame_ListTest {

	// MainActivity with its tab number index clicked
	static MainActivity atTab(int index) {
		// Builds a new, fully set-up activity on each call, so no tab or search state carries over
		// between tests.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return click(activity, index);
	}

	/**
	 * index is a child position in bottomll, so it follows that layout's child order. click
	 * returns the same activity so calls can nest, as in click(click(activity, 4), 3).
	 */
	static MainActivity click(MainActivity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.bottomll)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void search(MainActivity activity, String text) {
		((EditText) activity.findViewById(R.id.myet)).setText(text);
		activity.findViewById(R.id.search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsQuestionsSearchesAndOpens() {
		MainActivity activity = atTab(3);
		GridView grid = activity.findViewById(R.id.contentgridview);
		assertEquals(9, SearchListTest.names(grid).size());
		assertEquals("怎么驯服狼", SearchListTest.names(grid).get(0));

		// Taps the third item, position 2, and passes the position as the item id too.
		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Web_Content.class.getName(), next.getComponent().getClassName());
		assertEquals("怎么获得钻石", next.getStringExtra("title"));
		assertEquals("http://news.4399.com/mnsj/wenda/m/710302.html", next.getStringExtra("url"));

		search(activity, "狼");
		grid = activity.findViewById(R.id.contentgridview);
		assertEquals(Arrays.asList("怎么驯服狼"), SearchListTest.names(grid));
		assertEquals("", ((EditText) activity.findViewById(R.id.myet)).getText().toString());

		activity.findViewById(R.id.getdata).performClick();
		assertEquals(Get_WebData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void comingBackEmptyBoxAndQuote() {
		MainActivity activity = atTab(3);
		// another tab and back: the whole list once
		click(click(activity, 4), 3);
		GridView grid = activity.findViewById(R.id.contentgridview);
		assertEquals(9, SearchListTest.names(grid).size());

		// An empty box only shows a toast, and the grid keeps its nine items.
		search(activity, "");
		assertEquals("请输入要搜索的材料名称", ShadowToast.getTextOfLatestToast());
		assertEquals(9, SearchListTest.names(grid).size());

		// Text made of quotes and an equals sign matches no item name, so the grid empties and a
		// later tap has nothing to open.
		search(activity, "' or '1'='1");
		assertEquals(0, SearchListTest.names(grid).size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
