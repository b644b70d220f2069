/*
 * Holds the events for the stored mall in a list read once from KBDatabaseTools when the adapter
 * is built, and keeps that list until notifyL reads it again and redraws. getView binds a new or
 * recycled featured_event row from the list and attaches two listeners to it on every bind: a row
 * tap that starts the details screen with the event id, and a star tap that writes the favourite
 * flag to the database before changing the icon. The star listener holds the same Event object as
 * the list, so a changed flag still shows on later binds without a reload.
 */
package com.torromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.EventDetailsActivity;
import com.torromex.db.Event;
import com.torromex.db.KBDatabaseTools;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

import java.util.List;

/**
 * Events of the stored mall, newest import first. The star toggles the event's favourite flag;
 * tapping a row opens EventDetailsActivity.
 */
public class Toptab2_EventsAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater inflater;
	private List<Event> list;
	ImageLoader imgLoader;

	public Toptab2_EventsAdapter(Context context) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = ImageLoader.getInstance();
		// Read here rather than in getView, so a mall change in Prefs only shows after notifyL
		// runs.
		this.list = loadEvents();
	}

	private List<Event> loadEvents() {
		// Same mall filter as the events badge in BottomTab1_YourMallFragment.
		return KBDatabaseTools.getEventsByDate(mContext, new Prefs(mContext).getMallId(), false);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Event getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reloads the events from the database and redraws the list.
	 */
	public void notifyL() {
		this.list = loadEvents();
		// Runs after the field is replaced, since getCount and getView read the list when the view
		// draws.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.featured_event, parent, false);
		}
		// Captured by both listeners below; a recycled view gets fresh listeners on every bind, so
		// a tap always acts on the event it now shows.
		final Event event = this.list.get(position);
		final ImageView starFavouritesIv = (ImageView) convertView.findViewById(R.id.featuredEvent_Favourites);

		TextView textView = (TextView) convertView.findViewById(R.id.nameOfIteTV);
		textView.setText(event.eventName);
		textView = (TextView) convertView.findViewById(R.id.featured_detailsTV);
		// A null summary is set to empty text so a recycled row does not keep the previous event's
		// summary.
		textView.setText(event.eventSummary == null ? "" : Html.fromHtml(event.eventSummary));

		// Both branches set the icon so a recycled row never keeps another event's star state.
		if (event.eventFavourite) {
			starFavouritesIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
		} else {
			starFavouritesIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.featured_event_topIV);
		// Reset to the placeholder so a recycled row never keeps another event's image.
		imageView.setImageResource(R.drawable.star_image);
		if (event.eventImage != null && !event.eventImage.equals("")) {
			imgLoader.displayImage(event.eventImage, imageView);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppData.ismenuOpenFromMallDetails = false;
				Intent intent = new Intent(mContext, EventDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", event.eventId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		starFavouritesIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory flag flips only if the database update succeeded.
				if (event.eventFavourite) {
					// Example: tapping a starred event calls setEventIsFavourite with false; if
					// that returns true the icon turns off and a toast shows, and if it returns
					// false nothing changes.
					if (KBDatabaseTools.setEventIsFavourite(mContext, event.eventId, false)) {
						event.eventFavourite = false;
						starFavouritesIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
						Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (KBDatabaseTools.setEventIsFavourite(mContext, event.eventId, true)) {
						event.eventFavourite = true;
						starFavouritesIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
						Toast.makeText(mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return convertView;
	}
}
