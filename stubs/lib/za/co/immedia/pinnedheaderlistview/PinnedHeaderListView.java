/*
 * Stand-in for the PinnedHeaderListView library's list, which no registry serves. A ListView over a
 * SectionedBaseAdapter that reports clicks by section and position; headers are never pinned.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Headers scroll with the list here whatever the setting. */
	public void setPinHeaders(boolean pinHeaders) {
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
				SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
				int section = adapter.getSectionForPosition(rawPosition);
				int position = adapter.getPositionInSectionForPosition(rawPosition);
				if (position < 0) {
					listener.onSectionClick(adapterView, view, section, id);
				} else {
					listener.onItemClick(adapterView, view, section, position, id);
				}
			}
		});
	}
}
