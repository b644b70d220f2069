package com.torromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torromex.db.GenericItem;

import java.util.ArrayList;

/**
 * Mall spinner adapter: row i shows the mall name of list item i. Both the selected view and the
 * drop-down rows are TextViews themselves, since callers cast the spinner's first child to
 * TextView.
 */
public class MallListslideMenu extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<GenericItem> list;

	public MallListslideMenu(Context context, ArrayList<GenericItem> list) {
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GenericItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) inflater.inflate(layout, parent, false);
		}
		text.setText(list.get(position).getMallName());
		return text;
	}
}
