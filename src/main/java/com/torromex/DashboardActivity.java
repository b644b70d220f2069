/*
 * Runs the main mall screen. It loads the mall list from the local database, restores the saved
 * mall, and shows a two-page ViewPager under a tab bar, with a mall-picker spinner, a left drawer
 * and a top bar. Picking a mall saves its id and position, updates the shared AppData fields and
 * tells the fragments to reload. Tab taps go through changeTabText, which also sends analytics
 * screen views. Search mode swaps the spinner for a text field; each edit runs a prefix query over
 * events, retailers and offers, and a tapped result opens its detail screen.
 */
package com.torromex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.BottomTabFragmentPagerAdapter;
import com.torromex.adapter.SearchListAdapter;
import com.torromex.adapter.SelectMallAdapter;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.fragment.BottomTab1_YourMallFragment;
import com.torromex.fragment.BottomTab2_FavouritesFragment;
import com.torromex.fragment.OfferDetailDialog;
import com.torromex.fragment.SignUpDialog;
import com.torromex.fragment.Toptab2_EventsFragment;
import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.helper.Prefs;
import com.torromex.helper.ScanAndWin;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;
import com.torromex.model.CardDetails;
import com.torromex.model.SearchBase;
import com.torromex.view.CircleNumberPictureView;
import com.torromex.view.SlideLeftItem;

import java.util.ArrayList;

/**
 * Acts as the click listener for the tab bar and top-bar buttons and as the item listener for the
 * mall spinner. Public static fields give other code the latest instance, the pager adapter and
 * the mall list.
 */
public class DashboardActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, GestureDetector.OnGestureListener {



	ViewGroup layout;
	/**
	 * A fling counts only when its vertical travel is over 100 pixels and its vertical speed is
	 * over 100 pixels per second.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private CircleNumberPictureView tabIcon;
	private boolean isFirstTime = false;

	private Spinner dashBoard_topTitleSpinner;
	private TextView dashBoard_topTitleSpinnerText;
	private DrawerLayout mDrawerLayout;
	private GestureDetectorCompat mDetector;
	private SlideLeftItem slideLeftItem;
	/**
	 * Static so other classes can reach the pager's fragments, for example the your-mall fragment
	 * that onItemSelected refreshes.
	 */
	public static BottomTabFragmentPagerAdapter adapter;

	ViewPager mViewPager;
	LinearLayout mDrawer;
	/**
	 * Written by the page listener set in onResume with the index of the last selected page.
	 */
	private int globalSpecPosition;
	private RelativeLayout   allHolderRL;
	/**
	 * True while the search bar replaces the spinner; topbar_button4 and the back key both check
	 * it to leave search instead of doing their usual action.
	 */
	private boolean searchMode = false;
	private EditText searchET;
	private View searchResultHolder;
	private ListView listViewSliding;
	private ArrayList<SearchBase> searchList;
	private SearchListAdapter listAdapter;
	private EasyTracker easyTracker;
	public static Activity dashBoardInstance;
	private boolean istolgebuttonClick =false;
	private DbHelper dbHelper;
	/**
	 * Mall rows from the database, indexed the same way as the spinner, so a spinner position maps
	 * straight to a mall with list.get(position).
	 */
	public static ArrayList<GenericItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference, overwritten on every create and cleared when that dashboard is
		// destroyed, so it points at the most recently created live dashboard.
		dashBoardInstance = this;
		// The saved mall id must be in AppData before the mall list is read, since later queries
		// in this class filter on AppData.mallId.
		AppData.mallId = new Prefs(this).getMallId();
		Log.d("","LLL YOURMALLFRAGMENT ONCREATE "+this + " " + AppData.mallId +"  " + AppData.getMallPosition(this));
		list = new ArrayList<GenericItem>();
		dbHelper = DbHelper.getInstance(this);
		Log.d("","LLL Dashboard oncreate 1");
		DatabaseTools dbt = new DatabaseTools();
		dbt.selectMallList(this, list, dbHelper);
		Log.d("","LLL Dashboard oncreate 2");
		int pos = AppData.getMallPosition(this);
		Log.d("","LLL mallpos="+pos);
		// The saved position must index into the list just loaded; an empty mall list or a stale
		// position throws IndexOutOfBoundsException here.
		AppData.mallName = list.get(pos).getMallName();
		Log.d("","LLL MALL NAME " + AppData.mallName);
		layout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_dashboard, null);
		// Android only accepts window features before setContentView, so this call must stay above
		// the setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		easyTracker = EasyTracker.getInstance(this);
		AppData.ismenuOpenFromMallDetails = false;
		mDrawerLayout = (DrawerLayout) layout.findViewById(R.id.drawer_layout);
		mDrawer = (LinearLayout) layout.findViewById(R.id.left_drawer);
		// Must run before SlideLeftItem is built on the next lines, because it assigns
		// dashBoard_topTitleSpinner, which the drawer item receives.
		ClickInstance();
		Log.d("","LLL Dashboard oncreate 3");
		 slideLeftItem = new SlideLeftItem(this, dashBoard_topTitleSpinner);
		mDrawer.addView(slideLeftItem);

		// Created on every onCreate and stored in the static field, replacing any adapter from an
		// earlier dashboard.
		adapter = new BottomTabFragmentPagerAdapter(getSupportFragmentManager(), this);
		
		adapter.addPage("", BottomTab1_YourMallFragment.class,null);
		adapter.addPage("", BottomTab2_FavouritesFragment.class,null);
		
		mViewPager = (ViewPager) layout.findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				Log.d("", "XXX PAGESELECTED "+arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.d("", "XXX PAGESCROLLED "+arg0+"  "+arg1+"  "+arg2);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d("", "XXX PSSC "+arg0);
				
			}
		});
		
		Log.d("","LLL Dashboard oncreate 4");
		// Keeps up to three pages on each side of the current one alive, so with two pages both
		// fragments stay in memory and keep their state when the user swipes.
		mViewPager.setOffscreenPageLimit(3);
		// From here on, the activity's own findViewById can see the inflated views; the lookups
		// below depend on this order.
		setContentView(layout);
		isFirstTime = true;

		SelectMallAdapter mallspinnerArrayAdapter = new SelectMallAdapter(this, list);
		dashBoard_topTitleSpinner.setAdapter(mallspinnerArrayAdapter);
		// Picks the saved mall; the spinner reports the choice through onItemSelected, which then
		// saves it again and refreshes the fragments.
		dashBoard_topTitleSpinner.setSelection(AppData.getMallPosition(this));

		Log.d("","LLL Dashboard oncreate 5");
		
		
		((RelativeLayout) layout.findViewById(R.id.right_levelRL))
				.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// mDetector is assigned only after this listener is set; that works
						// because touches arrive after onCreate. The detector's onDown returns
						// true, so the down is consumed and the rest of the gesture follows.
						return mDetector.onTouchEvent(event);
					}
				});

		mDetector = new GestureDetectorCompat(this, new MyGestureListener());
		searchET = (EditText)findViewById(R.id.searchET);
		// Depends on searchResultHolder, which is assigned a few lines below; that works because
		// the field only changes when the user types, after onCreate.
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// Empty text hides the results and the keyboard. This includes the setText("")
					// done by searchModeCancel. Any non-empty text runs a new search.
					if (!searchET.getText().toString().equals("") ){
						 searchResultHolder.setVisibility(View.VISIBLE);
					
							searchValues(searchET.getText().toString());
						
					}
					else{
						searchResultHolder.setVisibility(View.GONE);
						hideSoftKeyboard();
					
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});


		listViewSliding = (ListView)findViewById(R.id.listViewSliding);
		searchResultHolder = findViewById(R.id.search_result_holder);

		// Shows the scan-and-win button only when that feature is on for the current mall;
		// onItemSelected repeats this check whenever the mall changes.
		if (ScanAndWin.isScanAndWinEnabled(this)){
			((ImageView)findViewById(R.id.topbar_button2)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)findViewById(R.id.topbar_button2)).setVisibility(View.INVISIBLE);
		}
		
		Log.d("","LLL DASHBoardActivity oncreate END");
	}






	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Passes every touch that reaches the activity to the swipe detector, but returns the
		// superclass result, so the detector's answer does not decide whether the event is
		// consumed.
		this.mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}


	/**
	 * Closes the keyboard for the focused view. Any exception, including one from a missing
	 * focused view, is printed and ignored.
	 */
	private void	hideSoftKeyboard()
	{
		try 
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the spinner and the clickable tabs and buttons, and routes their clicks to onClick
	 * in this activity.
	 */
	private void ClickInstance() {
		dashBoard_topTitleSpinner = (Spinner) layout
				.findViewById(R.id.topbar_spinner);
		dashBoard_topTitleSpinner.setOnItemSelectedListener(this);

		((LinearLayout) layout.findViewById(R.id.dashboard_featurde_LL))
				.setOnClickListener(this);
		layout.findViewById(R.id.dashboard_all_LL)
				.setOnClickListener(this);
		((LinearLayout) layout.findViewById(R.id.dashboard_favorites_LL))
				.setOnClickListener(this);
		layout.findViewById(R.id.topbar_button1)
				.setOnClickListener(this);
		layout.findViewById(R.id.topbar_button2)
				.setOnClickListener(this);
		layout.findViewById(R.id.topbar_button3)
				.setOnClickListener(this);
		layout.findViewById(R.id.topbar_button4)
				.setOnClickListener(this);
	}

	


	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume; the topbar_button4 handler sets it to true just before it opens
		// the mall info screen.
		AppData.isClickArrow = false;

		// Replaces the logging-only listener set in onCreate, and is set again on each resume.
		// Swipes between pages then update the tab bar the same way a tab tap does.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		{
			public void onPageSelected(int position) 
			{
				globalSpecPosition = position;
				Log.d("", "CCC Position "+position);
				if (position == 2)
				{
					BottomTab2_FavouritesFragment.notifyValues();
				}
				
				switch (position) 
				{
					case 0:
						((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom)).setVisibility(View.VISIBLE);

						changeTabText(0);
					break;
					case 1:
						// Page 1 is the favourites fragment, but changeTabText numbers that tab 2,
						// so the page index and the tab number differ.
						changeTabText(2);
					break;
					
					default:
					break;
				}
			}

		});
		if ( isFirstTime == false )
		{

		
		}

		isFirstTime = false;
	}

	
	/**
	 * Tab numbers: 0 is your mall and 2 is favourites; each sends a "<mall name>:<tab>" screen
	 * view, refreshes its data and swaps highlight colours, icons and underline bars. 1 only sends
	 * the ":All" screen view. Any other number does nothing.
	 */
	public void changeTabText(int num) {
		Log.d("", "ZZZ changetabtext "+num);
		if (num == 0) 
		{
			easyTracker.set(Fields.SCREEN_NAME, AppData.mallName+":Featured");
				easyTracker.send(MapBuilder.createAppView().build());
				// Reloads the events list for the current mall before the tab becomes visible.
				Toptab2_EventsFragment.population();

			((LinearLayout) layout.findViewById(R.id.dashboard_featurde_LL))
					.setBackgroundColor( getResources().getColor(R.color.tabBackground));
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom))
			.setVisibility(View.GONE);
			
			((ImageView) layout.findViewById(R.id.dashboard_featurde_IV))
					.setImageDrawable(getResources().getDrawable(
					R.drawable.ui_tab_yourmall_on));
		((TextView) layout.findViewById(R.id.dashboard_featurde_TV))
					.setTextColor(getResources().getColor(
							R.color.tabTextColorActive));
			
			((ImageView) layout.findViewById(R.id.dashboard_favorites_IV))
					
					.setImageDrawable(getResources().getDrawable(
							R.drawable.ui_icon_favourite_off));

			((TextView) layout.findViewById(R.id.dashboard_favourits_TV))
					.setTextColor(getResources().getColor(
							R.color.tabTextColorIncative));
			
			((LinearLayout) layout.findViewById(R.id.dashboard_favorites_LL))
			.setBackgroundColor(getResources().getColor(R.color.topheader));

			((TextView) layout.findViewById(R.id.dashboard_featurdebarTV))
			.setVisibility(View.VISIBLE);
			
			((TextView) layout.findViewById(R.id.dashboard_FavoritesbarTV))
			.setVisibility(View.INVISIBLE);
			
			
		} else if (num == 1)
		{
			easyTracker.set(Fields.SCREEN_NAME, AppData.mallName+":All");
				easyTracker.send(MapBuilder.createAppView().build());
			
		} else if (num ==2){
			easyTracker.set(Fields.SCREEN_NAME, AppData.mallName+":Favourites");
				easyTracker.send(MapBuilder.createAppView().build());
				// Refreshes the favourites list so it matches the current mall and any favourites
				// changed elsewhere.
				BottomTab2_FavouritesFragment.notifyValues();

			((LinearLayout) layout.findViewById(R.id.dashboard_featurde_LL))
			.setBackgroundColor( getResources().getColor(R.color.topheader));
			
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom))
			.setVisibility(View.GONE);

		((LinearLayout) layout.findViewById(R.id.dashboard_favorites_LL))
		.setBackgroundColor( getResources().getColor(R.color.tabBackground));
		
		((ImageView) layout.findViewById(R.id.dashboard_featurde_IV))
				.setImageDrawable(getResources().getDrawable(
				R.drawable.ui_tab_yourmall_off));

		((TextView) layout.findViewById(R.id.dashboard_featurde_TV))
				.setTextColor(getResources().getColor(
						R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.dashboard_favorites_IV))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.ui_icon_favourite_on));

			((TextView) layout.findViewById(R.id.dashboard_favourits_TV))
					.setTextColor(getResources().getColor(
							R.color.tabTextColorActive));
		
		((TextView) layout.findViewById(R.id.dashboard_featurdebarTV))
		.setVisibility(View.INVISIBLE);
		
		((TextView) layout.findViewById(R.id.dashboard_FavoritesbarTV))
		.setVisibility(View.VISIBLE);
		}
			

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dashboard_featurde_LL:
			changeTabText(0);
			mViewPager.setCurrentItem(0);
			break;
		// The middle tab does not change pages. A registered user gets the card dialog; anyone
		// else gets the sign-up dialog, which receives AFTER_REGISTRATION_SHOW_CARD under "After
		// Signup".
		case R.id.dashboard_all_LL:
			changeTabText(1);
			if (new Prefs(this).hasRegistered()) {
				CardDetails cardDetails = new CardDetails(this);
				cardDetails.showDialoag(this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("After Signup", Constants.AFTER_REGISTRATION_SHOW_CARD);
				SignUpDialog.newInstance(intent).show(
						getSupportFragmentManager(), null);
			}

			break;
		case R.id.dashboard_favorites_LL:
			changeTabText(2);
			
			mViewPager.setCurrentItem(2);
			mViewPager.getAdapter().getCount();
			
			break;
		case R.id.topbar_button1:
			// The same registration screen serves new and existing members; "Type"="Update" is
			// added only when Prefs says the user has registered.
			Intent i = new Intent(this, MemberRegistrationActivity.class);
			if (new Prefs(this).hasRegistered()) {
				Bundle b = new Bundle();
				b.putString("Type", "Update");
				i.putExtras(b);
			}
			startActivity(i);

			break;
		case R.id.topbar_button2:
			
			// Scan-and-win needs registration. Otherwise the sign-up dialog opens with
			// AFTER_REGISTRATION_DO_NOTHING under "After Signup".
			if (new Prefs(this).hasRegistered()) {
				startActivity(new Intent(this, ScanAndWinDetailsActivity.class));
			} else {
				Intent intent = new Intent();
				intent.putExtra("After Signup", Constants.AFTER_REGISTRATION_DO_NOTHING);
				SignUpDialog.newInstance(intent).show(
						getSupportFragmentManager(), null);

			}
			break;
		case R.id.topbar_button3:
				// Enters search mode: hides the search button and the spinner, shows the search
				// bar, turns topbar_button4 into a close button, then focuses the field and asks
				// for the keyboard.
				findViewById(R.id.topbar_button3).setVisibility(View.GONE);
				findViewById(R.id.topbar_spinner).setVisibility(View.GONE);
				findViewById(R.id.topbar_searchbar).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.topbar_button4)).setImageResource(R.drawable.ui_icon_close);
				searchMode = true;
				searchET.requestFocus();
				searchET.setFocusableInTouchMode(true);
				InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);

			break;
		case R.id.topbar_button4:
			// topbar_button4 has two roles: in search mode it closes search, otherwise it opens
			// the mall info screen with a slide-down animation.
			if (searchMode){
				searchModeCancel();
			}else{
				startActivity(new Intent(this, MallInfoActivity.class));
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				AppData.isClickArrow= true;
			}
			
			break;

		}

	}




	/**
	 * Restores the top bar to how it was before search. searchMode is cleared before the text is
	 * emptied; the watcher then sees the empty text, hides the results and closes the keyboard.
	 */
	private void searchModeCancel(){
		((ImageView)findViewById(R.id.topbar_button4)).setImageResource(R.drawable.topbar_button4);
		searchMode = false;
		searchET.setText("");
		findViewById(R.id.topbar_button3).setVisibility(View.VISIBLE);
		findViewById(R.id.topbar_spinner).setVisibility(View.VISIBLE);
		findViewById(R.id.topbar_searchbar).setVisibility(View.GONE);
		searchResultHolder.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// In search mode the back key only leaves search, and the activity stays open.
		if (searchMode){
			searchModeCancel();
		}else{
			super.onBackPressed();
		}
	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.topbar_spinner:
			// Keeps the drawer's spinner on the same mall as the top-bar spinner.
			SlideLeftItem.spinner.setSelection(position);
			
			// A Spinner's child 0 is the view for the current selection. A spinner restoring its
			// selection after the device turns reports it while measuring, before that view exists.
			if ((parent).getChildAt(0) != null) {
			TextView textView = (TextView) ((parent).getChildAt(0).findViewById(R.id.spinnerText));
			textView.setTextColor(getResources().getColor(R.color.light_read));
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spinner_down_arrow_small, 0);
			// Example: spinner 480 pixels wide with a 280-pixel selected view gives a left padding
			// of (480 - 280) / 2 = 100.
			int textwidth = ((parent).getChildAt(0).getWidth()); 
			int boxWidth = (parent).getWidth();
			// centre the selected mall name inside the spinner
			((parent).getChildAt(0).findViewById(R.id.spinnerText)).setPadding((boxWidth - textwidth)/2, 0, 0, 0);
			}
			// Saves the new mall both in memory and in Prefs, so the next onCreate restores it
			// through getMallId and getMallPosition.
			AppData.mallId = list.get(position).getId();
			new Prefs(this).setMallId(list.get(position).getId());
			new Prefs(this).setMallPosition(position);
					Toptab2_EventsFragment.population();
					Log.d("","XXX fragment yourmall="+adapter.yourMallFragment);
					// The your-mall fragment may not exist yet, for example on the first selection
					// during start-up, so it is refreshed only when the adapter holds one.
					if(adapter.yourMallFragment !=null)
					{
						Log.d("", "JJJK calling updatedata from spinner");
						((INotify) adapter.yourMallFragment).updateData();
					}
					BottomTab2_FavouritesFragment.notifyValues();
			
			// Subscribes to the new mall's push channel, named after the mall, before
			// AppData.mallName is updated for later analytics labels.
			AppData.createParseChanel(list.get(position).getMallName(), this);
			AppData.mallName =list.get(position).getMallName();
			
			if (ScanAndWin.isScanAndWinEnabled(this)){
				((ImageView)findViewById(R.id.topbar_button2)).setVisibility(View.VISIBLE);
			}else{
				((ImageView)findViewById(R.id.topbar_button2)).setVisibility(View.INVISIBLE);
			}
			
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Gesture callbacks of the activity's own listener interface. Each returns false or does
	 * nothing; the swipe handling is in MyGestureListener.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Drives the detector used by the right panel and by onTouchEvent.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onDown(MotionEvent event) {
			Log.d(DEBUG_TAG, "onDown: " + event.toString());
			// Returning true claims the down event; without it the detector would not go on to
			// report the fling.
			return true;
		}

		// a downward swipe opens the mall info screen
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			
			try {
				
				// Positive diffY means the finger moved down. Example: from y=200 to y=350 at 800
				// px/s gives 150 > 100 and 800 > 100, so the mall info screen opens. An upward
				// fling of the same size passes the test but does nothing.
				float diffY = event2.getY() - event1.getY();
				float diffX = event2.getX() - event1.getX();

				if (Math.abs(diffY) > SWIPE_THRESHOLD
						&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {

					if (diffY > 0) 
					{
						if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
						{
							mDrawerLayout.closeDrawers();
						}
						// Opens the mall info screen and finishes this dashboard. The drawer is
						// closed first if it was open.
						startActivity(new Intent(DashboardActivity.this, MallInfoActivity.class));
						finish();
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

					}
				}

				
			} catch (Exception e) {
				// Exceptions in the fling handling are printed and ignored, and the fling is still
				// reported as handled.
				e.printStackTrace();
			}
			return true;
		}
	}

	
	
	/**
	 * Joins events, retailers and offers into one cursor. Each part renames its columns to Name,
	 * summary and id, and adds mall_id and tableid, so searchValues reads every row the same way.
	 * Returns null if the query throws.
	 */
	private Cursor getSearchCursur(String value){
		Cursor cur =null;
		try{
		String strquery =
				"select events.headline "+"\"Name\"" +
				",events.summary "+"\"summary\"" +
				",events.events_id "+"\"id\"" +
				",mall_id," +
				"tableid " +
				"from events where headline  like ? "  +
				" and mall_id = "+ AppData.mallId + 
				" union select Retailers.name "+"\"Name\""+
				",Retailers.flore "+"\"summary\"" +
				",Retailers.Retailers_id "+"\"id\"" +
				",mall_id" +
				",tableid " +
				"from Retailers where name like ?  and mall_id = "+ AppData.mallId + 
				" union select Offers.name "+"\"Name\""+
				",Offers.summary "+"\"summary\"" +
				",Offers.offers_id "+"\"id\"" +
				",mall_id" +
				",tableid " +
				"from Offers where name like ? "  +
				" and mall_id = "+ AppData.mallId ;
		
				 // The same prefix pattern fills all three placeholders. Example: "Caf" becomes
				 // "Caf%" and matches "Cafe Roma" in any of the tables. A "%" or "_" typed by the
				 // user also acts as a wildcard. UNION drops identical rows.
				 cur = ((dbHelper.MyDB()).rawQuery(
								strquery, new String[] { value + "%", value + "%", value + "%" }));
				
	
		}catch(Exception e){
			e.printStackTrace();
		}
		return cur;
	}
	
	/**
	 * Rebuilds the results for one query. The same list object is reused, so an adapter bound to
	 * it only needs notifyDataSetChanged. The adapter is created the first time a search finds
	 * anything.
	 */
	private void searchValues(String value){
		if (searchList == null){
			searchList = new ArrayList<SearchBase>();
		}else{
			searchList.clear();
            
		}
		
		Cursor cur = getSearchCursur(value);
		// Copies each row into a SearchBase, keeping tableid so a tap can decide which screen to
		// open; the cursor is closed afterwards.
		if (cur!= null && cur.getCount()>0){
			cur.moveToFirst();
			for(int i =0;i<cur.getCount();i++){
				SearchBase searchItem = new SearchBase();
				
				searchItem.setId(cur.getString(cur.getColumnIndex("id")));
				searchItem.setMallId(cur.getString(cur.getColumnIndex("mall_id")));
				searchItem.setTableType(cur.getString(cur.getColumnIndex("tableid")));
				searchItem.setName(cur.getString(cur.getColumnIndex("Name")));
				searchItem.setSummery(cur.getString(cur.getColumnIndex("summary")));
				searchList.add(searchItem);
				cur.moveToNext();
			}
		}
		if (cur != null){
			cur.close();
		}
		if (searchList.size()>0){
			if (listAdapter== null){
				listAdapter = new SearchListAdapter(this,searchList);
				listViewSliding.setAdapter(listAdapter);
			}else{
				listAdapter.notifyDataSetChanged();
			}
			
		}else{
			// With no matches the list is already empty, so notifying the existing adapter clears
			// the rows left from the previous search.
			if (listAdapter!= null){
				listAdapter.notifyDataSetChanged();
			}
		}
		
		// Set again after each search. The handler reads searchList when the tap happens, so it
		// always uses the latest results.
		listViewSliding.setOnItemClickListener( new AdapterView.OnItemClickListener()
		 {
	         public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	         {
	        	 // tableid "1" opens event details and "3" opens retailer details. Any other value
	        	 // is treated as an offer and opens the offer dialog, tagged "Search".
	        	 if (searchList.get(position).getTableType().equals("1")){
	        		 AppData.ismenuOpenFromMallDetails = true;
	 				Intent intent = new Intent(DashboardActivity.this, EventDetailsActivity.class);
	 				Bundle bundle = new Bundle();
	 				bundle.putString("id",searchList.get(position).getId() );
	 				intent.putExtras(bundle);
	 				startActivity(intent);
	        	 }else if(searchList.get(position).getTableType().equals("3")){
	        		 AppData.ismenuOpenFromMallDetails = true;
	        		 Intent intent = new Intent(DashboardActivity.this, RetailerDetailsActivity.class);
	 				Bundle bundle = new Bundle();
	 				bundle.putString("id",searchList.get(position).getId() );
	 				intent.putExtras(bundle);
	 				startActivity(intent);
	        	 }else{
	        		 AppData.ismenuOpenFromMallDetails = true;

	         		  OfferDetailDialog newFragment = OfferDetailDialog.newInstance (searchList.get(position).getId() ,"Search", 0);
	         		  FragmentManager fm = getSupportFragmentManager();
	         		 newFragment.show(fm, "tag");
	        	 }
	         }
	     });
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer dashboard created
		// before this one is destroyed keeps its reference.
		if (dashBoardInstance == this)
			dashBoardInstance = null;
	}
}
