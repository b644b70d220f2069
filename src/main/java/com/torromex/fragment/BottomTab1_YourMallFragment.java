/*
 * Keeps a mall screen whose body is one child fragment at a time in R.id.fl, picked by four tab
 * buttons, with a number badge on the offers and events tab icons. onCreate registers the update
 * receiver and onCreateView wires the tab clicks, shows the offers child and styles the tabs.
 * onViewCreated then counts new events for the events badge. Each update broadcast runs
 * updateData, which recounts both badges and passes the update on to the shown child. Child
 * fragments can also set a badge directly through setNotificationCount. The category label opens
 * CategorySpinnerActivity, and onResume reads the chosen position back from AppData.
 */
package com.torromex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torromex.CategorySpinnerActivity;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.Event;
import com.torromex.db.GenericItem;
import com.torromex.db.KBDatabaseTools;
import com.torromex.db.Offer;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;
import com.torromex.view.CircleNumberPictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four top tabs that swap child fragments in R.id.fl, with number badges on the offers and
 * events tab icons. It refreshes them whenever the local broadcast "com.torromex.UPDATE" arrives.
 */
public class BottomTab1_YourMallFragment extends Fragment implements IShowNotifications, INotify, View.OnClickListener {

	/**
	 * The child now in R.id.fl. Each tab click replaces it, and updateData casts it to INotify to
	 * pass updates on.
	 */
	private Fragment currentFragment;

	/**
	 * Offers tab icon with its badge. It is set in onCreateView, so setOffersNotifications and
	 * setNotificationCount type 1 need the view to exist.
	 */
	private CircleNumberPictureView tabIcon1;

	/**
	 * Events tab icon with its badge, set in onCreateView and used by setEventsNotifications and
	 * setNotificationCount type 2.
	 */
	private CircleNumberPictureView tabIcon2;

	/**
	 * Root view from onCreateView. changeTabText and SpinnerPopulation look their views up in it,
	 * so they only work after it is assigned.
	 */
	private ViewGroup layout;

	/**
	 * Text label that works as the category picker. A click opens CategorySpinnerActivity, and
	 * onResume writes the chosen name into it.
	 */
	private TextView filterSpin;

	/**
	 * Rebuilt from the database on every filterSpinner call.
	 */
	ArrayList<GenericItem> filterList;

	/**
	 * Both parameters are ignored and a plain instance is returned.
	 */
	public static BottomTab1_YourMallFragment newInstance(String param1, String param2) {
		return new BottomTab1_YourMallFragment();
	}

	public BottomTab1_YourMallFragment() {
	}


	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the fragment instance.
	 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateData();
			Log.d("receiver", "XXX BOTTOMTAB1 RECEIVED UPDATE BROADCAST ***************************");
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LocalBroadcastManager only delivers intents sent through its own instance in this
		// process, so senders must use it too.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, new IntentFilter("com.torromex.UPDATE"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_your_mall, container, false);

		layout = (ViewGroup) v;

		((LinearLayout) v.findViewById(R.id.tab_offers)).setOnClickListener(this);
		((LinearLayout) v.findViewById(R.id.tab_all)).setOnClickListener(this);
		((LinearLayout) v.findViewById(R.id.tab_events)).setOnClickListener(this);
		((LinearLayout) v.findViewById(R.id.tab_filter)).setOnClickListener(this);

		// Must run after layout is assigned above, because it finds the filter label inside
		// layout.
		SpinnerPopulation();
		// Offers is the default tab. The listener lets the offers child report its badge count
		// through setNotificationCount.
		currentFragment = new Toptab1_OffersFragment();
		((Toptab1_OffersFragment) currentFragment).setNotificationListener(this);
		tabIcon1 = (CircleNumberPictureView) v.findViewById(R.id.tabpic1);
		tabIcon2 = (CircleNumberPictureView) v.findViewById(R.id.tabpic2);

        // The offers child replaces any child kept from an earlier view, and tab clicks later use
        // replace too, so the container holds one child at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.fl, currentFragment).commit();
		// Position 0 styles the offers tab as active, matching the child just committed.
		changeTabText(0);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Reads the stored counter and writes it back plus one. Each call to onViewCreated adds
        // one, e.g. 4 becomes 5.
        int loadingCount = new Prefs(getActivity()).getLoadingCount();
        new Prefs(getActivity()).setLoadingCount(loadingCount + 1);

        KBDatabaseTools.getMallInfo(getActivity());

		// Only the events badge is counted here. The offers badge comes later from updateData or
		// from the offers child.
		setEventsNotifications();
	}

	/**
	 * Counts events imported after the time the events were last seen and shows that count on the
	 * events badge.
	 */
	public void setEventsNotifications(){
		// The stored mall id limits the events query to that mall.
		String mallId = new Prefs(getActivity()).getMallId();
		KBDatabaseTools.getMallInfo(getActivity());

		Log.d("","OOO mallId="+mallId);

		List<Event> eventList = KBDatabaseTools.getEventsByDate(getActivity(),mallId, false);
		int numNewEvents = 0;
		long lastNotificationDate = new Prefs(getActivity()).getEventsNotificationTime();
		// The comparison is strict. With a stored time of 1000 and import dates 900, 1000 and
		// 1100, only the 1100 event is counted, so numNewEvents is 1.
		for(int i=0; i<eventList.size(); i++){
			Event event = eventList.get(i);
			if(event.importDate>lastNotificationDate){
				numNewEvents++;
			}
		}
		// With a count of zero the badge is not touched, so whatever it showed before stays.
		if(numNewEvents>0){
			tabIcon2.showNumber(numNewEvents);
		}

	}


	/**
	 * Same rule as the events count, but over offers, with null passed as the offer id, which
	 * selects every offer.
	 */
	private void setOffersNotifications(){

		List<Offer> offerList = KBDatabaseTools.getOffersByDate(getActivity(),null, false);
		Log.d("","OOO OFFER LIST SIZE="+offerList.size());
		// Counted the same way as events: with a stored offers time of 500 and import dates 400
		// and 600, the badge shows 1.
		int numNewOffers = 0;
		long lastNotificationDate = new Prefs(getActivity()).getOffersNotificationTime();
		for(int i=0; i<offerList.size(); i++){
			Offer offer = offerList.get(i);
			if(offer.importDate>lastNotificationDate){
				numNewOffers++;
			}
		}
		Log.d("","OOO NUMNEWOFFERS="+numNewOffers);
		if(numNewOffers>0){
			tabIcon1.showNumber(numNewOffers);
		}
	}

	public void onButtonPressed(Uri uri) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("","XXX  YourMallFragment OnAttach");
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.d("","XXX YMF onStart");
	}

	@Override
	public void onHiddenChanged(final boolean hidden){
		super.onHiddenChanged(hidden);
		Log.d("","XXX onhiddenchangerd "+hidden);
	}

	/**
	 * Type 1 sets the offers badge and type 2 the events badge. Any other type is ignored. Unlike
	 * the recount methods, a count of zero is passed straight to showNumber.
	 */
	@Override
	public void setNotificationCount(int type, int count) {

		Log.d("","OOO setnotificationCount type:"+type+" count="+count);
		switch (type) {
			case 1:
				tabIcon1.showNumber(count);
				break;
			case 2:
				tabIcon2.showNumber(count);
				Log.d("","OOO SNC2 "+count);
				new Exception().printStackTrace();
				break;
		}

	}

    /**
     * Each click builds a fresh child, even when its tab is already shown. The replace drops the
     * old child, and changeTabText then restyles the tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tab_offers:
                currentFragment = new Toptab1_OffersFragment();
                ((Toptab1_OffersFragment) currentFragment).setNotificationListener(this);
                getChildFragmentManager().beginTransaction().replace(R.id.fl, currentFragment).commit();
				changeTabText(0);
                break;

            case R.id.tab_events:
                // The events child is the only one made through a factory method. Like offers, it
                // gets this fragment as its notification listener.
                currentFragment = Toptab2_EventsFragment.newInstance();
                ((Toptab2_EventsFragment) currentFragment).setNotificationListener(this);
                getChildFragmentManager().beginTransaction().replace(R.id.fl, currentFragment).commit();
				// changeTabText positions are 0 offers, 1 all, 2 events and 3 filter, which is not
				// the order of the cases here.
				changeTabText(2);
                break;

            // The retailers and filter children get no notification listener, so they cannot set
            // badges.
            case R.id.tab_all:
                currentFragment = new Toptab3_RetailersFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, currentFragment).commit();
				changeTabText(1);
                break;

            case R.id.tab_filter:
                currentFragment = new Toptab4_FilterFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, currentFragment).commit();
				changeTabText(3);
                break;


        }
    }

	/**
	 * Order matters only for the log and the badges: the events badge is recounted first, then
	 * offers, then the shown child gets its own updateData.
	 */
	@Override
	public void updateData() {
		Log.d("","XXX YOURMALLFRAGMENT UPDATE "+currentFragment+"    "+this+"  "+currentFragment.getClass().getName());
		setEventsNotifications();
		setOffersNotifications();
		if(currentFragment!=null){
			((INotify)currentFragment).updateData();
		}
	}

	/**
	 * Restyles all four tabs for one position. The active tab gets the tabBackground color, its
	 * "on" icon, the active text color and a visible underline bar. The other tabs get the
	 * topheader color, "off" icons, the inactive text color and hidden bars. The filter bottom bar
	 * is only shown at position 3. Any position other than 0 to 3 changes nothing.
	 */
	private void changeTabText(int position) {

		if (position == 0) {
			Log.d("", "ZZZ CHANGING 2");

			((LinearLayout) layout.findViewById(R.id.tab_offers)).setBackgroundColor(getResources().getColor(R.color.tabBackground));
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom)).setVisibility(View.GONE);
			tabIcon1.setImage(R.drawable.ui_tab_offers_on);
			((TextView) layout.findViewById(R.id.tab_features_TV)).setTextColor(getResources().getColor(R.color.tabTextColorActive));

			((ImageView) layout.findViewById(R.id.tab_all_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_all_off));
			((TextView) layout.findViewById(R.id.tab_all_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			tabIcon2.setImage(R.drawable.ui_tab_event_off);
			((TextView) layout.findViewById(R.id.tab_favourites_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_filter_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_filter_off));
			((TextView) layout.findViewById(R.id.tab_filter_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((LinearLayout) layout.findViewById(R.id.tab_all)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_events)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_filter)).setBackgroundColor(getResources().getColor(R.color.topheader));

			((TextView) layout.findViewById(R.id.tab_featuresbar_TV)).setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.tab_allbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_favouritesbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_filterbar_TV)).setVisibility(View.INVISIBLE);

		} else if (position == 1) {
			Log.d("", "ZZZ CHANGING 1");
			((LinearLayout) layout.findViewById(R.id.tab_offers)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom)).setVisibility(View.GONE);

			((LinearLayout) layout.findViewById(R.id.tab_all)).setBackgroundColor(getResources().getColor(R.color.tabBackground));
			tabIcon1.setImage(R.drawable.ui_tab_offers_off);
			((TextView) layout.findViewById(R.id.tab_features_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_all_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_all_on));
			((TextView) layout.findViewById(R.id.tab_all_TV)).setTextColor(getResources().getColor(R.color.tabTextColorActive));

			tabIcon2.setImage(R.drawable.ui_tab_event_off);
			((TextView) layout.findViewById(R.id.tab_favourites_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_filter_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_filter_off));
			((TextView) layout.findViewById(R.id.tab_filter_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((LinearLayout) layout.findViewById(R.id.tab_events)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_filter)).setBackgroundColor(getResources().getColor(R.color.topheader));

			((TextView) layout.findViewById(R.id.tab_featuresbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_allbar_TV)).setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.tab_favouritesbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_filterbar_TV)).setVisibility(View.INVISIBLE);

		} else if (position == 2) {
			Log.d("", "ZZZ CHANGING 3");
			// Refreshes the favourites adapter through its static hook. This does nothing if no
			// favourites view has been created.
			BottomTab2_FavouritesFragment.notifyValues();

			((LinearLayout) layout.findViewById(R.id.tab_offers)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom)).setVisibility(View.GONE);
			((LinearLayout) layout.findViewById(R.id.tab_all)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_events)).setBackgroundColor(getResources().getColor(R.color.tabBackground));
			tabIcon1.setImage(R.drawable.ui_tab_offers_off);
			((TextView) layout.findViewById(R.id.tab_features_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_all_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_all_off));
			((TextView) layout.findViewById(R.id.tab_all_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			tabIcon2.setImage(R.drawable.ui_tab_event_on);
			((TextView) layout.findViewById(R.id.tab_favourites_TV)).setTextColor(getResources().getColor(R.color.tabTextColorActive));

			((ImageView) layout.findViewById(R.id.tab_filter_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_filter_off));
			((TextView) layout.findViewById(R.id.tab_filter_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((LinearLayout) layout.findViewById(R.id.tab_filter)).setBackgroundColor(getResources().getColor(R.color.topheader));

			((TextView) layout.findViewById(R.id.tab_featuresbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_allbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_favouritesbar_TV)).setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.tab_filterbar_TV)).setVisibility(View.INVISIBLE);

		} else if (position == 3) {
			Log.d("", "ZZZ CHANGING 4");
			// Static call on the filter fragment class, made before the tabs are restyled for the
			// filter tab.
			Toptab4_FilterFragment.getValues();
			((LinearLayout) layout.findViewById(R.id.tab_offers)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.dashboard_filter_LLbuttom)).setVisibility(View.VISIBLE);
			((LinearLayout) layout.findViewById(R.id.tab_all)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_events)).setBackgroundColor(getResources().getColor(R.color.topheader));
			((LinearLayout) layout.findViewById(R.id.tab_filter)).setBackgroundColor(getResources().getColor(R.color.tabBackground));
			tabIcon1.setImage(R.drawable.ui_tab_offers_off);
			((TextView) layout.findViewById(R.id.tab_features_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_all_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_all_off));
			((TextView) layout.findViewById(R.id.tab_all_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			tabIcon2.setImage(R.drawable.ui_tab_event_off);
			((TextView) layout.findViewById(R.id.tab_favourites_TV)).setTextColor(getResources().getColor(R.color.tabTextColorIncative));

			((ImageView) layout.findViewById(R.id.tab_filter_IV)).setImageDrawable(getResources().getDrawable(R.drawable.ui_tab_filter_on));
			((TextView) layout.findViewById(R.id.tab_filter_TV)).setTextColor(getResources().getColor(R.color.tabTextColorActive));

			((TextView) layout.findViewById(R.id.tab_featuresbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_allbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_favouritesbar_TV)).setVisibility(View.INVISIBLE);
			((TextView) layout.findViewById(R.id.tab_filterbar_TV)).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Sets the label's prompt and makes a click open CategorySpinnerActivity with request code 0.
	 * The choice is read back in onResume from AppData.spinnerSelectionPosition, not from a result
	 * callback.
	 */
	private void SpinnerPopulation() {

		filterSpin = (TextView) layout.findViewById(R.id.dashboard_filterItemList_Spn);
		filterSpin.setText("Select a category");
		filterSpin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CategorySpinnerActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}



	/**
	 * A negative AppData.spinnerSelectionPosition means no category is chosen, and the prompt
	 * stays. Otherwise the category list is reloaded from the database and indexed by that
	 * position. For example, position 2 shows the third item's getMallName followed by " >".
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("","CCC ZZONRESUME "+filterList);
		if (AppData.spinnerSelectionPosition >= 0) {
			filterSpin.setText(filterSpinner().get(AppData.spinnerSelectionPosition).getMallName() + " >");
		}
	}

	/**
	 * Replaces filterList with a new list that selectCatagoryList fills in place, then returns
	 * that same list.
	 */
	private ArrayList<GenericItem> filterSpinner() {
		filterList = new ArrayList<GenericItem>();
		new DatabaseTools().selectCatagoryList(getActivity(), filterList, DbHelper.getInstance(getActivity()));

		return filterList;
	}

	/**
	 * Same pattern as filterSpinner, but filled by selectMallList into a local list.
	 */
	private ArrayList<GenericItem> MallSpinner() {
		ArrayList<GenericItem> mallList = new ArrayList<GenericItem>();
		new DatabaseTools().selectMallList(getActivity(), mallList, DbHelper.getInstance(getActivity()));
		return mallList;
	}

}
