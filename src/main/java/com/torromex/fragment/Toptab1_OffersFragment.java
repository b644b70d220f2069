/*
 * Shows the offers tab as a list, counts offers imported after the stored offers notification
 * time, and reports that count to a listener as a badge for tab index 1. onCreateView finds the
 * static list, then calls setOffersNotifications to load offerList and attach the scroll listener,
 * and only then builds the adapter from that list. The first scroll state change after a nonzero
 * count stores the current time and sets the badge back to zero. Closing an offer dialog calls
 * closedDialog, which reaches updateData to notify the adapter and recount.
 */
package com.torromex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.Toptab1_OffersAdapter;
import com.torromex.db.KBDatabaseTools;
import com.torromex.db.Offer;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;

import java.util.List;

public class Toptab1_OffersFragment extends Fragment implements INotify,
		Toptab1_OffersAdapter.AdapterCallback,
		OfferDetailDialog.OfferDialogListener {

	/**
	 * Static, so it holds the list of whichever instance last ran onCreateView;
	 * setOffersNotifications dereferences it, so it must be assigned before that call.
	 */
	static ListView list;

	public static Toptab1_OffersAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("", "FRAG ALL Oncreateview()");
		ViewGroup root = ViewGroup.class.cast(inflater.inflate(
				R.layout.toptab_offers_fragment_view, container, false));

		easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", AppData.mallName + ":Offers");
		easyTracker.send(MapBuilder.createAppView().build());

		list = (ListView) root.findViewById(R.id.listHeader);

		// Must stay between findViewById and the adapter construction: it fills offerList, which
		// the adapter receives, and it sets the scroll listener on list.
		setOffersNotifications();

		adapter = new Toptab1_OffersAdapter(this, getActivity(), offerList);
		list.setAdapter(adapter);
		list.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// Converts 10 dp to pixels for the gap, e.g. a density of 2.0 gives 20 px; the cast
		// truncates any fraction.
		list.setDividerHeight((int) android.util.TypedValue.applyDimension(
				android.util.TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));

		return root;
	}

	private List<Offer> offerList;

	private void setOffersNotifications() {
		// get new offers
		offerList = KBDatabaseTools.getOffersByDate(getActivity(), null, false);
		Log.d("", "OOO OFFER LIST SIZE=" + offerList.size());

		// evaluate # of new offers
		int numNewOffers = 0;
		long lastNotificationDate = new Prefs(getActivity())
				.getOffersNotificationTime();
		for (int i = 0; i < offerList.size(); i++) {
			Offer offer = offerList.get(i);
			// Strictly greater, so an offer imported at exactly the stored time is not new: with a
			// stored time of 1000, an importDate of 1000 is skipped and 1001 is counted.
			if (offer.importDate > lastNotificationDate)
				numNewOffers++;
		}
		Log.d("", "OOO NUMNEWOFFERS=" + numNewOffers);

		// if there are >0 new notifications set the notification count; a tab kept from before
		// the device turned has no listener and is replaced by a new one
		if (numNewOffers > 0 && nlistener != null)
			nlistener.setNotificationCount(1, numNewOffers);

		// Copied into a final local so the anonymous listener can capture it; each call installs a
		// fresh listener holding the count from that pass.
		final int notificationCount = numNewOffers;
		// set onscroll listener and remove notifications if they have been seen
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// firstScroll is never set back to true in this class, so the stored time and the
				// badge are cleared at most once per fragment instance, even after updateData
				// recounts.
				if (notificationCount > 0 && firstScroll) {
					firstScroll = false;
					new Prefs(getActivity())
							.setOffersNotificationTime(System
									.currentTimeMillis());
					if (nlistener != null) {
						nlistener.setNotificationCount(1, 0);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private EasyTracker easyTracker;

	public void onResume() {
		super.onResume();
	}

	/**
	 * Stays true until the first scroll that clears the notifications.
	 */
	private boolean firstScroll = true;

	public void showOfferDialog(String id, String analyticsLabel, int position) {

		DialogFragment newFragment = OfferDetailDialog.newInstance(id,
				analyticsLabel, position);
		newFragment.show(getFragmentManager(), "dialog");
	}

	private void doPositiveClick() {
		Log.i("FragmentAlertDialog", "Positive click!");
	}

	private void doNegativeClick() {
		Log.i("FragmentAlertDialog", "Negative click!");
	}

	@Override
	public void closedDialog() {
		// Called as OfferDialogListener when the detail dialog closes, so seen offers are
		// reflected in the list and the badge.
		updateData();
	}

	public void updateData() {
		Log.d("", "XXX TopfragOffers update");
		// Assumes onCreateView has run, since adapter is set only there; the offers are reloaded
		// after the adapter is notified.
		adapter.notifyL();
		setOffersNotifications();
	}

	private IShowNotifications nlistener;

	/**
	 * May be left null; every use of nlistener in this class checks for null first.
	 */
	public void setNotificationListener(
			IShowNotifications notificationListener) {
		nlistener = notificationListener;
	}

}
