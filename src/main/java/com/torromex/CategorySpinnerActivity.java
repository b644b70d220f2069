/*
 * Lists category names loaded from the database and applies the tapped one to the filter screen.
 * onCreate fills filterList, copies each item's name into mallList in the same order, and shows
 * them in a ListView. A tap stores the category id in AppData; if the id is not "-1" it also
 * stores the position, passes the id to Toptab4_FilterFragment.getSpinnerList and closes.
 */
package com.torromex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.fragment.Toptab4_FilterFragment;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;

import java.util.ArrayList;

public class CategorySpinnerActivity extends Activity{

	
	ArrayList<GenericItem> filterList;
	private ArrayList<String> mallList = new ArrayList<String>();
	ListView listView;
	ArrayAdapter<String> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spinner_category_bg);
		
		filterList = new ArrayList<GenericItem>();
		// selectCatagoryList fills filterList in place; a row's list index equals its index here.
		new DatabaseTools().selectCatagoryList(CategorySpinnerActivity.this, filterList, DbHelper.getInstance(CategorySpinnerActivity.this));
		for (GenericItem s : filterList){
			mallList.add(s.getMallName());
		}
		listView = (ListView) findViewById(R.id.spinner_widget);
		adapter = new ArrayAdapter<String>(this,R.layout.list_view_text, mallList);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The id is stored before the check, so tapping a "-1" item still updates
				// AppData.catagoryId but keeps the screen open.
				AppData.catagoryId  = filterList.get(position).getId();
				if(!filterList.get(position).getId().equals("-1")){
					AppData.spinnerSelectionPosition = position;
					Toptab4_FilterFragment.getSpinnerList(filterList.get(position).getId());
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	
}
