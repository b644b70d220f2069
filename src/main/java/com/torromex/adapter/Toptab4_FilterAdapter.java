/*
 * Shows the filter results for one category as a flat list. The constructor, getCatagoryId and
 * getnotify each load GenericItems with DatabaseTools.selectFilterList for a category id and sort
 * them. Only items whose events type is 3 are drawn, each as a retailer row with one nested offer
 * view per offer. Retailer stars are toggled here against the Retailers table, while offer stars
 * are handed to OfferFavouriteClickListener, which reads this adapter's list, dbHelper and
 * mContext directly. After a reload, the empty view is shown or hidden according to the item
 * count.
 */
package com.torromex.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.RetailerDetailsActivity;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;

import java.util.ArrayList;
import java.util.Collections;

public class Toptab4_FilterAdapter extends BaseAdapter {

	LayoutInflater					inflater;
	Context							mContext;
	/**
	 * Package-visible so OfferFavouriteClickListener can index it with the row number taken from
	 * an offer star's tag.
	 */
	ArrayList<GenericItem>			list	= new ArrayList<GenericItem>();
	private LinearLayout			emptyView;
	/**
	 * Category of the last load, reused by getnotify.
	 */
	private String					id;
	DbHelper						dbHelper;

	ImageLoader		imageLoader;

	public Toptab4_FilterAdapter(Context context) {
		mContext = context;
		dbHelper = DbHelper.getInstance(mContext);
		id = AppData.catagoryId;
		// Loads the category currently held in AppData; a later getCatagoryId call replaces both
		// the list and id.
		new DatabaseTools().selectFilterList(mContext, list, dbHelper,AppData.catagoryId);
		Collections.sort(list);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
        Log.d("", "JJJK new adapter");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GenericItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    
	/**
	 * Unlike setEmptyView, this only stores the layout and does not redraw it.
	 */
	public void setEmpty(LinearLayout layout) {
		emptyView = layout;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 3 rows are inflated fresh every time, so offer views added below never pile up in a
		// recycled row; any other type returns convertView as it came in.
		if (list.get(position).getEventsType() == 3) {
			convertView = inflater.inflate(R.layout.retailer_list_item, parent, false);

			final ImageView	retailar_starIV = (ImageView) convertView.findViewById(R.id.retailar_starIV);

			if (list.get(position).getArrayList().size() > 0) {
				LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.addoffersRL);
				for (int i = 0; i < list.get(position).getArrayList().size(); i++) {
					View offerView = inflater.inflate(R.layout.offer_view, parent, false);
					l1.addView(offerView);
					ImageView favoritesOfferStarIv = (ImageView) offerView.findViewById(R.id.favourits_offerIV);
					((TextView) offerView.findViewById(R.id.offerTV)).setText(Html.fromHtml(list.get(position).getArrayList().get(i).getOfferDetails()));
					// Row 2's first offer gets tag "2s0", which the listener splits back into
					// these two indices.
					favoritesOfferStarIv.setTag(position + "s" + i);
					favoritesOfferStarIv.setImageDrawable(mContext.getResources().getDrawable(list.get(position).getArrayList().get(i).isFavouritesOffers() ? R.drawable.details_view_icon_fav_offer_on : R.drawable.details_view_icon_fav_offer_off));
					favoritesOfferStarIv.setOnClickListener(new OfferFavouriteClickListener(this, favoritesOfferStarIv));
				}
			}

			if (list.get(position).isOffer()) {
				retailar_starIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

			} else {
				retailar_starIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
			}

			TextView	title		= (TextView) convertView.findViewById(R.id.namewithoutOfIteTV);
			ImageView	image		= (ImageView) convertView.findViewById(R.id.withoutoffersIV);

			title.setText(list.get(position).getTitleName());
			if (list.get(position).getImageIcon() != null) {
				if (!list.get(position).getImageIcon().equals("")) {
					imageLoader.displayImage(list.get(position).getImageIcon(), image);
				}
			}
			// Spaced items get margins of 10, 20, 10 and 0 pixels on the parent layout, set in
			// place on its existing layout params; a layout without that id is left alone.
			if (list.get(position).isSpace()) {
				LinearLayout	ll	= (LinearLayout) convertView.findViewById(R.id.list_without_offer_parentLL);
				if (ll != null) {
					LinearLayout.LayoutParams	params	= (LinearLayout.LayoutParams) ll.getLayoutParams();
					params.setMargins(10, 20, 10, 0);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppData.ismenuOpenFromMallDetails = false;
					Intent intent = new Intent(mContext, RetailerDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).getId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			retailar_starIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same toggle as the retailer adapter: the current flag chooses favourites "0"
					// or "1" for this Retailers_id, and the flag and icon change only if the
					// update does not throw.
					if (list.get(position).isOffer()) {
						ContentValues	contentValues	= new ContentValues();
						contentValues.put("favourites", "0");
						try {
							dbHelper.MyDB().update("Retailers", contentValues, "Retailers_id = ?", new String[] { String.valueOf(list.get(position).getId()) });
							list.get(position).setOffer(false);
						} catch (Exception e) {
							Toast.makeText(mContext, "Error.", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
						retailar_starIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
						Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
						Log.d("", "GGG P31");
					} else {
						ContentValues	contentValues	= new ContentValues();
						contentValues.put("favourites", "1");
						try {
							dbHelper.MyDB().update("Retailers", contentValues, "Retailers_id = ?", new String[] { String.valueOf(list.get(position).getId()) });
							list.get(position).setOffer(true);
						} catch (Exception e) {
							Toast.makeText(mContext, "Error.", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
						retailar_starIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
						Toast.makeText(mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Stores the category so getnotify can reload the same one later. Until this runs, id is the
	 * category the constructor loaded.
	 */
	public void getCatagoryId(String data) {
		imageLoader = ImageLoader.getInstance();
		id = data;
		list.clear();
		new DatabaseTools().selectFilterList(mContext, list, dbHelper, data);
		Collections.sort(list);
		notifyDataSetChanged();
		// drawEmpty dereferences emptyView, so a layout must be given to setEmpty or setEmptyView
		// before this runs.
		drawEmpty();

	}
	

	/**
	 * Reloads the stored id rather than AppData's current category, then refreshes the list and
	 * the empty view; like getCatagoryId, it needs emptyView to be set.
	 */
	public void getnotify() {
		imageLoader = ImageLoader.getInstance();
		list.clear();
		new DatabaseTools().selectFilterList(mContext, list,dbHelper, id);
		Collections.sort(list);
		notifyDataSetChanged();
		drawEmpty();

	}

	/**
	 * Draws immediately only when given a layout.
	 */
	public void setEmptyView(LinearLayout retMallsNotFound) {
		emptyView = retMallsNotFound;
		if (emptyView != null) {
			drawEmpty();
		}

	}

	private void drawEmpty() {
		// INVISIBLE rather than GONE keeps the empty layout's space in its parent while items are
		// shown.
		if (getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
}
