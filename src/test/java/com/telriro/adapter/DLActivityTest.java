/*
 * Robolectric tests for the download screen, reached through the single button on the update and
 * app-wall screens. The download helper checks the button label, clicks it, checks that the screen
 * finishes and asks for DLActivity, then builds and creates that activity, which already starts
 * its download thread. Progress messages queue on the main looper until the test lets it run, so a
 * test can wait for the file, handle one message, then resume the activity and wait for it to
 * finish.
 */
package com.telriro.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriro.funtion.appwall_app;
import com.telriro.funtion.update_app;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DLActivityTest {

	@Before
	public void setUp() {
		TestPages.reset();
	}

	/** Clicks the screen's (only) button and creates the DLActivity it asks for (its download starts). */
	private static ActivityController<DLActivity> download(Activity screen) {
		// The content frame's first child is the screen's root layout; its last child is taken as
		// the button.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		Button button = (Button) root.getChildAt(root.getChildCount() - 1);
		// The label is 立即更新 for update_app and 立即下载 for any other screen.
		assertEquals("立即" + (screen instanceof update_app ? "更新" : "下载"), button.getText().toString());
		button.performClick();
		assertTrue(screen.isFinishing());
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DLActivity.class.getName(), intent.getComponent().getClassName());
		// Only create() is called: onCreate has started the download thread, but the activity is
		// not yet started or resumed.
		return Robolectric.buildActivity(DLActivity.class, intent).create();
	}

	/** Job 22: update_app downloads the served file with progress, then the installer opens it. */
	@Test
	public void updateDownloadsWithProgressThenInstalls() throws Exception {
		// ISO-8859-1 encodes each character as one byte, so the served body and the expected bytes
		// have exactly apk.length() bytes.
		String apk = "mnsj-app-".repeat(4000); // 36000 bytes: several chunks
		TestPages.serve("/down/mnsj.apk", apk, "ISO-8859-1");
		// update_app takes its download URL from this field; the last path segment becomes the
		// file name checked below.
		Constants.APP_DOWNLOAD = "http://www.4399.cn/down/mnsj.apk";
		ActivityController<DLActivity> controller = download(Robolectric.buildActivity(update_app.class).setup().get());
		DLActivity dl = controller.get();
		assertEquals("mnsj.apk", ((TextView) dl.findViewById(R.id.down_name)).getText().toString());
		TextView percent = (TextView) dl.findViewById(R.id.down_p_txt);
		ProgressBar progress = (ProgressBar) dl.findViewById(R.id.down_progress);
		// once the file is written, the first chunk's progress is the first thing the screen shows
		File written = new File(dl.getExternalFilesDir(null), "mnsj.apk");
		// Polls up to 200 times at 20 ms, about 4 seconds, until the worker has written every
		// byte.
		for (int i = 0; i < 200 && written.length() < apk.length(); i++) {
			Thread.sleep(20);
		}
		// Still 0%: no progress message has been handled yet.
		assertEquals("0%", percent.getText().toString());
		// Handles just the first queued message; with reads of at most 8192 bytes its value is at
		// most 22, 8192*100/36000.
		shadowOf(Looper.getMainLooper()).runOneTask();
		int first = progress.getProgress();
		assertTrue("first progress " + first, first > 0 && first < 100);
		assertEquals(first + "%", percent.getText().toString());
		// Starting and resuming lets the remaining messages run, ending with code 1, which opens
		// the installer and finishes.
		controller.start().resume().visible();
		TestPages.waitFor(() -> dl.isFinishing());
		assertEquals("100%", percent.getText().toString());
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(dl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data is a file URI for the downloaded path.
		assertEquals(written.getPath(), install.getData().getPath());
		// The written file must match the served body byte for byte.
		assertArrayEquals(apk.getBytes("ISO-8859-1"), Files.readAllBytes(written.toPath()));
	}

	/** Job 22 and its fault: appwall_app shows its text and downloads the wall's app; a missing file says so. */
	@Test
	public void appWallDownloadThatFailsSaysSo() throws Exception {
		// Only another path is served, so the wall's URL gets no page and the worker reports
		// failure.
		TestPages.serve("/other.apk", "x", "ISO-8859-1");
		Constants.GAME_APPWALL = "http://www.4399.cn/wall/game.apk";
		Constants.GAME_APPWALLTEXT = "好玩的新游戏";
		appwall_app wall = Robolectric.buildActivity(appwall_app.class).setup().get();
		assertEquals("好玩的新游戏", ((TextView) wall.findViewById(R.id.hint)).getText().toString());
		DLActivity dl = download(wall).start().resume().visible().get();
		TestPages.waitFor(() -> dl.isFinishing());
		assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// The failure path starts no activity, so no installer intent is recorded.
		assertNull(shadowOf(dl).getNextStartedActivity());
		// Shows the failure came from requesting the wall's URL, not from skipping the request.
		assertTrue(TestPages.requested.contains("/wall/game.apk"));
	}
}
