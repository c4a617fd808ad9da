/*
 * Robolectric tests for Get_WebData opened with no extras: it loads a fixed list page into its
 * WebView, and its next-page button fetches the page, follows the link labelled 下一页 relative to
 * it, and toasts when there is none or the fetch fails. Each test starts from TestPages.reset().
 */
package com.telriro.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telriro.mnsj.R;
import com.telriro.mnsj.TestPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Get_WebDataTest {
	/**
	 * The page the screen opens with; a relative next link resolves against it.
	 */
	static final String LIST = "http://news.4399.com/mnsj/wenda/";

	@Before
	public void setUp() {
		TestPages.reset();
	}

	// as the 问答 tabs' getdata button starts it: no extras
	static Get_WebData open() {
		return Robolectric.buildActivity(Get_WebData.class).setup().get();
	}

	static void next(Get_WebData activity, String toast) throws Exception {
		ShadowToast.reset();
		activity.findViewById(R.id.nextpagebtn).performClick();
		// Toasts are reset first so an earlier toast with the same text cannot end the wait.
		TestPages.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsTheListAndPagesOn() throws Exception {
		// The first page's 上一页 link is absolute and its 下一页 link relative, so the next URL must
		// resolve to LIST + list_2.html, not the previous link.
		TestPages.serve("/mnsj/wenda/", "<html><body><ul><li>怎么睡觉</li></ul>"
				+ "<a href=\"/mnsj/wenda/list_1.html\">上一页</a><a href=\"list_2.html\">下一页</a></body></html>", "UTF-8");
		TestPages.serve("/mnsj/wenda/list_2.html", "<html><body><a href=\"/mnsj/wenda/\">上一页</a></body></html>", "UTF-8");
		Get_WebData activity = open();
		WebView web = activity.findViewById(R.id.htmlwbshow);
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());

		activity.findViewById(R.id.nextpagebtn).performClick();
		// The next page loads after a background fetch, so the test waits for the WebView URL to
		// change.
		TestPages.waitFor(() -> !LIST.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(LIST + "list_2.html", shadowOf(web).getLastLoadedUrl());

		// the second page has no 下一页
		next(activity, "已经是最后一页了");
		assertEquals(LIST + "list_2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void failedFetchSaysSo() throws Exception {
		TestPages.serve("/other.html", "x", "UTF-8"); // the list page is not there: 404
		Get_WebData activity = open();
		next(activity, "网络异常。。。");
		// After the failure the WebView still shows the first URL.
		assertEquals(LIST, shadowOf((WebView) activity.findViewById(R.id.htmlwbshow)).getLastLoadedUrl());
	}
}
