/*
 * Does the same as BaseActivity for fragment screens, without a request queue. It registers with
 * GjjApplication in onCreate, unregisters before the superclass's onDestroy, and consumes the home
 * item by finishing, so super never sees it.
 */
package com.quanovik.gjj;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * 带Fragment的界面基类：登记到GjjApplication（销毁时注销），点击返回箭头关闭界面
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GjjApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		GjjApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
