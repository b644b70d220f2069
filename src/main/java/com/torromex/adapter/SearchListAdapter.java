/*
 * Supplies rows for a search results list from a list of SearchBase entries, inflating the search
 * layout for each row and filling a title and a summary line. The row's table type string decides
 * the summary: type "3" hides it, and every other type shows it.
 */
package com.torromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torromex.mobile.R;
import com.torromex.model.SearchBase;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<SearchBase> searchList;

    /**
     * Keeps the caller's list reference, so later changes to that list appear once the list view
     * is told the data changed.
     */
    public SearchListAdapter(Context mContext, ArrayList<SearchBase> searchList) {
        this.searchList = searchList;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	@Override
	public int getCount() {
		return this.searchList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

			// A new row view is inflated on every call, whatever convertView holds.
			convertView = this.inflater.inflate(R.layout.search, parent, false);
			
			// Compared with equals on the returned value, so getTableType must not return null
			// here.
			if(this.searchList.get(position).getTableType().equals("3")){
				TextView name = (TextView)convertView.findViewById(R.id.searchTitleTV);
				name.setText(this.searchList.get(position).getName());
				
				TextView summery = (TextView)convertView.findViewById(R.id.offerSummeryTv);
				summery.setVisibility(View.GONE);
			}else if (this.searchList.get(position).getTableType().equals("2")){
				TextView name = (TextView)convertView.findViewById(R.id.searchTitleTV);
				name.setText(this.searchList.get(position).getName());

				TextView summery = (TextView)convertView.findViewById(R.id.offerSummeryTv);
				summery.setText(this.searchList.get(position).getSummery());
			}else{
				TextView name = (TextView)convertView.findViewById(R.id.searchTitleTV);
				name.setText(this.searchList.get(position).getName());

				TextView summery = (TextView)convertView.findViewById(R.id.offerSummeryTv);
				summery.setText(this.searchList.get(position).getSummery());
			}
			
			
		return convertView;
	}

}
