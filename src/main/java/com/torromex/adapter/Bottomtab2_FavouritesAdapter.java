/*
 * Lists the user's favourite retailers, offers and events, loaded from the database, sorted, and
 * drawn with one of three layouts chosen by each item's events type. The constructor and notifyL
 * both load through KBDatabaseTools.getAllFavourites, show any item with a non-empty sub-list as
 * an event, and drop such items unless their offers flag is set. notifyL also adds a placeholder
 * item of type 10 when nothing is left, then refreshes the view. Star taps write the change to the
 * database, update or reload the in-memory list, and send a local "com.torromex.UPDATE" broadcast.
 * setFragmentManager and setNotifyListener must be called before an offer row is tapped, because
 * the offer dialog uses both.
 */
package com.torromex.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andraskindler.quickscroll.Scrollable;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.EventDetailsActivity;
import com.torromex.RetailerDetailsActivity;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.db.KBDatabaseTools;
import com.torromex.fragment.OfferDetailDialog;
import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;

import java.util.ArrayList;
import java.util.Collections;

public class Bottomtab2_FavouritesAdapter extends BaseAdapter implements Scrollable {

	private Context mContext;
	LayoutInflater inflater;
	/**
	 * Backing rows for getCount, getItem and every click handler; notifyL replaces this list with
	 * a freshly loaded one.
	 */
	ArrayList<GenericItem> list;
	/**
	 * Used only to show the offer dialog; it stays null until setFragmentManager is called.
	 */
	private FragmentManager fragmentManager;
	ImageLoader imgLoader;
	DbHelper dbHelper;
	/**
	 * Handed to each OfferDetailDialog that an offer row opens.
	 */
	INotify listener;
	private EasyTracker easyTracker;
	


	/**
	 * Unlike notifyL, this constructor adds no placeholder, so an empty load gives zero rows.
	 */
	public Bottomtab2_FavouritesAdapter(Context _context) {
		super();
		this.mContext = _context;
		dbHelper = DbHelper.getInstance(mContext);

		easyTracker = EasyTracker.getInstance(_context);

		list = KBDatabaseTools.getAllFavourites(mContext);
		Collections.sort(list);

		Log.d("","XXX FAVES size= ");
		// Removing at i shifts later items down, so i-- makes the next pass read the same index
		// again. For example, with items A, B, C and B removed, i goes 1, 0, 1, and C is checked
		// at index 1.
		for (int i = 0; i < list.size(); i++) {
			Log.d("","XXX FAVSLIST "+i+"  type="+list.get(i).getEventsType()+(list.get(i).getEventsType() == 0 ? "RETAILER" : list.get(i).getEventsType() == 1 ? "OFFER" : "EVENT")+"  name="+list.get(i).getTitleName()+"   isFav="+list.get(i).isFavourite()+"  favoffers="+list.get(i).isFavouritesOffers());
			if (list.get(i).getArrayList().size() > 0) {
				// Any item with a non-empty sub-list is drawn with the event layout, whatever type
				// it was loaded with.
				list.get(i).setEventsType(Constants.TYPE_EVENT);
				if (!list.get(i).isFavouritesOffers()) {
					list.remove(i);
					i--;
				}
			}
		}

		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * Rebuilds the list from the database, so in-memory flag changes are replaced by the stored
	 * state. The star handlers call it after writing a toggle.
	 */
	public void notifyL() {
		imgLoader = ImageLoader.getInstance();
		this.list = KBDatabaseTools.getAllFavourites(mContext);
		Collections.sort(list);

		for (int i = 0; i < list.size(); i++) {
			Log.d("","XXX FAVSLIST "+i+"  type="+list.get(i).getEventsType()+(list.get(i).getEventsType() == 0 ? "RETAILER" : list.get(i).getEventsType() == 1 ? "OFFER" : "EVENT")+"  name="+list.get(i).getTitleName()+"   isFav="+list.get(i).isFavourite()+"  favoffers="+list.get(i).isFavouritesOffers());
			if (list.get(i).getArrayList().size() > 0) {
				list.get(i).setEventsType(Constants.TYPE_EVENT);
				if (!list.get(i).isFavouritesOffers()) {
					list.remove(i);
					i--;
				}
			}
		}
		Log.d("","ARRAY SIZE BEFORE: "+list.size());

        // Type 10 marks a placeholder item with no data; getView draws it with the no_favourites
        // layout.
        if(list.size() == 0)
        {
            GenericItem genericItem = new GenericItem();
            genericItem.setEventsType(10);
            list.add(genericItem);
        }
        Log.d("","ARRAY SIZE AFTER: "+list.size());
		notifyDataSetChanged();

	}

	public void setFragmentManager(FragmentManager _fragmentManager) {
		fragmentManager = _fragmentManager;
	}

	public void setNotifyListener(INotify _listener) {
		listener = _listener;
	}

	/**
	 * Return number of rows required
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Return item for row
	 */
	@Override
	public GenericItem getItem(int position) {
		return list.get(position);
	}

	/**
	 * Return id of row
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}
	@Override
	/**
	 * This returns the view for at row for individual item of list
	 * 
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("","XXX ***** GETVIEW POS "+position);

        if(list.get(position).getEventsType() == 10)
        {
            convertView = inflater.inflate(R.layout.no_favourites, parent, false);
        } else
		if (list.get(position).getEventsType() == Constants.TYPE_RETAILER) {
			Log.d("","XXX TYPE IS RETAILER");
			convertView = conVertView_for_RETAILER(convertView, parent, position);
		}

		if (list.get(position).getEventsType() == Constants.TYPE_OFFER) {
			Log.d("","XXX TYPE IS OFFER");
			Log.d("","XXX DOING OFFER_DETAIL_TOP for pos "+position);

			convertView = conVertView_for_OFFER(convertView, parent, position);
		}

		if (list.get(position).getEventsType() == Constants.TYPE_EVENT) {
			Log.d("","XXX TYPE IS EVENT");
			convertView = conVertView_for_EVENT(convertView, parent, position);
		}

		return convertView;
	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		// Quick-scroll indicator text comes from the item at the child position; the group
		// position is ignored.
		return list.get(childposition).getIndicator();
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		// The scroll position is simply the row index.
		return childposition;
	}

	/**
	 * Builds an event row, with its title, HTML details and image; a null or empty image URL
	 * leaves the image view untouched.
	 */
	private View conVertView_for_EVENT(View convertView, ViewGroup parent, final int position) {

		convertView = inflater.inflate(R.layout.featured_event, parent, false);
		final ImageView starFavouritesIv = (ImageView) convertView.findViewById(R.id.featuredEvent_Favourites);

		TextView textView = (TextView) convertView.findViewById(R.id.nameOfIteTV);
		textView.setText(list.get(position).getTitleName());
		textView = (TextView) convertView.findViewById(R.id.featured_detailsTV);
		textView.setText(Html.fromHtml(list.get(position).getDetailsTet()));

		{
			// Every event in this list is a favourite
			starFavouritesIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.featured_event_topIV);
		if (list.get(position).getImageIcon() != null && !list.get(position).getImageIcon().equals("")) {
			imgLoader.displayImage(list.get(position).getImageIcon(), imageView);
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.list_without_offer_parent)).getLayoutParams();
		// Margins are in pixels and are set on the existing layout params of the row's parent
		// LinearLayout.
		params.setMargins(10, 20, 10, 20);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppData.ismenuOpenFromMallDetails = false;

				Intent intent = new Intent(mContext, EventDetailsActivity.class);
				Bundle bundle = new Bundle();
				// EventDetailsActivity receives the event id as the "id" extra.
				bundle.putString("id", list.get(position).getId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		/*
		 * Remove the event from favourites
		 */
		starFavouritesIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sets the favourites column to "0" for this events_id, removes the row at its
				// captured position, and adds the placeholder back if the list became empty.
				ContentValues cv = new ContentValues();

				cv.put("favourites", "0");
				try {
					long res = dbHelper.MyDB().update("events", cv, "events_id = ?", new String[] { String.valueOf(list.get(position).getId()) });

					Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
					Log.d("","GGG P48");
					list.remove(position);
					if(list.size() == 0){
						GenericItem genericItem = new GenericItem();
						genericItem.setEventsType(10);
						list.add(genericItem);
					}
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The broadcast is sent even when the database update threw.
				Intent intent = new Intent("com.torromex.UPDATE");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Builds an offer row; both text views show the title, and the star reflects the item's offers
	 * flag.
	 */
	private View conVertView_for_OFFER(View convertView, ViewGroup parent, final int position) {

		convertView = inflater.inflate(R.layout.offer_detail_top, parent, false);
		final ImageView favouritesOfferStarIv = (ImageView) convertView.findViewById(R.id.offerStarIv);

		TextView textView = (TextView) convertView.findViewById(R.id.nameOfIteTV);
		textView.setText(list.get(position).getTitleName());
		textView = (TextView) convertView.findViewById(R.id.offerTV);
		textView.setText(list.get(position).getTitleName());

		/* Set Favourites-offer-icon */
		if (list.get(position).isFavouritesOffers()) {
			favouritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
		} else
			favouritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));

		ImageView imageView = (ImageView) convertView.findViewById(R.id.offersIV);
		if (list.get(position).getImageIcon() != null && !list.get(position).getImageIcon().equals("")) {
			imgLoader.displayImage(list.get(position).getImageIcon(), imageView);
		}

		if (list.get(position).isSpace()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.list_with_offers_topLL)).getLayoutParams();
			// Only items flagged with isSpace get the extra top margin of 20 pixels.
			params.setMargins(10, 20, 10, 0);
		}

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppData.ismenuOpenFromMallDetails = false;

				// Analytics label is "<position>:<title>", so row 2 gives a label that starts with
				// "2:".
				easyTracker.send(MapBuilder.createEvent("Featured", "" + position + ":" + list.get(position).getTitleName(), AppData.mallName, null).build());

				OfferDetailDialog newFragment = OfferDetailDialog.newInstance(list.get(position).getId(), "Offers", -1);
				newFragment.setListener(listener);
				newFragment.show(fragmentManager, "tag");
			}
		});
		/*
		 * Change the Favourite of Offer
		 */
		favouritesOfferStarIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current state is read from the database through getOfferIsFavourite, not
				// from the in-memory flag. After the new state is written, notifyL reloads the
				// whole list, replacing the item just changed.
				String id = list.get(position).getId();
				if (KBDatabaseTools.getOfferIsFavourite(mContext, id)) {
					favouritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_off));

					KBDatabaseTools.setOfferIsFavourite(mContext, id, false);
					list.get(position).setFavouritesOffers(false);
				} else {
					favouritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_on));

					KBDatabaseTools.setOfferIsFavourite(mContext, id, true);
					list.get(position).setFavouritesOffers(true);
				}

				notifyL();
				Intent intent = new Intent("com.torromex.UPDATE");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

			}

		});
		return convertView;
	}

	/**
	 * Builds a retailer row; one offer_view is inflated into addoffersRL for each entry in the
	 * item's sub-list.
	 */
	private View conVertView_for_RETAILER(View convertView, ViewGroup parent, final int position) {
		convertView = inflater.inflate(R.layout.retailer_list_item, parent, false);
		final ImageView starIv = (ImageView) convertView.findViewById(R.id.retailar_starIV);
		starIv.setTag(position);
		// Add a row for each of the retailer's offers
		if (list.get(position).getArrayList().size() > 0) {

			final LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.addoffersRL);

			for (int i = 0; i < list.get(position).getArrayList().size(); i++) {
				View offerView = inflater.inflate(R.layout.offer_view, parent, false);
				l1.addView(offerView);

				// The same margins are set again on the container on every pass of the loop.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) l1.getLayoutParams();
				params.setMargins(10, 10, 10, 0);

				final ImageView favoritesOfferStarIv = (ImageView) offerView.findViewById(R.id.favourits_offerIV);
				TextView offerTv = (TextView) offerView.findViewById(R.id.offerTV);

				offerTv.setText(Html.fromHtml(list.get(position).getArrayList().get(i).getOfferDetails()));

				// Tag format: "<row>s<offer index>"
				favoritesOfferStarIv.setTag((position) + "s" + i);

				if (list.get(position).getArrayList().get(i).isFavouritesOffers()) {
					favoritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_on));
				} else
					favoritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_off));

				favoritesOfferStarIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row and offer indices are parsed back from the tag; for example,
						// "3s1" gives row 3 and offer 1. The split on "s" works because both parts
						// are plain digits.
						String[] parts = ((String)v.getTag()).split("s");
						int pos = Integer.parseInt(parts[0]);
						int pos2 = Integer.parseInt(parts[1]);

						// Branches on the offer's in-memory flag, unlike the offer-row star, which
						// reads the database.
						if (list.get(pos).getArrayList().get(pos2).isFavouritesOffers()) {
							ContentValues cv = new ContentValues();
							cv.put("offer_favourite", "0");
							try {

								// Sets offer_favourite to "0" for this offers_id in the Offers
								// table.
								long res = dbHelper.MyDB().update("Offers", cv, "offers_id = ?", new String[] { String.valueOf(list.get(pos).getArrayList().get(pos2).getOfferId()) });

								list.get(pos).getArrayList().get(pos2).setFavouritesOffers(false);
								// If there is no offer in the array then remove retailer from array
								if (!list.get(pos).isFavouritesOffers() && !list.get(pos).getArrayList().get(pos2).isFavouritesOffers() && list.get(pos).getArrayList().size() == 1)
									list.remove(pos);
								else
									list.get(pos).getArrayList().remove(pos2);
                                // Removing the last retailer leaves the list empty, so the
                                // placeholder is added back.
                                if(list.size() == 0){
                                    GenericItem genericItem = new GenericItem();
                                    genericItem.setEventsType(10);
                                    list.add(genericItem);
                                }
								notifyDataSetChanged();
							} catch (Exception e) {
								Toast.makeText(mContext, "Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								// Returning here skips the icon, the toast and the broadcast
								// below.
								return;
							}
							// The icon and toast run only when the update did not throw.
							favoritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_off));
							Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
							Log.d("","GGG P40");

						} else {
							ContentValues cv = new ContentValues();
							cv.put("offer_favourite", "1");
							try {
								// Sets offer_favourite to "1" for this offers_id.
								long res = dbHelper.MyDB().update("Offers", cv, "offers_id = ?", new String[] { String.valueOf(list.get(pos).getArrayList().get(pos2).getOfferId()) });

								list.get(pos).getArrayList().get(pos2).setFavouritesOffers(true);
							} catch (Exception e) {
								Toast.makeText(mContext, "Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}

							favoritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_on));
							Toast.makeText(mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();

							// Adding an offer reloads the whole list through notifyL, whereas
							// removing one edits the list in place.
							notifyL();
						}
						// Reached only when the update did not throw, because both catch blocks
						// return.
						Intent intent = new Intent("com.torromex.UPDATE");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				});
			}
		}
		TextView name = (TextView) convertView.findViewById(R.id.namewithoutOfIteTV);
		// The retailer star's look comes from the item's isFavourite flag.
		name.setText(list.get(position).getTitleName());

		if (list.get(position).isFavourite())
			starIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

		else
			starIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));

		ImageView imageView = (ImageView) convertView.findViewById(R.id.withoutoffersIV);
		if (list.get(position).getImageIcon() != null && !list.get(position).getImageIcon().equals("")) {
			imgLoader.displayImage(list.get(position).getImageIcon(), imageView);
		}

		if (list.get(position).isSpace()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.list_without_offer_parentLL)).getLayoutParams();
			// Top margin of 20 pixels only when isSpace is set; the left and right margins are 10
			// and the bottom is 0.
			params.setMargins(10, 20, 10, 0);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, RetailerDetailsActivity.class);
				Bundle bundle = new Bundle();
				// RetailerDetailsActivity receives the retailer id as the "id" extra.
				bundle.putString("id", list.get(position).getId());
				intent.putExtras(bundle);

				mContext.startActivity(intent);
			}
		});

		/*
		 * Toggling the fav and notfav
		 */
			starIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("","XXX pos="+position+" id="+list.get(position).getId()+" isfav="+KBDatabaseTools.getRetailerIsFavourite(mContext, list.get(position).getId()));

				// The stored flag for this retailer id decides the toggle direction. After writing
				// the opposite value, notifyL reloads the list, so the rows shown follow the
				// database.
				if (KBDatabaseTools.getRetailerIsFavourite(mContext, list.get(position).getId())) {
					starIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));

					KBDatabaseTools.setRetailerIsFavourite(mContext, list.get(position).getId(), false);
					notifyL();

				} else {
					starIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

					KBDatabaseTools.setRetailerIsFavourite(mContext, list.get(position).getId(), true);
					notifyL();

				}
				// Sent after either direction of the toggle.
				Intent intent = new Intent("com.torromex.UPDATE");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		});

		return convertView;
	}
}
