/*
 * Shows a four-section settings menu and opens a screen for whichever item is tapped. getData
 * builds the sections and items (ids "001" to "007") into the mList field and returns that same
 * list to the adapter. The click listener reads mList by section and position and branches on the
 * item id. Each onResume posts a runnable that sends REFRESH to the handler, which rebuilds the
 * data and swaps in a new adapter, so the first row follows the current login state.
 */
package com.quanovik.gjj.ui.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.adapter.MoreAdapter;
import com.quanovik.gjj.bean.more.MoreBean;
import com.quanovik.gjj.bean.more.MorelistBean;
import com.hxyd.zqgjj.R;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class MoreActivity_old extends BaseFragmentActivity implements
		Constant {
	public static final String TAG = "MoreActivity";

	/**
	 * The handler acts only on REFRESH; any other what value, LOGOUT included, reaches its default
	 * branch and does nothing.
	 */
	public static final int REFRESH = 0x0001;
	public static final int LOGOUT = 0x0002;

	private PinnedHeaderListView mListView;
	private MoreAdapter mAdapter;

	/**
	 * Reassigned on every getData call; the adapter and the click listener both use this same
	 * list, so section and position indexes line up between them.
	 */
	private List<MoreBean> mList;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.more);

		mListView = (PinnedHeaderListView) findViewById(R.id.lv_more_list);
		// 关闭置顶效果
		mListView.setPinHeaders(false);

		// getData has to run before any click arrives, because it is what fills mList, which
		// onItemClick indexes.
		mAdapter = new MoreAdapter(this, getData());

		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// Items are matched by id string, not by position. Ids 002 to 007 open a screen
				// and pass the item title as the "title" extra. 004 and 005 both open
				// WeiboActivity and differ only in the title passed. An id matching no branch does
				// nothing.
				if (mList.get(section).getMorelist().get(position).getId()
						.equals("001")) {
					// An empty decrypted user id counts as logged out; getData makes the same test
					// to choose the first row's label.
					if (GjjApplication.getInstance().aes.decrypt(
							GjjApplication.getInstance().getEncryptedUserId()).equals("")) {
						// 如果未登陆，直接跳转至登录界面
						Intent intent = new Intent(MoreActivity_old.this,
								LoginActivity.class);
						startActivity(intent);
						// The login screen slides up from the bottom, while every other branch
						// uses the right-to-left transition.
						overridePendingTransition(R.anim.bottom_to_top, 0);
					} else {
						// 已登陆，弹出对话框
						UserDialogFragment.show(MoreActivity_old.this);
					}
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("002")) {// 消息设置
					Intent intent = new Intent(MoreActivity_old.this,
							MessagesetActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("003")) {// 摇一摇
					Intent intent = new Intent(MoreActivity_old.this,
							ShakeActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("004")) {// 新浪微博
					Intent intent = new Intent(MoreActivity_old.this,
							WeiboActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("005")) {// 腾讯微博
					Intent intent = new Intent(MoreActivity_old.this,
							WeiboActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("006")) {// 意见反馈
					Intent intent = new Intent(MoreActivity_old.this,
							SuggestionActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else if (mList.get(section).getMorelist().get(position)
						.getId().equals("007")) {// 版本更新
					Intent intent = new Intent(MoreActivity_old.this,
							VersionActivity.class);
					intent.putExtra("title", mList.get(section).getMorelist()
							.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}

			}
		});
	}

	private List<MoreBean> getData() {
		// A fresh list on every call, so a REFRESH replaces the rows rather than appending to
		// them; section titles "1" to "4" are plain labels.
		mList = new ArrayList<MoreBean>();
		MoreBean mBean = new MoreBean();
		mBean.setTitle("1");
		List<MorelistBean> list = new ArrayList<MorelistBean>();
		MorelistBean bean = new MorelistBean();
		bean.setId("001");
		// Logged out, the decrypted id is "" and the row reads "登录"; logged in, the row shows the
		// decrypted user id itself. The value is decrypted twice in the logged-in case.
		if (GjjApplication.getInstance().aes.decrypt(
				GjjApplication.getInstance().getEncryptedUserId()).equals("")) {
			bean.setTitle("登录");
		} else {
			bean.setTitle(GjjApplication.getInstance().aes.decrypt(GjjApplication
					.getInstance().getEncryptedUserId()));
		}
		bean.setImage(R.drawable.ic_more_user);
		list.add(bean);
		mBean.setMorelist(list);
		mList.add(mBean);

		list = new ArrayList<MorelistBean>();
		mBean = new MoreBean();
		mBean.setTitle("2");
		bean = new MorelistBean();
		bean.setId("002");
		bean.setTitle("消息设置");
		bean.setImage(R.drawable.ic_more_setting);
		list.add(bean);
		bean = new MorelistBean();
		bean.setId("003");
		bean.setTitle("摇一摇");
		bean.setImage(R.drawable.ic_more_shake);
		list.add(bean);
		mBean.setMorelist(list);
		mList.add(mBean);

		mBean = new MoreBean();
		mBean.setTitle("3");
		list = new ArrayList<MorelistBean>();
		bean = new MorelistBean();
		bean.setId("004");
		bean.setTitle("新浪微博");
		bean.setImage(R.drawable.ic_more_sina);
		list.add(bean);
		bean = new MorelistBean();
		bean.setId("005");
		bean.setTitle("腾讯微博");
		bean.setImage(R.drawable.ic_more_qq);
		list.add(bean);
		mBean.setMorelist(list);
		mList.add(mBean);
		mBean = new MoreBean();
		mBean.setTitle("4");
		list = new ArrayList<MorelistBean>();
		bean = new MorelistBean();
		bean.setId("006");
		bean.setTitle("意见反馈");
		bean.setImage(R.drawable.ic_more_suggestion);
		list.add(bean);
		bean = new MorelistBean();
		bean.setId("007");
		bean.setTitle("版本更新");
		bean.setImage(R.drawable.ic_more_update);
		list.add(bean);
		mBean.setMorelist(list);
		mList.add(mBean);

		return mList;
	}

	@Override
	protected void onResume() {
		// Posting queues the rebuild on the handler's thread instead of running it inside
		// onResume; returning from LoginActivity therefore redraws row 001 with the new login
		// state.
		handler.post(runnable);
		super.onResume();
	}

	/**
	 * Only forwards REFRESH, so the actual rebuild always happens in handleMessage.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(REFRESH);
		}
	};

	/**
	 * Created with no Looper argument, it binds to the thread building the activity, the main
	 * thread, so adapter changes run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A new adapter over freshly built data replaces the old one, which drops the
				// previous list and scroll state.
				mAdapter = new MoreAdapter(MoreActivity_old.this, getData());
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
