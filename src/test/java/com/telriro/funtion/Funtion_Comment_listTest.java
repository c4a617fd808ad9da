/*
 * Robolectric tests for Funtion_Comment_list, with comments seeded and processed through
 * TestComments. Each test clears the comment SDK singleton and sets a device id, then seeds posts
 * on one fixed topic and opens the screen without extras. Helpers drive the send button, the
 * picture picker's activity result and Volley image loading. The tests cover a post needing both
 * text and a picture, a posted picture coming back from the server and opening in
 * PictureDisplayActivity, a row opening its thread in CyanCommentActivity, per-row reply counts,
 * and paging by pull-up.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.telriro.mnsj.PictureDisplayActivity;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestComments;
import com.telriro.mnsj.TestPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Funtion_Comment_listTest {
	static final String PIC = "http://comment.bjcnc.img.sohucs.com/mnsj/old.jpg";
	Funtion_Comment_list activity;
	PullToRefreshListView posts;
	ListView list;

	@Before
	public void freshServer() throws Exception {
		// the screen has one fixed topic: each test starts with an empty comment server
		Field instance = CyanSdk.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		TestComments.device("860000000000001");
	}

	// opened from the version page (no extras), `seeded` posts with a picture already there
	void start(int seeded) throws Exception {
		String[] contents = new String[seeded];
		// Contents run 帖子1 to 帖子n in seeding order; with 31 seeded, 帖子1 ends up at position 30, so
		// the list is newest first.
		for (int i = 0; i < seeded; i++) {
			contents[i] = "帖子" + (i + 1);
		}
		TestComments.seed("mnsj.funtion.gwd.new", "老王", PIC, contents);
		activity = Robolectric.buildActivity(Funtion_Comment_list.class, new Intent()).setup().get();
		posts = activity.findViewById(R.id.htmllistshow);
		list = posts.getRefreshableView();
		// The adapter is set after a background load, so the test waits for it.
		TestPages.waitFor(() -> list.getAdapter() != null);
	}

	String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	void send(String post) {
		((EditText) activity.findViewById(R.id.edit)).setText(post);
		activity.findViewById(R.id.send_btn).performClick();
		// Lets the pending comment work run before the caller checks toasts or the list.
		TestComments.idle();
	}

	// the 加图 button asks for a picture; the gallery answers
	void pick(int resultCode, Intent data) {
		activity.findViewById(R.id.refresh).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		// receiveResult hands resultCode and data to the activity's onActivityResult for the
		// intent it just started.
		shadowOf(activity).receiveResult(asked.intent, resultCode, data);
		TestComments.idle();
	}

	// the picked 7x5 picture, fetched from the comment server, stands in the view instead of the placeholder
	static void loaded(ImageView image) throws Exception {
		// A width of 7 tells the picked picture apart from whatever the view showed before it
		// arrived.
		TestPages.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands images over 100 ms late
			return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7;
		});
		assertEquals(5, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void postsNeedAPictureThenShowWithItAndOpenThePictureAndTheThread() throws Exception {
		start(1);
		// The title carries the post count: one seeded post gives 迷你圈(1).
		assertEquals("迷你圈(1)", text(activity.getWindow().getDecorView(), R.id.webhtmltitle));
		assertEquals(1, list.getCount());

		// Text alone is refused because no picture is attached yet.
		send("我的新房子");
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "house.png");
		// Writes a real 7x5 PNG so it can be decoded; the same size is checked when it comes back
		// from the server.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The hint counts attached pictures, and pic2 becomes visible once one is attached.
		assertEquals("已加图1", ((EditText) activity.findViewById(R.id.edit)).getHint().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pic2).getVisibility());

		send("我的新房子");
		TestPages.waitFor(() -> list.getCount() == 2);
		assertEquals("迷你圈(2)", text(activity.getWindow().getDecorView(), R.id.webhtmltitle));
		// The success toast carries the id of the post at position 0, so the new post is first.
		assertTrue(ShadowToast.showedToast("发表成功,id:" + ((Map<?, ?>) list.getItemAtPosition(0)).get("id")));
		// Lays out the window so the ListView creates the child rows getChildAt reads.
		TestComments.layout(activity.getWindow().getDecorView());
		View row = list.getChildAt(0);
		assertEquals("我的新房子", text(row, R.id.content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		loaded(row.findViewById(R.id.image));

		row.findViewById(R.id.image).performClick();
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureDisplayActivity.class.getName(), shown.getComponent().getClassName());
		// The shown URL is the uploaded copy, an http URL ending in house.png, not the local file.
		assertTrue(shown.getStringExtra("imgurl"), shown.getStringExtra("imgurl").matches("http:.*house\\.png"));
		loaded(Robolectric.buildActivity(PictureDisplayActivity.class, shown).setup().get()
				.findViewById(R.id.picture_display_image));

		// Clicking the row opens its thread; topicSourceId ends with the post text.
		list.performItemClick(row, 0, 0);
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals(CyanCommentActivity.class.getName(), thread.getComponent().getClassName());
		assertTrue(thread.getStringExtra("topicSourceId").endsWith("我的新房子"));
	}

	@Test
	public void cancelledPickOrEmptyTextPostsNothing() throws Exception {
		start(1);
		// A cancelled pick attaches nothing, so the following text-only send is refused again.
		pick(Activity.RESULT_CANCELED, null);
		assertEquals("您已取消或者图片正在准备中，稍等", ShadowToast.getTextOfLatestToast());
		send("没有图");
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		// A one-byte file that is no image is still accepted as the attached picture; only text is
		// needed next.
		Files.write(picture.toPath(), new byte[] { 1 });
		pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		send("");
		assertTrue(ShadowToast.showedToast("请输入评论内容"));
		// The empty send added no post.
		assertEquals(1, list.getCount());
		// the picture waits for a text
		send("有字了");
		TestPages.waitFor(() -> list.getCount() == 2);
		// The new post lands at position 0.
		assertEquals("有字了", ((Map<?, ?>) list.getItemAtPosition(0)).get("content"));
	}

	@Test
	public void everyRowShowsItsOwnReplyCount() throws Exception {
		start(2);
		// Two rows are built without convertView, then one idle lets both reply counts arrive;
		// each must show its own 吐槽(0).
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		TestComments.idle();
		assertEquals("吐槽(0)", text(first, R.id.reply));
		assertEquals("吐槽(0)", text(second, R.id.reply));
	}

	@Test
	public void pullUpAddsTheNextPage() throws Exception {
		start(31);
		// Thirty posts make one page, so the 31st arrives only after the pull.
		assertEquals(30, list.getCount());
		TestComments.pull(posts, true);
		TestPages.waitFor(() -> list.getCount() == 31);
		assertEquals("帖子1", ((Map<?, ?>) list.getItemAtPosition(30)).get("content"));
	}
}
