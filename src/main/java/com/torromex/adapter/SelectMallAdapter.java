package com.torromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torromex.db.GenericItem;
import com.torromex.mobile.R;

import java.util.ArrayList;

/**
 * Mall list for spinners and lists: row i shows the name of mall i in the given list, in a
 * TextView with id spinnerText. The caller's list is kept by reference.
 */
public class SelectMallAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<GenericItem> mallList;

	public SelectMallAdapter(Context mContext, ArrayList<GenericItem> mallList) {
		this.mallList = mallList;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mallList.size();
	}

	@Override
	public Object getItem(int position) {
		return mallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_mall_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.spinnerText);
		name.setText(mallList.get(position).getMallName());
		return convertView;
	}

}
