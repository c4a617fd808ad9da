/*
 * Checks PictureDisplayActivity. A real 7 by 5 PNG is served and the activity opens with its url
 * in imgurl. The test advances the looper until the decoded bitmap reaches the ImageView, then a
 * single tap must finish the activity.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictureDisplayActivityTest {

	@Test
	public void showsThePictureAndATapClosesIt() throws Exception {
		TestPages.reset();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 7×5 image is enough, since only the decoded width and height are checked.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		// ISO-8859-1 maps each byte to one char and back, so the PNG bytes pass through the String
		// unchanged.
		TestPages.serve("/c/pic1.png", new String(png.toByteArray(), "ISO-8859-1"), "ISO-8859-1");

		// as a comment's picture is opened: its url in "imgurl"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDisplayActivity.class)
				.putExtra("imgurl", "http://comment.bjcnc.img.sohucs.com/c/pic1.png");
		PictureDisplayActivity activity = Robolectric.buildActivity(PictureDisplayActivity.class, intent).setup().get();
		ImageView image = activity.findViewById(R.id.picture_display_image);
		// Each poll advances main-thread time so the delayed hand-over can run, and polling stops
		// once the width is 7.
		TestPages.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands images over 100 ms late
			return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7;
		});
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(5, shown.getHeight());
		assertTrue(TestPages.requested.contains("/c/pic1.png"));

		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, not a drag.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(activity.isFinishing());
	}
}
