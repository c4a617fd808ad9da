/*
 * Checks MainActivity's bottom tab bar. After setup and a looper drain, Home_Frame fills
 * realtabcontent. Then each of the eight tabs, clicked from last to first, must put its own
 * fragment in as the container's only child and mark itself selected.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Job 1: the app opens on Home_Frame; each tab puts its own fragment into realtabcontent. */
	@Test
	public void opensOnHomeAndEachTabShowsItsFragment() throws Exception {
		TestPages.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.realtabcontent);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.bottomll);
		assertTrue(current(activity) instanceof Home_Frame);
		assertSame(current(activity).getView(), content.getChildAt(0));
		assertTrue(tabs.getChildAt(0).isSelected());

		String[] labels = { "首页", "攻略", "地图", "问答", "搜索", "视频", "清水", "直播" };
		Class<?>[] screens = { Home_Frame.class, GL_Frame_ListDl.class, GL_Frame_ListZz.class, WD_Frame_List.class,
				WP_Frame_List.class, YK_Frame.class, YK_Frame_TQ.class, YK_Frame_ZB.class };
		assertEquals(labels.length, tabs.getChildCount());
		// Walking from the last tab back to the first makes the final click return to Home, so
		// Home is checked again after it has been replaced.
		for (int i = screens.length - 1; i >= 0; i--) {
			assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.textview)).getText().toString());
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = current(activity);
			assertEquals(labels[i], screens[i], shown.getClass());
			// A single child shows the previous fragment's view was removed, not stacked under the
			// new one.
			assertEquals(1, content.getChildCount());
			assertSame(shown.getView(), content.getChildAt(0));
			assertTrue(tabs.getChildAt(i).isSelected());
			// This checks that one other tab is off: tab 1 when i is 0, otherwise tab 0.
			assertTrue(!tabs.getChildAt(i == 0 ? 1 : 0).isSelected());
		}
	}

	private static Fragment current(MainActivity activity) {
		// The fragment the manager holds in realtabcontent is the one on screen.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}
}
