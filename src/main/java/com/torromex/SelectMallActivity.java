package com.torromex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torromex.adapter.SelectMallAdapter;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

import java.util.ArrayList;

/**
 * Lists the stored malls; a tap saves that mall as the user's mall and opens the dashboard.
 */
public class SelectMallActivity extends Activity {

	/**
	 * Stored as the mall id when the chosen mall is removed by the server. It must stay a number
	 * (ParseDetails decodes the stored id) and differ from "-1", which means no mall.
	 */
	public static String MALLID_REMOVED = "-2";

	private ArrayList<GenericItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_mall);

		// Same list and order as the dashboard spinner, so the stored position indexes it.
		list = new ArrayList<GenericItem>();
		new DatabaseTools().selectMallList(this, list, DbHelper.getInstance(this));

		ListView listView = (ListView) findViewById(R.id.selectMallList);
		listView.setAdapter(new SelectMallAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Prefs prefs = new Prefs(SelectMallActivity.this);
				prefs.setMallPosition(position);
				prefs.setMallId(list.get(position).getId());
				AppData.mallId = list.get(position).getId();

				Intent i = new Intent(getBaseContext(), DashboardActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
}
