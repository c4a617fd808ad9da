/*
 * Drives PlayerActivity, which plays a video by id and pages its comments 30 at a time. start(n)
 * seeds n comments under "minishijievideo" plus the video id, then opens the screen with the id,
 * its web page link and a title, and waits for the first page. The tests cover the count hint,
 * newest-first order, sending, pull-up to append the next page, pull-down to start over, the jump
 * to ykvideo_Content, and that a failed send keeps its text while an empty one is refused.
 */
package com.youku.cloud.mnsj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestComments;
import com.telriro.mnsj.TestPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	String vid = "XMzk" + System.nanoTime(); // its own comment topic in the shared in-memory server
	PlayerActivity activity;
	PullToRefreshListView comments;
	ListView list;

	// a video list's item click with `seeded` comments already on the video
	void start(int seeded) throws Exception {
		// Contents run 第1条 to 第n条 in seeding order and the list shows them reversed, so with n =
		// 31 row 0 is 第31条 and 第1条 only comes on page 2.
		String[] contents = new String[seeded];
		for (int i = 0; i < seeded; i++) {
			contents[i] = "第" + (i + 1) + "条";
		}
		TestComments.seed("minishijievideo" + vid, "老王", null, contents);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("url", vid).putExtra("realurl", "http://v.youku.com/v_show/id_" + vid + ".html")
				.putExtra("title", "怪物大讲解");
		// Built inside each test rather than in @Before, because each test needs a different
		// number of seeded comments.
		activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		comments = activity.findViewById(R.id.htmllistshow);
		list = comments.getRefreshableView();
		TestPages.waitFor(() -> list.getAdapter() != null);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String content(int position) {
		return ((Comment) list.getItemAtPosition(position)).content;
	}

	void send(String comment) {
		((EditText) activity.findViewById(R.id.edit)).setText(comment);
		activity.findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void playsTheVideoLoadsSendsAndPagesCommentsAndOpensTheWebPage() throws Exception {
		start(31);
		assertEquals("视频 " + vid + " 不能在这里播放", text(R.id.txt1)); // the player was asked for this id
		assertEquals("用户留言(31)条", text(R.id.hint));
		// 31 comments give only 30 rows, since one page holds 30.
		assertEquals(30, list.getCount());
		assertEquals("第31条", content(0));

		send("好看");
		TestPages.waitFor(() -> text(R.id.hint).equals("用户留言(32)条"));
		assertEquals("好看", content(0));
		// A successful send clears the edit box; failedSendKeepsTheComment checks the opposite
		// case.
		assertEquals("", text(R.id.edit));

		// There are 32 comments after the send, so pulling up fetches page 2 with the other 2, and
		// the oldest, 第1条, lands at row 31.
		TestComments.pull(comments, true);
		TestPages.waitFor(() -> list.getCount() == 32);
		assertEquals("第1条", content(31));

		// Called directly with a null view. It starts ykvideo_Content with realurl as url, the
		// bare id as urlid, and the title.
		activity.WebHandle(null);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ykvideo_Content.class.getName(), web.getComponent().getClassName());
		assertEquals("http://v.youku.com/v_show/id_" + vid + ".html", web.getStringExtra("url"));
		assertEquals(vid, web.getStringExtra("urlid"));
		assertEquals("怪物大讲解", web.getStringExtra("title"));
	}

	@Test
	public void failedSendKeepsTheComment() throws Exception {
		start(1);
		// With the account cleared, the send below is refused with the sign-in toast; the empty
		// callback ignores the outcome.
		CyanSdk.getInstance(activity).setAccountInfo(null, new CallBack() { // signed out
			public void success() {
			}

			public void error(CyanException e) {
			}
		});
		send("好看");
		Thread.sleep(500); // a reload would have answered by now
		TestComments.idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refused comment stays in the box so the user can send it again.
		assertEquals("好看", text(R.id.edit));
		TestComments.seed("minishijievideo" + vid, "老王", null); // signed in again
	}

	@Test
	public void emptyCommentIsNotSentAndPullDownRestartsThePaging() throws Exception {
		start(61);
		// Two spaces count as empty; this screen's toast text differs from the other comment
		// screens'.
		send("  ");
		TestComments.idle();
		assertEquals("写点东东吧。。", ShadowToast.getTextOfLatestToast());
		assertEquals("用户留言(61)条", text(R.id.hint));

		// With 61 comments, pull-up gives 60 rows, and pull-down reloads page 1 with 30 rows.
		TestComments.pull(comments, true);
		TestPages.waitFor(() -> list.getCount() == 60);
		TestComments.pull(comments, false);
		TestPages.waitFor(() -> list.getCount() == 30);
		// Pull-down has to reset the page counter, so this pull fetches page 2 again and row 59 is
		// 第2条 (61 down to 2); a page 3 would have added 第1条.
		TestComments.pull(comments, true); // page 2 again, not page 3
		TestPages.waitFor(() -> list.getCount() == 60);
		assertEquals("第2条", content(59));
	}
}
