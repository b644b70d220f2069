/*
 * Shows a mall information screen with four tabs: details, floor plan, opening hours and map. Each
 * tab swaps its own fragment into frame2. onCreate adds the details fragment first, and each tap
 * in onClick records an analytics screen name, resets all four tabs with hideTabBarContents and
 * then highlights only the tapped one. The close button may restart the dashboard before
 * finishing. PlaceHolder and AppSectionsPagerAdapter build numbered detail pages whose count comes
 * from detailsOfMall.
 */
package com.torromex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.fragment.MallinfoTab1_InfoFragment;
import com.torromex.fragment.MallinfoTab2_OpeningHoursFragment;
import com.torromex.fragment.MallinfoTab3_FloorPlanFragment;
import com.torromex.fragment.MallinfoTab4_MapFragment;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.MallDetailsObj;

import java.util.ArrayList;

/**
 * Needed because PlaceHolder is a non-static inner Fragment, which lint's ValidFragment check
 * would otherwise flag.
 */
@SuppressLint("ValidFragment")
public class MallInfoActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView SelectorTwo;
	private RelativeLayout clickOpeningHoursRL;
	private RelativeLayout clickMapRL, clickfloorPlanRL, clickmallDetailsRL;
	private LinearLayout mapLL;
	private View btnCloseMall;
	/**
	 * Set in onCreate before any click can arrive; every tab case sets "&cd" on it before sending
	 * a view hit.
	 */
	private EasyTracker easyTracker;
	ViewPager mViewPager;
	private Spinner spinMall;
	private ImageView selectorOne, selectorThree;
	private DbHelper dbHelper;
	ArrayList<GenericItem> list;
	/**
	 * AppSectionsPagerAdapter reads only its first element to size the pager.
	 */
	private ArrayList<MallDetailsObj> detailsOfMall = new ArrayList<MallDetailsObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_information);
		easyTracker = EasyTracker.getInstance(this);
		// "&cd" is the screen name parameter; it is prefixed with AppData.mallName so that hits
		// from different malls stay apart.
		easyTracker.set("&cd", AppData.mallName + ":MallInfo");
		easyTracker.send(MapBuilder.createAppView().build());

		try {

			// A failure here is only logged and leaves dbHelper null, which MallSpinner would then
			// hand on to DatabaseTools.
			dbHelper = DbHelper.getInstance(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		initializationObj();
		// The first tab's fragment is added without touching the tab bar, so its highlighted look
		// must come from the layout itself.
		getSupportFragmentManager().beginTransaction().add(R.id.frame2, new MallinfoTab1_InfoFragment(), "fewfw").commit();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * All five clickable views route to this activity's onClick, which tells them apart by view
	 * id.
	 */
	private void initializationObj() {
		clickfloorPlanRL = (RelativeLayout) findViewById(R.id.clickFloorPlanRL);
		clickfloorPlanRL.setOnClickListener(this);
		clickmallDetailsRL = (RelativeLayout) findViewById(R.id.clickMalldetailsRL);
		clickmallDetailsRL.setOnClickListener(this);
		clickOpeningHoursRL = (RelativeLayout) findViewById(R.id.openingHoursRL);
		clickOpeningHoursRL.setOnClickListener(this);
		clickMapRL = (RelativeLayout) findViewById(R.id.mapRL);
		clickMapRL.setOnClickListener(this);
		btnCloseMall = (ImageButton) findViewById(R.id.btnCloseMall);
		btnCloseMall.setOnClickListener(this);
	}

	/**
	 * Each call replaces the list field with a new list, which DatabaseTools fills, and returns
	 * that same list.
	 */
	private ArrayList<GenericItem> MallSpinner() {
		list = new ArrayList<GenericItem>();
		new DatabaseTools().selectMallList(this, list, dbHelper);
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnCloseMall:
			Log.d("", "JR : Adding close button. ");
			// After a fling the dashboard has finished itself, so it is started again.
			if (!AppData.isClickArrow)
				startActivity(new Intent(this, DashboardActivity.class));
			finish();
			break;
		case R.id.clickMalldetailsRL:
			easyTracker.set("&cd", AppData.mallName + ":MallInfo");
			easyTracker.send(MapBuilder.createAppView().build());
			// hideTabBarContents must run before the highlight lines below, because it resets all
			// four tabs, the tapped one included.
			getSupportFragmentManager().beginTransaction().replace(R.id.frame2, new MallinfoTab1_InfoFragment()).commit();
			hideTabBarContents();
			((TextView) findViewById(R.id.mallInformationBerTV)).setVisibility(View.VISIBLE);

			clickmallDetailsRL.setBackgroundColor(getResources().getColor(R.color.white));

			((ImageView) findViewById(R.id.mallDetailsIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.mallmenu_icon_info_on));
			break;
		case R.id.clickFloorPlanRL:
			easyTracker.set("&cd", AppData.mallName + ":Floor Plan");
			easyTracker.send(MapBuilder.createAppView().build());
			hideTabBarContents();
			// The tag "fewfw" is shared with the initial and opening hours fragments, so a tag
			// lookup finds whichever of them is current.
			getSupportFragmentManager().beginTransaction().replace(R.id.frame2, new MallinfoTab3_FloorPlanFragment(), "fewfw").commit();
			((TextView) findViewById(R.id.floorPlanBarTV)).setVisibility(View.VISIBLE);
			clickfloorPlanRL.setBackgroundColor(getResources().getColor(R.color.white));
			((ImageView) findViewById(R.id.floorPlanIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_icon_floorplan_on));
			break;
		case R.id.openingHoursRL:
			getSupportFragmentManager().beginTransaction().replace(R.id.frame2, new MallinfoTab2_OpeningHoursFragment(), "fewfw").commit();
			Log.d("", "ZZZ opening hours");
			easyTracker.set("&cd", AppData.mallName + ":OpeningHours");
			easyTracker.send(MapBuilder.createAppView().build());
			hideTabBarContents();
			((TextView) findViewById(R.id.openingHoursBarTV)).setVisibility(View.VISIBLE);
			clickOpeningHoursRL.setBackgroundColor(getResources().getColor(R.color.white));
			((ImageView) findViewById(R.id.openingHoursIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.opening_hours_on));
			Log.d("", "ZZZ opening hours 2");
			break;
		case R.id.mapRL:
			easyTracker.set("&cd", AppData.mallName + ":Map");
			easyTracker.send(MapBuilder.createAppView().build());
			hideTabBarContents();
			// Only the map fragment gets its own tag, "map", so it can be found apart from the
			// others.
			getSupportFragmentManager().beginTransaction().replace(R.id.frame2, new MallinfoTab4_MapFragment(), "map").commit();
			((TextView) findViewById(R.id.mapBarTV)).setVisibility(View.VISIBLE);
			clickMapRL.setBackgroundColor(getResources().getColor(R.color.white));
			((ImageView) findViewById(R.id.mapIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.map_on));
			break;
		}

	}

	/**
	 * Resets all four tabs to their idle look: bar label invisible, tabBackground colour and the
	 * "off" icon. Each onClick case then turns one tab back on.
	 */
	private void hideTabBarContents() {
		((TextView) findViewById(R.id.mallInformationBerTV)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.floorPlanBarTV)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.openingHoursBarTV)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.mapBarTV)).setVisibility(View.INVISIBLE);
		clickfloorPlanRL.setBackgroundColor(getResources().getColor(R.color.tabBackground));
		clickmallDetailsRL.setBackgroundColor(getResources().getColor(R.color.tabBackground));
		clickOpeningHoursRL.setBackgroundColor(getResources().getColor(R.color.tabBackground));
		clickMapRL.setBackgroundColor(getResources().getColor(R.color.tabBackground));
		((ImageView) findViewById(R.id.mallDetailsIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.mallmenu_icon_info_off));
		((ImageView) findViewById(R.id.openingHoursIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.opening_hours_off));
		((ImageView) findViewById(R.id.floorPlanIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_icon_floorplan_off));
		((ImageView) findViewById(R.id.mapIconIV)).setImageDrawable(getResources().getDrawable(R.drawable.map_off));
	}

	class PlaceHolder extends Fragment {
		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Requires arguments that hold ARG_SECTION_NUMBER, as getItem sets. Sections 1 to 3
			// each inflate a layout; any other number returns a null view.
			int position = getArguments().getInt(ARG_SECTION_NUMBER);
			View rootView = null;
			if (position == 1) {
				rootView = inflater.inflate(R.layout.inflate_mall_address_one, container, false);
			} else if (position == 2) {
				rootView = inflater.inflate(R.layout.inflate_mall_details_two, container, false);
			} else if (position == 3) {
				rootView = inflater.inflate(R.layout.inflate_mall_details_three, container, false);
			}
			return rootView;
		}
	}

	/**
	 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a {@link PlaceHolder} fragment for each details page of the mall.
	 */
	class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int i) {

			Fragment fragment = new PlaceHolder();
			Bundle args = new Bundle();
			// Stored as i + 1, so pager page 0 becomes section 1, matching the 1-based checks in
			// PlaceHolder.
			args.putInt(PlaceHolder.ARG_SECTION_NUMBER, i + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {

			// Requires detailsOfMall to hold at least one entry. The page count is the size of
			// that entry's detail page list, and pages past three get no view.
			return detailsOfMall.get(0).getListDetailsPage().size(); // number
																		// of
																		// object
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// 0-based position plus one; for example, position 0 gives "Section 1".
			return "Section " + (position + 1);
		}
	}
}
