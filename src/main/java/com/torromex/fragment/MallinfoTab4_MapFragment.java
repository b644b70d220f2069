/*
 * Shows one mall's location on an embedded Google map, with a button that hands the coordinates to
 * an external maps app for directions. onCreate gets the shared DbHelper. onCreateView adds a
 * SupportMapFragment as a child and loads the rows for AppData.mallName into detailsOfMall.
 * onResume then draws the map from those rows, so the load must come before the first resume.
 * onDestroyView removes the child map fragment along with the view.
 */
package com.torromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.MallDetailsObj;

import java.util.ArrayList;

public class MallinfoTab4_MapFragment extends Fragment {
	private FrameLayout mapHolder;
	private GoogleMap map;
	private Fragment mMapFragment;
	ArrayList<LatLng> markerPoints;
	private View v;
	private Button mapButton;
	private DbHelper dbHelper;
	public ArrayList<MallDetailsObj> detailsOfMall = new ArrayList<MallDetailsObj>();

	static final LatLng KIEL = new LatLng(0, 0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If getInstance throws, the exception is only printed and dbHelper stays null for the
			// later query.
			dbHelper = DbHelper.getInstance(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map, container, false);
		

		// mMapFragment is kept because mapView and onDestroyView both reach the map through it.
		mMapFragment = SupportMapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.map, mMapFragment);
		fragmentTransaction.commit();

		mapButton = (Button) v.findViewById(R.id.mapDirectionButton);
		// Filling detailsOfMall here means it is ready when onResume calls mapView.
		PopulateDetails(AppData.mallName);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// do nothing in here
	}

	@Override
	public void onDestroyView() {
		try {
			super.onDestroyView();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// detach the nested map fragment together with this view
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		fragmentTransaction.remove(mMapFragment);
		// Allowing state loss lets the removal go through even after the host's state has been
		// saved, where a plain commit would throw.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView();
	}

	private void PopulateDetails(String mallName) {
		// A new list is made on each call, so rows from an earlier view are not kept next to the
		// new ones; selectMallDetails fills the list it is given.
		detailsOfMall = new ArrayList<MallDetailsObj>();
		DatabaseTools dbTools = new DatabaseTools();
		dbTools.selectMallDetails(getActivity(), detailsOfMall, dbHelper,
				mallName);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("", "XXX MAPF ON atttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("", "XXX MAPF ON detach");
	}

	private void mapView() {

		markerPoints = new ArrayList<LatLng>();

		map = ((SupportMapFragment) mMapFragment).getMap();
		// This runs on every resume, and clearing first keeps one marker instead of adding another
		// each time.
		map.clear();
		// Only the first row is used, and its latitude and longitude strings must parse as
		// doubles.
		map.addMarker(new MarkerOptions()
				.position(
						new LatLng(Double.parseDouble(detailsOfMall.get(0)
								.getLat()), Double.parseDouble(detailsOfMall
								.get(0).getLng())))
				.title(AppData.mallName)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_indicator)));
		// The camera jumps to zoom 15 on the mall and then animates out to zoom 14 over 2000 ms.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double
				.parseDouble(detailsOfMall.get(0).getLat()), Double
				.parseDouble(detailsOfMall.get(0).getLng())), 15));
		map.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
		map.getUiSettings().setZoomControlsEnabled(false);
		// The listener is replaced on each resume and reads the first row again at click time.
		mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String lat = detailsOfMall.get(0).getLat();
				String lng = detailsOfMall.get(0).getLng();

				try {

					// For latitude "12.5" and longitude "-3.25" the destination parameter becomes
					// daddr=12.5,-3.25, and ACTION_VIEW lets the system pick the app that opens
					// it.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+lat+","+lng));
					startActivity(intent);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});

	}

}
