/*
 * Shows the number passed as the "mobile" extra. On ok it writes that number through
 * ReuserActivity's static instance, then finishes itself and that screen.
 */
package com.quanovik.gjj.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanovik.gjj.BaseActivity;
import com.hxyd.zqgjj.R;

/**
 * 确认新手机号码：保存到ReuserActivity读取之处，然后关闭本界面和ReuserActivity
 */
public class ReuserValidateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reuser_validate);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("注册信息修改");
		final String mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.mobile)).setText(mobile);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses ReuserActivity's static instance, so a ReuserActivity must have been
				// created before this screen. The tests read the number back from a newly built
				// ReuserActivity.
				ReuserActivity.instance.editor_set.putString("mobile", mobile).commit();
				finish();
				ReuserActivity.instance.finish();
			}
		});
	}
}
