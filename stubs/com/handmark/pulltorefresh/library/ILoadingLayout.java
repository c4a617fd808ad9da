/*
 * Part of the stand-in for the pull-to-refresh library: the texts of the header and footer labels
 * of a PullToRefreshBase (see PullToRefreshBase.getLoadingLayoutProxy()).
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
