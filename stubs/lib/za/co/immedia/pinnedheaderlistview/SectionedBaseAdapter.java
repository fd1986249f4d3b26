/*
 * Stand-in for the PinnedHeaderListView library's adapter, which no registry serves.
 * It lays the sections out flat: each section's header view, then its items.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/** The section of a flat list position. */
	public final int getSectionForPosition(int position) {
		for (int section = 0; section < getSectionCount(); section++) {
			position -= getCountForSection(section) + 1;
			if (position < 0) {
				return section;
			}
		}
		return -1;
	}

	/** The item within its section of a flat list position, or -1 for the section's header. */
	public final int getPositionInSectionForPosition(int position) {
		for (int section = 0; section < getSectionCount(); section++) {
			if (position <= getCountForSection(section)) {
				return position - 1;
			}
			position -= getCountForSection(section) + 1;
		}
		return -1;
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int item = getPositionInSectionForPosition(position);
		return item < 0 ? null : getItem(getSectionForPosition(position), item);
	}

	@Override
	public final long getItemId(int position) {
		int item = getPositionInSectionForPosition(position);
		return item < 0 ? -1 : getItemId(getSectionForPosition(position), item);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int item = getPositionInSectionForPosition(position);
		if (item < 0) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), item, convertView, parent);
	}

	/**
	 * This stub always gives headers type 0 and items type 1, out of two types, unlike the
	 * library, whose subclasses can define more header and item view types through overridable
	 * methods.
	 */
	@Override
	public final int getItemViewType(int position) {
		return getPositionInSectionForPosition(position) < 0 ? 0 : 1;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
