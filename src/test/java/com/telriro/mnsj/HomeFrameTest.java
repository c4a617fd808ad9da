/*
 * Covers the Home tab of MainActivity and the online parameters it reads at startup. start writes
 * key/value pairs into the online_config preferences, launches MainActivity and drains the main
 * looper, so the parameters are applied and any screens they trigger are queued as started
 * intents; next pops those intents in the order they were started. Constants is static state
 * shared by all tests, so setUp rewrites its fields before each test, and each assertion on
 * Constants reflects every start made so far in that test.
 */
package com.telriro.mnsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telriro.adapter.Constants;
import com.telriro.adapter.MyImgScroll;
import com.telriro.funtion.appwall_app;
import com.telriro.funtion.update_app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeFrameTest {
	MainActivity activity;

	@Before
	public void setUp() {
		TestPages.reset();
		// The known "old" ids let bannerAndInterstitialRules see which fields a start leaves
		// untouched, and the empty wall url lets a test confirm GAME_APPWALL stays empty.
		Constants.APPID = Constants.BannerPosID = Constants.InterstitialPosID = "old";
		Constants.APP_DOWNLOAD = Constants.GAME_APPWALL = Constants.GAME_APPWALLTEXT = "";
		Constants.gamewallversionlocal = 0;
	}

	/** Starts the app (Home tab) with these online parameters: key, value, key, value... */
	public static MainActivity start(String... params) {
		// clear() drops parameters from any earlier start, so only the pairs given here apply, and
		// commit stores them before the activity is built.
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("online_config", 0).edit().clear();
		// Parameters are read in pairs, with the key at i and the value at i+1. An odd count
		// throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < params.length; i += 2) {
			prefs.putString(params[i], params[i + 1]);
		}
		prefs.commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draining the looper runs the work posted during setup, such as opening the update or app
		// wall screens, before the caller inspects anything.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent clickItem(int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		// A real item view from the adapter is passed, so listeners that read the clicked view see
		// one; the position doubles as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return next();
	}

	private String itemText(int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_item)).getText().toString();
	}

	static void assertOpens(Intent intent, Class<?> screen, String url, String title) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	private static void assertOpensList(Intent intent, String table) {
		assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
		assertEquals(table, intent.getStringExtra("type"));
		// The two spaces after from are part of the expected sql and must match exactly.
		assertEquals("select * from  " + table, intent.getStringExtra("sql"));
	}

	/** Job 2: the 新手 and 攻略 grids open their articles in Web_Content. */
	@Test
	public void guideGridsOpenTheirArticles() {
		activity = start();
		// The 新手 grid has 11 items, and positions 0 and 10 check both ends of it.
		assertEquals(11, ((GridView) activity.findViewById(R.id.xsgridview)).getCount());
		assertEquals("界面详解", itemText(R.id.xsgridview, 0));
		assertOpens(clickItem(R.id.xsgridview, 0), Web_Content.class,
				"http://news.4399.com/gonglue/mnsj/xinde/m/596839.html", "界面详解");
		assertOpens(clickItem(R.id.xsgridview, 10), Web_Content.class,
				"http://news.4399.com/qiu/xinde/688612.html", "录制视频");
		assertEquals(12, ((GridView) activity.findViewById(R.id.gsgridview)).getCount());
		assertOpens(clickItem(R.id.gsgridview, 11), Web_Content.class,
				"http://news.4399.com/mnsj/wenda/m/705844.html", "哪里找钻石");
	}

	/** Job 3: 合成/图鉴/问答 show 8 rows of their table and "更多"; rows open Web_Content, "更多" and the buttons SearchList. */
	@Test
	public void databaseGridsShowRowsAndMore() {
		activity = start();
		// The activity's own copy of mnsjdbv4 is opened read-only, so each shown name can be
		// looked up for the url it should open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mnsjdbv4").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		int[] grids = { R.id.hcgridview, R.id.tjgridview, R.id.wdgridview };
		String[] tables = { "hecheng", "tujian", "wenda" };
		for (int g = 0; g < grids.length; g++) {
			GridView grid = (GridView) activity.findViewById(grids[g]);
			// There are nine cells: eight table rows, then the 更多 cell at position 8.
			assertEquals(9, grid.getCount());
			Set<String> names = new HashSet<String>();
			for (int i = 0; i < 8; i++) {
				String name = itemText(grids[g], i);
				names.add(name);
				// The name is bound as a query parameter. If moveToFirst returns false, the grid
				// shows a name its table lacks.
				Cursor row = db.rawQuery("select url from " + tables[g] + " where name=?", new String[] { name });
				assertTrue(tables[g] + " has " + name, row.moveToFirst());
				assertOpens(clickItem(grids[g], i), Web_Content.class, row.getString(0), name);
				row.close();
			}
			// A set of size 8 shows the eight names are distinct, not one row repeated.
			assertEquals(8, names.size());
			assertEquals("更多", itemText(grids[g], 8));
			assertOpensList(clickItem(grids[g], 8), tables[g]);
		}
		db.close();
		activity.findViewById(R.id.hcall).performClick();
		assertOpensList(next(), "hecheng");
		activity.findViewById(R.id.wdall).performClick();
		assertOpensList(next(), "wenda");
	}

	/** Job 4: four pages with a dot each; the dot and getCurIndex follow the page; a tap opens the shown page. */
	@Test
	public void carouselPagesDotsAndTaps() {
		activity = start();
		MyImgScroll pager = (MyImgScroll) activity.findViewById(R.id.myvp);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.vb);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertFocusedDot(dots, 0);
		// After 4000 ms of idle main-thread time the carousel has moved one page, from index 0 to
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, pager.getCurIndex());
		assertFocusedDot(dots, 1);
		pager.setCurrentItem(2);
		assertFocusedDot(dots, 2);
		// Child 0 is clicked for both pages, so the tap must be routed by the current index, not
		// by the tapped child: index 2 opens video_Content and index 3 opens Web_Content.
		pager.getChildAt(0).performClick();
		assertOpens(next(), video_Content.class, "http://v.4399pk.com/mnsj/video_323689.htm", "直播越狱");
		pager.setCurrentItem(3);
		assertEquals(3, pager.getCurIndex());
		pager.getChildAt(0).performClick();
		assertOpens(next(), Web_Content.class, "http://news.4399.com/mnsj/zixun/m/697669.html", "每日签到");
	}

	private void assertFocusedDot(ViewGroup dots, int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot's ad_item_v background tells focused from normal, and only the dot at index
			// may use dot_focused.
			View dot = dots.getChildAt(i).findViewById(R.id.ad_item_v);
			assertEquals(i == index ? R.drawable.dot_focused : R.drawable.dot_normal,
					shadowOf(dot.getBackground()).getCreatedFromResId());
		}
	}

	/** Job 5 (Home part) and its fault: an empty box only says so; a keyword opens SearchWebList and empties the box. */
	@Test
	public void onlineSearchBox() {
		activity = start();
		EditText box = (EditText) activity.findViewById(R.id.myet);
		assertEquals("在线搜看看~", box.getHint().toString());
		activity.findViewById(R.id.search).performClick();
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		box.setText("钻石");
		activity.findViewById(R.id.search).performClick();
		Intent intent = next();
		assertEquals(com.telriro.funtion.SearchWebList.class.getName(), intent.getComponent().getClassName());
		// The keyword is appended inside the w parameter without encoding, so 钻石 gives a url
		// ending in 迷你世界钻石.
		assertEquals("http://www.4399.cn/search.html?type=news&w=迷你世界钻石", intent.getStringExtra("url"));
		assertEquals("钻石", intent.getStringExtra("searchcontent"));
		assertEquals("", box.getText().toString());
	}

	/** Job 6: online parameters land in Constants; a newer app wall and a newer version open their screens. */
	@Test
	public void onlineParametersLandAndOpenScreens() {
		activity = start("mnsj_app_banner_id", "app1,banner1,ipos1", "onlyforsh192", "yes",
				"mnsj_app_banner_id_bd", "bdapp,bdbanner", "mnsj_app_banner_id_oppo", "opapp,opbanner",
				"ssnxys", "ys", "ssnxws", "ws", "game_visiable", "yes", "game_download", "http://www.4399.cn/game.apk",
				"mnsj_download", "http://www.4399.cn/mnsj.apk", "update", "2",
				"gamewallversion", "3", "gamewallapp", "http://www.4399.cn/wall.apk", "gamewallapptext", "好玩的新游戏");
		assertEquals("app1", Constants.APPID);
		assertEquals("banner1", Constants.BannerPosID);
		assertEquals("ipos1", Constants.InterstitialPosID);
		assertEquals("bdapp", Constants.SDK_APP_KEY);
		assertEquals("bdbanner", Constants.SDK_BANNER_AD_ID);
		assertEquals("opapp", Constants.APP_ID_RELEASE);
		assertEquals("opbanner", Constants.BANNER_POS_ID_RELEASE);
		assertEquals("ys", Constants.SSNXYS);
		assertEquals("ws", Constants.SSNXWS);
		assertEquals("yes", Constants.GAME_VISIBLE);
		assertEquals("http://www.4399.cn/game.apk", Constants.GAME_DOWNLOAD);
		assertEquals("http://www.4399.cn/mnsj.apk", Constants.APP_DOWNLOAD);
		assertEquals("http://www.4399.cn/wall.apk", Constants.GAME_APPWALL);
		// Both screens are queued, and next returns the update screen before the app wall.
		assertEquals(update_app.class.getName(), next().getComponent().getClassName()); // the latest first
		Intent wall = next();
		assertEquals(appwall_app.class.getName(), wall.getComponent().getClassName());
		// Building appwall_app from the captured intent shows that gamewallapptext reaches its
		// hint view.
		appwall_app shown = Robolectric.buildActivity(appwall_app.class, wall).setup().get();
		assertEquals("好玩的新游戏", ((TextView) shown.findViewById(R.id.hint)).getText().toString());
		// A second start with the same wall version queues nothing, so the shown version is
		// remembered from one start to the next.
		activity = start("gamewallversion", "3", "gamewallapp", "http://www.4399.cn/wall.apk", "gamewallapptext", "t");
		assertNull(next()); // the wall once shown is not shown again
	}

	/** Banner ids: 3 parts set the interstitial id, 2 parts only app and banner, 1 part nothing; oppo_inpos and onlyforsh192 then decide it. */
	@Test
	public void bannerAndInterstitialRules() {
		// Two parts set the app and banner ids, and InterstitialPosID keeps "old" from setUp.
		start("mnsj_app_banner_id", "app2,banner2", "onlyforsh192", "yes");
		assertEquals("app2", Constants.APPID);
		assertEquals("banner2", Constants.BannerPosID);
		assertEquals("old", Constants.InterstitialPosID);
		// One part changes nothing: app2 and banner2 from the previous start remain, because
		// Constants is static.
		start("mnsj_app_banner_id", "app3", "onlyforsh192", "yes");
		assertEquals("app2", Constants.APPID);
		assertEquals("banner2", Constants.BannerPosID);
		// With onlyforsh192 set to yes, oppo_inpos decides the interstitial id: gwd takes the
		// third part, while yes and no each set a fixed value.
		start("mnsj_app_banner_id", "a,b,ipos", "onlyforsh192", "yes", "oppo_inpos", "gwd");
		assertEquals("ipos", Constants.InterstitialPosID);
		start("mnsj_app_banner_id", "a,b,ipos", "onlyforsh192", "yes", "oppo_inpos", "yes");
		assertEquals("YOUR_OPPO_INTERSTITIAL_POS_ID", Constants.InterstitialPosID);
		start("mnsj_app_banner_id", "a,b,ipos", "onlyforsh192", "yes", "oppo_inpos", "no");
		assertEquals("11111", Constants.InterstitialPosID);
		// Both of these starts give 1: one has onlyforsh192 missing and oppo_inpos yes, the other
		// has onlyforsh192 no.
		start("mnsj_app_banner_id", "a,b,ipos", "oppo_inpos", "yes");
		assertEquals("1", Constants.InterstitialPosID);
		start("mnsj_app_banner_id", "a,b,ipos", "onlyforsh192", "no");
		assertEquals("1", Constants.InterstitialPosID);
	}

	/** update at the version code, or an app wall without its text: nothing opens. */
	@Test
	public void updateAndAppWallOnlyWhenNewer() {
		activity = start("update", "1", "gamewallversion", "3", "gamewallapp", "http://www.4399.cn/wall.apk");
		assertNull(next());
		// The reverse case, wall text without a url, also opens nothing and leaves GAME_APPWALL
		// empty as setUp left it.
		activity = start("gamewallversion", "3", "gamewallapptext", "t");
		assertNull(next());
		assertEquals("", Constants.GAME_APPWALL);
	}

	/** home_images replaces the carousel's pages only when it has all 12 parts. */
	@Test
	public void homeImagesNeedTwelveParts() {
		// images holds 11 comma-separated parts, an image, link and title for each of four pages,
		// with the last title missing; the first start appends 文章四 to make 12.
		String images = "http://newsimg.5054399.com/a.jpg,http://v.4399pk.com/mnsj/video_1.htm,视频一,"
				+ "http://newsimg.5054399.com/b.jpg,http://v.4399pk.com/mnsj/video_2.htm,视频二,"
				+ "http://newsimg.5054399.com/c.jpg,http://v.4399pk.com/mnsj/video_3.htm,视频三,"
				+ "http://newsimg.5054399.com/d.jpg,http://news.4399.com/mnsj/1.html";
		activity = start("home_images", images + ",文章四");
		((MyImgScroll) activity.findViewById(R.id.myvp)).getChildAt(0).performClick();
		assertOpens(next(), video_Content.class, "http://v.4399pk.com/mnsj/video_1.htm", "视频一");
		// With only 11 parts the list is ignored, and the first page is still the default
		// video_325094 page.
		activity = start("home_images", images);
		((MyImgScroll) activity.findViewById(R.id.myvp)).getChildAt(0).performClick();
		assertOpens(next(), video_Content.class, "http://v.4399pk.com/mnsj/video_325094.htm", "你更新了吗？");
	}

	/** Job 7 (Home part): the "more" button opens the version page. */
	@Test
	public void moreOpensVersionPage() {
		activity = start();
		activity.findViewById(R.id.more).performClick();
		assertEquals(com.telriro.funtion.version.class.getName(), next().getComponent().getClassName());
	}
}
