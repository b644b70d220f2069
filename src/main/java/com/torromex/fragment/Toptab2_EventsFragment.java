/*
 * Lists events in a ListFragment, keeping the adapter in a static field so that population() can
 * refresh it without holding an instance. The scroll listener is attached in onViewCreated, the
 * first point at which getListView is available. The first scroll state change stores the current
 * time as the events notification time and sets the badge for tab index 2 to zero on the listener.
 * No count of new events is worked out here.
 */
package com.torromex.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.Toptab2_EventsAdapter;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;

public class Toptab2_EventsFragment extends ListFragment implements INotify {

	Context mContext;

	View view;
	static Toptab2_EventsAdapter adapter;

	public static Toptab2_EventsFragment newInstance() {

		Log.d("", "XXXX EVENTS newinstance");

		return new Toptab2_EventsFragment();
	}

	/**
	 * Does nothing until an onCreateView has created the adapter.
	 */
	public static void population() {
		if (adapter != null)
			adapter.notifyL();
	}

	/**
	 * Create the view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.featured_view,
				container, false);

		Log.d("", "XXXX EVENTS featuredfragment start");

		easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", AppData.mallName + ":Whats on");
		easyTracker.send(MapBuilder.createAppView().build());

		adapter = new Toptab2_EventsAdapter(getActivity());

		setListAdapter(adapter);

		return layout;
	}

	private EasyTracker easyTracker;

	/**
	 * Placed here rather than in onCreateView because getListView needs the view that onCreateView
	 * returned.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEventsNotifications();
	}

	private void setEventsNotifications() {
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("", "NNN scroll firstscroll=" + firstScroll + " listener="+ nlistener);
				// Unlike the offers tab there is no count check, so the first scroll always stores
				// the time, even when nothing was new.
				if (firstScroll) {
					new Prefs(getActivity())
							.setEventsNotificationTime(System
									.currentTimeMillis());
					firstScroll = false;
					if (nlistener != null)
						nlistener.setNotificationCount(2, 0);
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private boolean firstScroll = true;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An opaque light-grey divider, 10 dp high after conversion to pixels.
		getListView().setDivider(new ColorDrawable(0xFFE0E0E0));
		getListView()
				.setDividerHeight(
						(int) android.util.TypedValue
								.applyDimension(
										android.util.TypedValue.COMPLEX_UNIT_DIP,
										10, getResources()
												.getDisplayMetrics()));
	}

	/**
	 * Has no null check, unlike population(), so it must only be called after onCreateView.
	 */
	public void updateData() {
		adapter.notifyL();
		Log.d("", "XXX  Events frag update");
	}

	private IShowNotifications nlistener;

	public void setNotificationListener(
			IShowNotifications notificationListener) {
		nlistener = notificationListener;
	}

}
