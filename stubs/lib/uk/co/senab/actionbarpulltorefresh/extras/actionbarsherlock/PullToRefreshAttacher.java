/*
 * Stand-in for the ActionBar-PullToRefresh library's ActionBarSherlock attacher, which no registry
 * serves. It only keeps the refreshing state that its callers set; it draws no progress bar.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

public class PullToRefreshAttacher {
	private boolean refreshing;

	public static PullToRefreshAttacher get(Activity activity) {
		return new PullToRefreshAttacher();
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}
}
