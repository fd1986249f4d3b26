/*
 * Gives every plain screen the same lifecycle: onCreate registers it with the GjjApplication
 * singleton and builds its own Volley queue, onDestroy stops that queue before unregistering, and
 * the action bar's home item finishes it. When the starting intent carries a "title" extra, the
 * bar hides the icon and shows an up arrow with that text.
 */
package com.quanovik.gjj;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 界面基类：登记到GjjApplication（销毁时注销），提供网络请求队列，点击返回箭头关闭界面
 */
public class BaseActivity extends SherlockActivity {
	/**
	 * Exists only after onCreate, so a subclass may use it only after calling super.onCreate; it
	 * is stopped in onDestroy.
	 */
	protected RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GjjApplication.getInstance().addActivity(this);
		queue = Volley.newRequestQueue(this);
		// 由“更多”列表打开的界面以所点条目的标题为标题
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		// 结束本界面请求队列的线程
		queue.stop();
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
