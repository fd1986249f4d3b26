/*
 * Shows the account's user id and a mobile number field for changing registration details.
 * onCreate fills the id by decrypting GjjApplication's encrypted user id and prefills the number
 * saved under "mobile" in spn_user. The confirm button requires the trimmed number to be non-blank
 * and exactly 11 characters, then passes it as the "mobile" extra to ReuserValidateActivity.
 * isEmail is a standalone pattern check, and a focus listener trims the number when the field
 * loses focus.
 */
package com.quanovik.gjj.ui.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.hxyd.zqgjj.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReuserActivity extends BaseActivity implements Constant {

	public static final String TAG = "ReuserActivity";
	/**
	 * Holds the most recently created instance; onCreate sets it and nothing here clears it.
	 */
	public static ReuserActivity instance = null;
	private SharedPreferences spn_user;
	public SharedPreferences.Editor editor_set;
	private TextView username;// 公积金账号
	private EditText mobile;// 输入手机号码
	private Button btn_ok;// 确认按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reuser);
		instance = this;
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("注册信息修改");
		spn_user = getSharedPreferences("spn_user", Context.MODE_PRIVATE);
		editor_set = spn_user.edit();
		username = (TextView) findViewById(R.id.username);
		mobile = (EditText) findViewById(R.id.mobile);
		mobile.setOnFocusChangeListener(onFocusChangeListener);
		username.setText(GjjApplication.getInstance().aes.decrypt(GjjApplication
				.getInstance().getEncryptedUserId()));
		mobile.setText(spn_user.getString("mobile", ""));
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mobile.getText().toString().trim().equals("")) {
					Toast.makeText(ReuserActivity.this, "请输入手机号码！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the length is checked, not the characters. Any 11-character string,
					// such as "12345678901", passes, while 10 or 12 characters show the error.
					if (mobile.getText().toString().trim().length() != 11) {
						Toast.makeText(ReuserActivity.this, "请输入正确手机号码！",
								Toast.LENGTH_SHORT).show();
					}else {
						ConnectionChecker checker = new ConnectionChecker(ReuserActivity.this);
						// The next screen is opened whatever Check returns.
						checker.Check();
						Intent intent_validate = new Intent(ReuserActivity.this, ReuserValidateActivity.class);
						intent_validate.putExtra("mobile", mobile.getText().toString().trim());
						startActivity(intent_validate);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
				}
			}
		});
	}

	/**
	 * 检测邮箱是否符合规则
	 * 
	 * @param strEmail
	 *            邮箱字符串
	 * @return 是否合格
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);

		return m.matches();
	}

	/**
	 * 获取控件焦点监听，失去焦点时去除首尾空格
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Trims on focus loss. The click handler also trims, so the extra passed on never has
			// surrounding spaces.
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.mobile:
					mobile.setText(mobile.getText().toString().trim());
					break;

				default:
					break;
				}
			}
		}
	};

}
