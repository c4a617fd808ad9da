package com.telriro.mnsj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.robolectric.RuntimeEnvironment;

/** The comment screens' world: the phone's id, comments other users already wrote, a finger pulling a list. */
public class TestComments {

	/** The device's part: a phone whose id the app may read. */
	public static void device(String id) {
		Application app = RuntimeEnvironment.getApplication();
		// The app reads the phone's id only with this permission granted, so it is granted before
		// the id is set.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** The user nick writes the comments (oldest first) on the topic; nick stays the signed-in account. */
	public static void seed(String topicSourceId, String nick, String attachUrl, String... contents) throws Exception {
		CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo account = new AccountInfo();
		account.isv_refer_id = nick;
		account.nickname = nick;
		// Signing in comes first, so the comments below go out as nick; both callbacks are empty,
		// so a failed sign-in goes unnoticed here.
		sdk.setAccountInfo(account, new CallBack() {
			public void success() {
			}

			public void error(CyanException e) {
			}
		});
		// An array, so the anonymous listener can store the id; it stays 0 if loading the topic
		// fails.
		final long[] topic = { 0 };
		sdk.loadTopic(topicSourceId, "", "", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp resp) {
				topic[0] = resp.topic_id;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		// Runs the listener, so topic[0] holds the topic's id before any comment is submitted to
		// it.
		idle();
		for (String content : contents) {
			sdk.submitComment(topic[0], content, 0, attachUrl, 43, 0, "metadata", new CyanRequestListener<SubmitResp>() {
				public void onRequestSucceeded(SubmitResp resp) {
				}

				public void onRequestFailed(CyanException e) {
				}
			});
		}
		// Lets every submission finish before the caller opens a screen that counts the comments.
		idle();
	}

	/** A finger drags the list down at its top, or up at its end, and lets go. */
	public static void pull(PullToRefreshBase<?> ptr, boolean up) {
		// first the finger scrolls the list to the end it pulls at
		AbsListView list = (AbsListView) ptr.getRefreshableView();
		// The list must be laid out to have rows before one can be selected; the second layout
		// applies the selection before the drag.
		layout(ptr.getRootView());
		list.setSelection(up ? list.getCount() - 1 : 0);
		layout(ptr.getRootView());
		// A negative step moves the finger up the screen; five moves of 40 px drag it 200 px in
		// all.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, step = up ? -40 : 40;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Moves come 20 ms apart (20 to 100 ms); the finger lifts at 120 ms at the last move's
			// point.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + step * 5, 0));
		// Runs what the release posted, such as the refresh listener.
		idle();
	}

	/** Lays the window out at a phone's size so the lists make their rows. */
	public static void layout(View root) {
		// 480 by 800 px, exact, whatever size the views ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
