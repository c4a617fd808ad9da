/*
 * Drives the version screen end to end under Robolectric. The Home activity comes from
 * HomeFrameTest.start, its "more" click is captured as a started intent, and that intent builds
 * the version activity, whose label and two buttons are then checked.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telriro.mnsj.HomeFrameTest;
import com.telriro.mnsj.MainActivity;
import com.telriro.mnsj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	/** Job 7: Home's "more" opens the version page: version name and code; its buttons open login and 迷你圈. */
	@Test
	public void showsVersionAndOpensLoginAndCircle() {
		MainActivity home = HomeFrameTest.start();
		home.findViewById(R.id.more).performClick();
		// The page is built from the exact intent Home started, so it opens as it would from the
		// app.
		version page = Robolectric.buildActivity(version.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TextView about = (TextView) page.findViewById(R.id.about);
		assertEquals("当前版本：1.0（1）", about.getText().toString());
		// The buttons are found by position in the label's parent: child 1 must be login and child
		// 2 the circle. Reordering the layout breaks this test even if the buttons still work.
		ViewGroup buttons = (ViewGroup) about.getParent();
		Button login = (Button) buttons.getChildAt(1);
		assertEquals("登录", login.getText().toString());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Button circle = (Button) buttons.getChildAt(2);
		assertEquals("迷你圈", circle.getText().toString());
		circle.performClick();
		assertEquals(Funtion_Comment_list.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
