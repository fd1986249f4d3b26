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

					mPullToRefreshAttacher.setRefreshing(true);
					httpRequest("http://www.12329app.cn/YDAPP/appapi40105.json");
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
		if (!checker.Check()) {
			mPullToRefreshAttacher.setRefreshComplete();
			return;
		}

		Log.i(TAG, "url = " + url);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i(TAG, "json === " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String recode = null;
							String msg = null;
							if (jsonObject.has("recode")) {
								recode = jsonObject.getString("recode");
								if (jsonObject.has("msg"))
									msg = jsonObject.getString("msg");
								if (recode.equals("000000")) {
									Toast.makeText(RepasswordActivity.this,
											"修改成功！", Toast.LENGTH_SHORT)
											.show();
									mPullToRefreshAttacher.setRefreshComplete();
									if (new_password.getText().toString().trim()
											.equals("")
											|| (!ok_new_password.getText().toString()
													.trim()
													.equals(new_password.getText().toString()
															.trim()))) {
										finish();
									} else {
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
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshAttacher.setRefreshComplete();
						Toast.makeText(RepasswordActivity.this, "网络请求超时！",
								Toast.LENGTH_SHORT).show();

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("centerId",
						GjjApplication.getInstance().getCenterId());
				parms.put("userId",
						GjjApplication.getInstance().getUserId_2());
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
				if (!new_password.getText().toString().trim().equals("")&& ok_new_password.getText().toString().trim().equals(new_password.getText().toString().trim())) {
						headers.put(
						"headpara",
						"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,"
								+ "appid,appkey,appToken,clientIp,surplusAccount,mobileNumber,email,password,newpassword");
				// 对参数串的MD5值做RSA私钥签名
				headers.put(
						"headparaMD5",
						Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(
								RSAEncrypt
										.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
						EncryptionByMD5.getMD5(("centerId=" + GjjApplication.getInstance().getCenterId()
										+ "&userId=" + GjjApplication.getInstance().getUserId_2()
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
																.getBytes())).getBytes()).getBytes()), 0)
								.replaceAll("\n", ""));
				headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
				}
			return headers;
			}
		};
		queue.add(request);
	}

	

	/**
	 * 获取控件焦点监听，失去焦点时去除首尾空格
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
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
