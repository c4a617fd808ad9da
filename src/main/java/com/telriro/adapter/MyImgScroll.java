/*
 * A ViewPager that cycles through caller-supplied page views. start() builds one indicator dot per
 * page inside the given layout and installs an adapter that adds and removes those same views. It
 * also keeps the dots in step with the selected page. A Runnable on the view's Handler advances
 * one page every scrollMillis and reposts itself, wrapping from the last page to the first.
 * Detaching from the window stops the loop.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** 首页轮播图：自动翻页，底部圆点指示当前页 */
public class MyImgScroll extends ViewPager {

	private List<View> pages;
	private int scrollMillis;
	private Handler handler = new Handler();
	/**
	 * With 3 pages the sequence is 0,1,2,0: (2+1)%3 = 0. Manual swipes also change getCurrentItem,
	 * so the next tick continues from wherever the user left off.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			setCurrentItem((getCurrentItem() + 1) % pages.size());
			handler.postDelayed(this, scrollMillis);
		}
	};

	/**
	 * Only the XML constructor exists, so this view has to come from a layout file.
	 */
	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, final List<View> pages, int scrollMillis, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, final int focusedId, final int normalId) {
		this.pages = pages;
		this.scrollMillis = scrollMillis;
		// Holds the inner dot views in page order, so onPageSelected can match a dot to a page by
		// index.
		final List<View> dots = new ArrayList<View>();
		ovalLayout.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			View item = activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false);
			View dot = item.findViewById(ovalLayoutItemId);
			// The first dot starts focused because the pager starts on page 0.
			dot.setBackgroundResource(i == 0 ? focusedId : normalId);
			ovalLayout.addView(item);
			dots.add(dot);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page objects are the views themselves, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				// Each page view is attached on instantiate and detached on destroy; a view can
				// have only one parent, so the same views must not sit in another container at the
				// same time.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("MyImgScroll", "page " + position);
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? focusedId : normalId);
				}
			}
		});
		// Drops a tick left pending by an earlier start(), so calling start() again does not run
		// two loops at double speed.
		handler.removeCallbacks(next);
		// A single page needs no timer, and with zero pages the modulo in the Runnable would
		// divide by zero.
		if (pages.size() > 1) {
			handler.postDelayed(next, scrollMillis);
		}
	}

	public int getCurIndex() {
		return getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop once the view leaves the screen.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
