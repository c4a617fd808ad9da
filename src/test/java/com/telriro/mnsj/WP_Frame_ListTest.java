/*
 * Exercises MainActivity's tab 4 with the helpers from WD_Frame_ListTest. It checks the nine-item
 * grid, and that the wenda button hides the menu while the grid stays at nine. A search here
 * starts SearchWebList instead of filtering the grid, and the getdata button starts Get_WebData.
 * Returning to the tab keeps nine items, and an empty box only shows a toast.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telriro.adapter.Get_WebData;
import com.telriro.funtion.SearchWebList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WP_Frame_ListTest {

	@Test
	public void listsQuestionsSearchesOnlineAndOpensGetdata() {
		MainActivity activity = WD_Frame_ListTest.atTab(4);
		GridView grid = activity.findViewById(R.id.contentgridview);
		assertEquals(9, SearchListTest.names(grid).size());
		assertEquals("怎么和野人交易", SearchListTest.names(grid).get(8));

		activity.findViewById(R.id.wenda).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
		assertEquals(9, SearchListTest.names((GridView) activity.findViewById(R.id.contentgridview)).size());

		WD_Frame_ListTest.search(activity, "钻石");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchWebList.class.getName(), next.getComponent().getClassName());
		// The w parameter puts the game's name before the typed text, so typing 钻石 gives w=迷你世界钻石;
		// searchcontent carries only the typed text.
		assertEquals("http://www.4399.cn/search.html?type=news&w=迷你世界钻石", next.getStringExtra("url"));
		assertEquals("钻石", next.getStringExtra("searchcontent"));

		activity.findViewById(R.id.getdata).performClick();
		assertEquals(Get_WebData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void comingBackAndEmptyBox() {
		MainActivity activity = WD_Frame_ListTest.atTab(4);
		WD_Frame_ListTest.click(WD_Frame_ListTest.click(activity, 3), 4);
		assertEquals(9, SearchListTest.names((GridView) activity.findViewById(R.id.contentgridview)).size());

		WD_Frame_ListTest.search(activity, "");
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
