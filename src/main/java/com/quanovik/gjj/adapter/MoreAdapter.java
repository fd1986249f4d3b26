/*
 * Maps a list of MoreBean groups onto the sectioned list: each group is a section, its morelist
 * supplies the rows, and every header is a blank spacer. The list is kept by reference in mList,
 * so the adapter shows whatever the caller's list holds when the view next asks.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quanovik.gjj.bean.more.MoreBean;
import com.quanovik.gjj.bean.more.MorelistBean;
import com.hxyd.zqgjj.R;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * “更多”列表：组头为间隔，每行为图标和标题
 */
public class MoreAdapter extends SectionedBaseAdapter {
	private final Context mContext;
	private final List<MoreBean> mList;

	public MoreAdapter(Context context, List<MoreBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public Object getItem(int section, int position) {
		// Throws if section or position is out of range, or if a group's morelist is null;
		// getCountForSection reads the same list.
		return mList.get(section).getMorelist().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Unique only within a section: the first row of every section has id 0.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mList.get(section).getMorelist().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so item_more's root must be a TextView or this cast
		// fails.
		TextView title = (TextView) convertView;
		if (title == null) {
			title = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_more, parent, false);
		}
		MorelistBean bean = (MorelistBean) getItem(section, position);
		title.setText(bean.getTitle());
		// getImage is a drawable resource id drawn left of the text; 0 draws no icon.
		title.setCompoundDrawablesWithIntrinsicBounds(bean.getImage(), 0, 0, 0);
		return title;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(mContext);
			// Converts 12 dp to pixels: density 2.0 gives a 24 px spacer and 1.5 gives 18; the int
			// cast truncates any fraction.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (12 * mContext.getResources().getDisplayMetrics().density)));
		}
		return convertView;
	}
}
