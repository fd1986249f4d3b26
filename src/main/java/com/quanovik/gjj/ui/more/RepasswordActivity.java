/*
 * Lets a signed-in user change the login password. onCreate wires the three password fields and
 * the confirm button, and the click handler checks them before calling httpRequest. httpRequest
 * posts a Volley request built from GjjApplication values plus the double-MD5-hashed old and new
 * passwords. Volley calls getParams and getHeaders when it sends, so both read the fields at send
 * time, not at click time. Every response path stops the pull-to-refresh progress bar, and success
 * closes the screen. A shared focus listener trims each field when it loses focus.
 */
package com.quanovik.gjj.ui.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.hxyd.zqgjj.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class RepasswordActivity extends BaseActivity implements Constant {

	public static final String TAG = "RepasswordActivity";
	/**
	 * Serves only as the busy indicator: it is set refreshing before the request and cleared on
	 * the offline, response, parse-failure and error paths.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private SharedPreferences spn_user;

	private EditText old_password;// 旧密码
	private EditText new_password;// 新密码
	private EditText ok_new_password;// 确认新密码
	private Button btn_ok;// 确认按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repassword);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("修改登录密码");
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		spn_user = getSharedPreferences("spn_user", Context.MODE_PRIVATE);
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		ok_new_password = (EditText) findViewById(R.id.ok_new_password);
		old_password.setOnFocusChangeListener(onFocusChangeListener);
		new_password.setOnFocusChangeListener(onFocusChangeListener);
		ok_new_password.setOnFocusChangeListener(onFocusChangeListener);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and a blank old password stops here. Because && binds before
				// ||, the request goes out when both new fields are blank, or when the trimmed new
				// and confirmation values are equal ("abc" and "abc"). Any other pair, such as
				// "abc" and "abd", shows the mismatch message.
				if (old_password.getText().toString().trim().equals("")) {
					Toast.makeText(RepasswordActivity.this, "请输入原密码！",
							Toast.LENGTH_SHORT).show();
				} else if (new_password.getText().toString().trim()
						.equals("")
						&& ok_new_password.getText().toString().trim()
								.equals("")
						|| ok_new_password.getText()
								.toString()
								.trim()
								.equals(new_password.getText().toString()
										.trim())) {

					// The indicator is switched on first, and httpRequest clears it again itself
					// when the device is offline.
					mPullToRefreshAttacher.setRefreshing(true);
					httpRequest("https://www.12329app.cn/YDAPP/appapi40105.json");
				} else {
					Toast.makeText(RepasswordActivity.this, "两次新密码输入不一致！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 修改密码网络请求
	 */
	private void httpRequest(String url) {
		ConnectionChecker checker = new ConnectionChecker(this);
		// When ConnectionChecker.Check returns false, no request is built and the indicator
		// started by the click is cleared.
		if (!checker.Check()) {
			mPullToRefreshAttacher.setRefreshComplete();
			return;
		}

		Log.i(TAG, "url = " + url);
		// A POST request. Volley takes the form body from getParams and the headers from
		// getHeaders when it sends, and delivers onResponse or onErrorResponse on the main thread.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i(TAG, "json === " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String recode = null;
							String msg = null;
							// A reply without recode counts as a failed request. msg is optional
							// and stays null when absent, in which case the failure toast gets no
							// server text.
							if (jsonObject.has("recode")) {
								recode = jsonObject.getString("recode");
								if (jsonObject.has("msg"))
									msg = jsonObject.getString("msg");
								// Only the exact string "000000" counts as success; any other code
								// shows the server's msg.
								if (recode.equals("000000")) {
									Toast.makeText(RepasswordActivity.this,
											"修改成功！", Toast.LENGTH_SHORT)
											.show();
									mPullToRefreshAttacher.setRefreshComplete();
									// Repeats the click-time test on the current field values: a
									// blank or unconfirmed new password just closes the screen.
									if (new_password.getText().toString().trim()
											.equals("")
											|| (!ok_new_password.getText().toString()
													.trim()
													.equals(new_password.getText().toString()
															.trim()))) {
										finish();
									} else {
										// A confirmed, non-blank new password also resets the
										// stored user id to an empty string and the surplus
										// account to a fixed value before closing.
										GjjApplication.getInstance().setUserId("");
										GjjApplication.getInstance()
												.setSurplusAccount(
														"QTdy6OkoL7berGC0MQocxg==");
										finish();
									}

								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									Toast.makeText(RepasswordActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								Toast.makeText(RepasswordActivity.this,
										"网络请求失败！", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							mPullToRefreshAttacher.setRefreshComplete();
							Toast.makeText(RepasswordActivity.this,
									"网络请求失败！", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every VolleyError lands here, not only timeouts, and each shows the
						// timeout message.
						mPullToRefreshAttacher.setRefreshComplete();
						Toast.makeText(RepasswordActivity.this, "网络请求超时！",
								Toast.LENGTH_SHORT).show();

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// These field names and values must stay identical to the names listed in headpara
				// and the values concatenated in getHeaders, because the signature there is
				// computed over the same data.
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("centerId",
						GjjApplication.getInstance().getCenterId());
				parms.put("userId",
						GjjApplication.getInstance().getEncryptedUserId());
				parms.put("usertype",
						GjjApplication.getInstance().getUsertype());
				parms.put("deviceType",
						GjjApplication.getInstance().getDeviceType());
				parms.put("deviceToken",
						GjjApplication.getInstance().getDeviceToken());
				parms.put("currenVersion",
						GjjApplication.getInstance().getCurrenVersion());
				parms.put("buzType", "5434");
				parms.put("channel",
						GjjApplication.getInstance().getChannel());
				parms.put("appid",
						GjjApplication.getInstance().getAppid());
				parms.put("appkey",
						GjjApplication.getInstance().getAppkey());
				parms.put("appToken",
						GjjApplication.getInstance().getAppToken());
				parms.put("clientIp",
						GjjApplication.getInstance().getClientIp());
				Log.e(TAG, "----"
						+ EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(
								"123456".getBytes()).getBytes()));

				parms.put("surplusAccount", GjjApplication.getInstance()
						.getSurplusAccount());
				parms.put("mobileNumber",
						GjjApplication.getInstance().getPhone());
				parms.put("email", GjjApplication.getInstance().getEmail());
				// Passwords are never sent as typed: each trimmed value goes through getMD5, and
				// the bytes of that result are hashed again. The new password is sent this way
				// even when it is blank.
				parms.put(
						"password",
						EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(old_password
								.getText().toString().trim().getBytes())
								.getBytes()));
				parms.put(
						"newpassword",
						EncryptionByMD5.getMD5(EncryptionByMD5.getMD5(new_password
								.getText().toString().trim().getBytes())
								.getBytes()));

				return parms;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Headers are added only when the new password is non-blank and equals its
				// confirmation. In the blank case the request goes out with an empty header map,
				// without signature or Cookie.
				if (!new_password.getText().toString().trim().equals("")&& ok_new_password.getText().toString().trim().equals(new_password.getText().toString().trim())) {
						// headpara lists the field names in the same order as the query-style
						// string below ("centerId=…&userId=…&newpassword=…"). headparaMD5 hashes
						// that string with getMD5 and signs the result with the key from
						// RSAEncrypt.loadPrivateKey. It then Base64-encodes the signature and
						// strips the line breaks Base64.DEFAULT inserts, so the value stays on one
						// header line.
						headers.put(
						"headpara",
						"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,"
								+ "appid,appkey,appToken,clientIp,surplusAccount,mobileNumber,email,password,newpassword");
				// 对参数串的MD5值做RSA私钥签名
				headers.put(
						"headparaMD5",
						Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(
								RSAEncrypt
										.loadPrivateKey("MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC8SoWHSAzELN1MAh+D1keJK6iLGr3orc1we4s5ZUHB2pzr0n+I3t0jLNTZ+gsKne17tZPnDbM4i8I3UYQ6EATeePPbhMhOyijx6n38tmgAIC+AAWuorPkkGHhoOnHzsMx1dACKYNlj8zhq39OMDAk6BgFbmUjoP28HggY4eWgRNq11mxsRcHGeyg4CoHOcayPXbb4GFXnHXXrcU3yZEF08JOtbzMgEhWBf6DlUuEItC2dN7NoNqQhZbLQsgUwlFYoGnSgeiLAnim6L7Vn2BfXfTTuL+uJBQjuWvzceVYhjP5AvmSwXvFE4h6YyMHQ/1qR3yjP+7yLlIsKoYz/7O3K3JmUUGVGKdxWMXdE9rqqIWbn2cdbCqpmR7tlkxqLtdPE5chwuc70BOrzVA8BZRpq6fGfrsUWLRVIUhsYfPxNRri5srRATTg5k4WAviWxEN3CURcah+WIWdNCuBXafpvg0XQmb0GAkOi8jWGa5LAXTg9Vb4wPJ94cj4HZKlkTT8se22s1KpY4M9McamSUkcPq7yHuinNdJHLUPEl39sNewRe2+gzZ2wFuJA6gEhDcT0+7gShUKwylMwZ59GH/EQK9DmfENXreZMqSNDXK+rnRCXx29nvQYtHFcgMYm6nOtfsPysPAQb3Fx/X3rTZ09CNQCvAS2TM2Ml1WkCikuejtknrXzQH9oTkaWRHSOmCIoeFWqeM6Yq/g96pHNVspeiopZv624PC1PB2mSZ+yDYWSAJ45S46WhIBY5Rjqk8xYx9LwKg1nOISAg/a2HDYmqRHT1cDisYm6qo98G6NEDPSNkffQLYlQZP1dhEVFUwi7jYJFtFcO3HorTqK4NNeIpL23+dSMnx1S/n0MbD7di1sRCsCKEZwcOZYc0VP2kHhzx45da+Inl5025hFcLfajdA1TMW1J4F4gc/zPoddZAm5bgc3Xb1O3ITquUene0l4RJ0rv8LDdbrn2dERxCd+y1aarywszq6n+lTI822ARENSTKaGuaJdPhyRx4a4snQ62mJaAKdrYRmhZCj+FkWq+5GS1FOsCBkIQ6zDRNDFMxwJ1eS+73+z0WltM7mPSeFFrC2y6n4lcWGRYCHWDZt7L9jURxz2stpXwbpv1pjQiY1GOz9bCtWggUUqznkgevB4v1ZxVEEd7CEQU/lrjCBpWQCj4bl+Bx8m+yoNgqOObDuXm9DoPtdRBfvldyH89Gm6nqCBlJ8Zi7KaLDFXPzHnZM28kVSOdIhtnvtovbGsTy470caeIOjvsMzhsBs8e/MBje9XbnSThC/wrjl0JpuzlKyTIo0TCeo+0NsUjqvsTEDv7QU9tlqBy/DGtqjjuByQXjozeBEycJBGUdCDsJmbb/kA1oRUqDSi5yje2fwPSxdRFo/XLIxxI4mx4CNjZGKYooZ9pbQI04HJjY8FgD6kZ2l/yVFJuUyXJHuBC0lAkxxvcXR3rxfI63kCjEF1nA3/aQJ3knyyxbRnaQk42T5kA5/ntpyV0yU1ZxQ/PEcHXgiyP7zNLkDyJ+T/HXFk9TrPmAeLabhykr5WdzwVecVYvXzMcBeX8JxuZGmVfT9PWU"),
						EncryptionByMD5.getMD5(("centerId=" + GjjApplication.getInstance().getCenterId()
										+ "&userId=" + GjjApplication.getInstance().getEncryptedUserId()
										+ "&usertype=" + GjjApplication
										.getInstance().getUsertype()
										+ "&deviceType=" + GjjApplication
										.getInstance().getDeviceType()
										+ "&deviceToken=" + GjjApplication
										.getInstance().getDeviceToken()
										+ "&currenVersion="
										+ GjjApplication.getInstance()
										.getCurrenVersion()
										+ "&buzType="
										+ "5434"
										+ "&channel="
										+ GjjApplication.getInstance()
										.getChannel()
										+ "&appid=" + GjjApplication.getInstance().getAppid()
										+ "&appkey="
										+ GjjApplication.getInstance().getAppkey()
										+ "&appToken="
										+ GjjApplication.getInstance().getAppToken()
										+ "&clientIp="
										+ GjjApplication.getInstance().getClientIp()
										+ "&surplusAccount="
										+ GjjApplication.getInstance().getSurplusAccount()
										+ "&mobileNumber="+ GjjApplication.getInstance().getPhone()
										+ "&email=" + GjjApplication.getInstance().getEmail()
										+ "&password="
										+ EncryptionByMD5
												.getMD5(EncryptionByMD5.getMD5(old_password.getText()
																.toString().trim().getBytes())
																.getBytes())
										+ "&newpassword="
										+ EncryptionByMD5.getMD5(EncryptionByMD5
												.getMD5(new_password.getText()
																.toString().trim().getBytes())
																.getBytes())).getBytes()).getBytes()), Base64.DEFAULT)
								.replaceAll("\n", ""));
				// The session cookie is sent only inside the same branch as the signature headers.
				headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
				}
			return headers;
			}
		};
		// queue sends asynchronously, so httpRequest returns at once and the indicator stays on
		// until one of the listeners runs.
		queue.add(request);
	}

	

	/**
	 * 获取控件焦点监听，失去焦点时去除首尾空格
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Trims only when a field loses focus. The click and send code trims again on its own,
			// so neither depends on this having run.
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.old_password:
					old_password.setText(old_password.getText().toString().trim());
					break;

				case R.id.new_password:
					new_password.setText(new_password.getText().toString().trim());
					break;

				case R.id.ok_new_password:
					ok_new_password.setText(ok_new_password.getText().toString().trim());
					break;

				default:
					break;
				}
			}
		}
	};

}
