/*
 * Shows the favourites list with transparent gaps between rows. Its adapter is refreshed on each
 * resume and through updateData. A static hook lets other classes refresh it too.
 */
package com.torromex.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.adapter.Bottomtab2_FavouritesAdapter;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;

public class BottomTab2_FavouritesFragment extends ListFragment implements INotify {

	ViewGroup layout;
	Context mContext;
	View view;
	/**
	 * Static so that notifyValues can reach the adapter from other classes. Each onCreateView
	 * replaces it with a new adapter.
	 */
	static Bottomtab2_FavouritesAdapter adapter;

	public BottomTab2_FavouritesFragment newInstance() {

		return new BottomTab2_FavouritesFragment();
	}



	/**
	 * Does nothing until some instance has created its view and adapter.
	 */
	public static void notifyValues() {
		if (adapter != null) {
			adapter.notifyL();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (ViewGroup) inflater.inflate(R.layout.favourites_view,	container, false);
		adapter = new Bottomtab2_FavouritesAdapter(getActivity());
		adapter.setFragmentManager(getFragmentManager());
		adapter.setNotifyListener(this);
		setListAdapter(adapter);
		return layout;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		// Converts 10 dp to pixels for the screen density, e.g. 20 px at density 2.0.
		getListView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
	}

	@Override
	public void onResume () {
		super.onResume();
		updateData();
	}


	@Override
	public void updateData() {
		notifyValues();
	}


}
