package com.torromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torromex.adapter.SectionAdapter;

/**
 * Holds a plain ListView that shows a SectionAdapter, headers and rows alike. There is no pinned
 * header; rows handle their own clicks.
 */
public class HeaderListView extends FrameLayout {

	private ListView listView;

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(listView);
	}

	public void setAdapter(SectionAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public ListView getListView() {
		return listView;
	}
}
