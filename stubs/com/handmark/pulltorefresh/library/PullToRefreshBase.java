/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): a small working
 * replacement. A vertical LinearLayout holds a header label, the refreshable view and a footer label.
 * Dragging down while the view is at its top shows the header (dragging up at its bottom shows the
 * footer); releasing after a long enough drag shows the refreshing label and calls onRefresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2, LAST_UPDATED = 3;

	private final CharSequence[] mLabels = { "拉动刷新", "释放开始刷新", "正在刷新", "" };
	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mSlop;
	private final int mFar;
	private OnRefreshListener<T> mListener;
	private float mStartY;
	private int mDirection; // 1: pulling the header down, -1: pulling the footer up, 0: not pulling
	private int mShownLabel;
	private boolean mRefreshing;

	private final ILoadingLayout mProxy = new ILoadingLayout() {
		public void setPullLabel(CharSequence label) { setLabel(PULL, label); }
		public void setReleaseLabel(CharSequence label) { setLabel(RELEASE, label); }
		public void setRefreshingLabel(CharSequence label) { setLabel(REFRESHING, label); }
		public void setLastUpdatedLabel(CharSequence label) { setLabel(LAST_UPDATED, label); }
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFar = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = newLabel(context);
		// the layout's attributes (numColumns, divider...) go to the inner view too, but not its id or visibility
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		mFooter = newLabel(context);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	public boolean isShownHeader() {
		return mHeader.getVisibility() == VISIBLE;
	}

	public boolean isShownFooter() {
		return mFooter.getVisibility() == VISIBLE;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		onTouchEvent(event);
		return mDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mStartY = event.getY();
			mDirection = 0;
			return true;
		}
		float dy = event.getY() - mStartY;
		if (mDirection == 0 && action == MotionEvent.ACTION_MOVE && !mRefreshing) {
			if (dy > mSlop && !mRefreshableView.canScrollVertically(-1)) {
				mDirection = 1;
			} else if (dy < -mSlop && !mRefreshableView.canScrollVertically(1)) {
				mDirection = -1;
			}
		}
		if (mDirection == 0) {
			return false;
		}
		TextView label = mDirection > 0 ? mHeader : mFooter;
		boolean far = dy * mDirection > mFar;
		if (action == MotionEvent.ACTION_MOVE) {
			showLabel(far ? RELEASE : PULL);
			label.setVisibility(VISIBLE);
		} else if (action == MotionEvent.ACTION_UP && far) {
			mDirection = 0;
			mRefreshing = true;
			showLabel(REFRESHING);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDirection = 0;
			label.setVisibility(GONE);
		}
		return true;
	}

	private TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, mSlop, 0, mSlop);
		label.setVisibility(GONE);
		return label;
	}

	private void setLabel(int which, CharSequence label) {
		mLabels[which] = label;
		showLabel(mShownLabel);
	}

	// both labels carry the current text; only the one that is visible shows it
	private void showLabel(int which) {
		mShownLabel = which;
		CharSequence text = mLabels[which];
		if (mLabels[LAST_UPDATED].length() > 0) {
			text = text + "\n" + mLabels[LAST_UPDATED];
		}
		mHeader.setText(text);
		mFooter.setText(text);
	}
}
