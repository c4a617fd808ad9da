package com.telriro.mnsj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A finger on a pull-to-refresh view: it drags from inside the view down (pull-down) or up (pull-up) and lets go,
 * again while the list still scrolls (as a user does), until the header or footer shows.
 */
public class Finger {

	public static void pull(PullToRefreshBase<?> view, boolean down) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float from = down ? at[1] + 5 : at[1] + view.getHeight() - 5;
		float to = from + (down ? 300 : -300);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int tries = 0; tries < 5 && !(down ? view.isShownHeader() : view.isShownFooter()); tries++) {
			long time = SystemClock.uptimeMillis();
			for (int i = 0; i < actions.length; i++) {
				float y = i == 0 ? from : i == 1 ? (from + to) / 2 : to;
				MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], x, y, 0);
				view.getRootView().dispatchTouchEvent(event);
				event.recycle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
