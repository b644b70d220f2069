/*
 * Shows retailers in a HeaderListView with a QuickScroll scroller and a letter strip fixed to the
 * right edge. onCreateView sets the three static fields, and spinnotify then uses them from any
 * caller to refresh the adapter and make the list and scroller visible. updateData goes through
 * spinnotify, and offer taps from the adapter open the detail dialog through showOfferDialog.
 */
package com.torromex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.Toptab3_RetailerAdapter;
import com.torromex.helper.AppData;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;
import com.torromex.view.HeaderListView;

public class Toptab3_RetailersFragment extends Fragment implements INotify,
		Toptab3_RetailerAdapter.AdapterCallback {

	static QuickScroll fastTrack2;

	public static Toptab3_RetailerAdapter AllRetailAdapter;

	/**
	 * Static together with fastTrack2 and AllRetailAdapter, so all three refer to the instance
	 * that last created its view.
	 */
	private static HeaderListView retailerList;

	/**
	 * The three static fields are set only in onCreateView; before a view has been created this
	 * does nothing.
	 */
	public static void spinnotify() {
		if (AllRetailAdapter == null)
			return;
		AllRetailAdapter.notifyL();
		retailerList.setVisibility(View.VISIBLE);
		fastTrack2.setVisibility(View.VISIBLE);
		Log.d("", "XXX TAB3 spinnotify ");
	}

	private int type = TYPE_ALL;

	public static final int TYPE_ALL = 0;

	public static final int TYPE_OFFERS = 1;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Create the view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("", "FRAG ALL Oncreateview()");
		ViewGroup root = ViewGroup.class.cast(inflater.inflate(
				R.layout.all_view, container, false));

		easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", AppData.mallName + ":All");
		easyTracker.send(MapBuilder.createAppView().build());

		retailerList = (HeaderListView) root.findViewById(R.id.listHeader2);

		AllRetailAdapter = new Toptab3_RetailerAdapter(getActivity(),
				retailerList, this);

		retailerList.setAdapter(AllRetailAdapter);

		fastTrack2 = QuickScroll.class.cast(root
				.findViewById(R.id.quickscroll2));
		// Binds the scroller to the inner ListView and to the adapter, so both must already be set
		// up.
		fastTrack2.init(0, retailerList
				.getListView(), AllRetailAdapter, 0);
		fastTrack2.setFixedSize(2);
		fastTrack2.setPopupColor(0, 0, 0, 0, 0);

		// Added after the list so that it draws on top of it at the right; its RelativeLayout
		// params assume the root is a RelativeLayout.
		root.addView(createAlphabetTrack());

		Log.d("", "XXX TAB3 Create " + this);
		return root;
	}

	/**
	 * Builds a vertical strip 30 dp wide and full height, aligned to the parent's right. Each
	 * letter has weight 1 and the weight sum equals the letter count, so the letters share the
	 * height equally.
	 */
	private ViewGroup createAlphabetTrack() {
		LinearLayout alphabet = new LinearLayout(getActivity());
		// The width scales with density, e.g. a density of 1.5 gives 45 px, with the fraction
		// truncated.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (30 * getResources().getDisplayMetrics().density),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		alphabet.setBackgroundColor(getResources().getColor(R.color.white));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		alphabet.setLayoutParams(params);
		alphabet.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textparams.weight = 1;
		// on short screens only every second letter is shown
		int incre = 1;
		// With heightPixels of 800 the step is 2, giving A, C, E and so on up to Y, which is 13
		// letters and matches the weight sum of 13. At 1024 px or more, all 26 letters are shown.
		if (getResources().getDisplayMetrics().heightPixels >= 1024) {
			incre = 1;
			alphabet.setWeightSum(26);
		} else {
			incre = 2;
			alphabet.setWeightSum(13);
		}
		// With a step of 2, 'Y' plus 2 passes 'Z', so the loop ends without adding 'Z'.
		for (char letter = 'A'; letter <= 'Z'; letter += incre) {
			TextView track = new TextView(getActivity());
			// The same textparams object is shared by every letter view.
			track.setLayoutParams(textparams);
			track.setGravity(Gravity.CENTER_HORIZONTAL);
			track.setText(Character.toString(letter));
			track.setTextColor(getResources().getColor(R.color.alphbetColor));
			track.setTextSize(13f);
			alphabet.addView(track);
		}
		return alphabet;

	}

	/**
	 * Reached through the adapter's AdapterCallback and opens the offer detail for the given id
	 * and position.
	 */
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

	private EasyTracker easyTracker;

	public void updateData() {

		Log.d("", "XXX  all yupdatedata");
		// Because spinnotify is static, this refreshes whichever instance last created its view,
		// not necessarily this one.
		spinnotify();
	}
}
