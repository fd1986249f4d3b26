/*
 * Sets its own up-arrow title bar. The ok button stores the account in GjjApplication and closes,
 * and the More screen shows that account when it resumes.
 */
package com.quanovik.gjj.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.hxyd.zqgjj.R;

/**
 * 登录：保存公积金账号后关闭
 */
public class LoginActivity extends BaseActivity {

	private EditText account;// 公积金账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("登录");
		account = (EditText) findViewById(R.id.account);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty: the screen shows the toast and
				// stays open.
				String userId = account.getText().toString().trim();
				if (userId.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入公积金账号！", Toast.LENGTH_SHORT).show();
				} else {
					GjjApplication.getInstance().setUserId(userId);
					finish();
				}
			}
		});
	}
}
