/*
 * Shows a filtered list and toggles an empty placeholder according to the adapter's count. The
 * adapter is static, so getSpinnerList and getValues act on the one created most recently.
 * updateData replaces the adapter outright rather than notifying it, then reattaches the empty
 * view and recomputes its visibility.
 */
package com.torromex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.Toptab4_FilterAdapter;
import com.torromex.helper.AppData;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;

public class Toptab4_FilterFragment extends ListFragment implements INotify {

	static Toptab4_FilterAdapter adapter;

	private LinearLayout empty;

	/**
	 * An instance method, so an existing fragment is needed to call it.
	 */
	public Toptab4_FilterFragment newInstance() {

		return new Toptab4_FilterFragment();
	}

	/**
	 * Has no null check, unlike getValues, so it fails if called before any onCreateView.
	 */
	public static void getSpinnerList(String id) {
		adapter.getCatagoryId(id);
	}

	public static void getValues() {
		if (adapter != null)
			adapter.getnotify();
	}

	/**
	 * Create the view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.filter_view,
				container, false);

		easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", AppData.mallName + ":Filter");
		easyTracker.send(MapBuilder.createAppView().build());

		adapter = new Toptab4_FilterAdapter(getActivity());
		setListAdapter(adapter);
		empty = (LinearLayout) layout.findViewById(R.id.empty);
		adapter.setEmptyView(empty);
		showEmpty();
		Log.d("", "JJJK TAB4 onCREATEVEW");
		return layout;
	}

	private EasyTracker easyTracker;

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void updateData() {
		adapter = new Toptab4_FilterAdapter(getActivity());
		setListAdapter(adapter);
		adapter.setEmptyView(empty);
		showEmpty();
	}

	/**
	 * Depends on both adapter and empty, which are set in onCreateView. INVISIBLE hides the
	 * placeholder but keeps its space in the layout.
	 */
	public void showEmpty() {
		if (adapter.getCount() == 0) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.INVISIBLE);
		}
	}
}
