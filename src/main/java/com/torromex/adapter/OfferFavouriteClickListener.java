/*
 * Handles a tap on one offer star inside a retailer row of Toptab4_FilterAdapter. The tag written
 * by that adapter's getView is split back into a row index and an offer index. Those indices
 * locate the offer in the adapter's list, and the adapter's dbHelper flips offer_favourite for
 * that offer in the Offers table. Only after that write returns without throwing are the in-memory
 * flag, the star drawable and a toast updated.
 */
package com.torromex.adapter;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torromex.mobile.R;

// Toggles the favourite flag of an offer; the view tag holds "<row>s<offer index>"
class OfferFavouriteClickListener implements View.OnClickListener {
	/**
	 * The star this listener is attached to; its image is swapped to match the new state.
	 */
	final ImageView				favoritesOfferStarIv;
	private final Toptab4_FilterAdapter	adapter;

	OfferFavouriteClickListener(Toptab4_FilterAdapter _adp, ImageView _favoritesOfferStarIv) {
		adapter = _adp;
		favoritesOfferStarIv = _favoritesOfferStarIv;
	}

	@Override
	public void onClick(View v) {
		String	tag				= (String) v.getTag();
		// Example: tag "3s1" splits into "3" and "1", giving row 3 and offer 1; decimal digits
		// never contain an s, so the split yields just those two parts.
		String[]	tag_splited	= tag.split("s");
		int			position	= Integer.parseInt(tag_splited[0]);
		int			inner_pos	= Integer.parseInt(tag_splited[1]);
		// The current flag picks the direction: a favourite is written as "0", anything else as
		// "1".
		if (adapter.list.get(position).getArrayList().get(inner_pos).isFavouritesOffers()) {
			ContentValues	contentValues	= new ContentValues();
			contentValues.put("offer_favourite", "0");
			long	latected_row	= 0;
			try {
				latected_row = adapter.dbHelper.MyDB().update("Offers", contentValues, "offers_id = ?", new String[] { String.valueOf(adapter.list.get(position).getArrayList().get(inner_pos).getOfferId()) });
				// Set only after update returns without throwing, so a failed write leaves the
				// item and the icon as they were and the handler returns early.
				adapter.list.get(position).getArrayList().get(inner_pos).setFavouritesOffers(false);
			} catch (Exception e) {
				Toast.makeText(adapter.mContext, "Error.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
			favoritesOfferStarIv.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_off));
			Toast.makeText(adapter.mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
			Log.d("", "GGG P30");
		} else {
			ContentValues	contentValues	= new ContentValues();
			contentValues.put("offer_favourite", "1");
			long	latected_row	= 0;
			try {
				latected_row = adapter.dbHelper.MyDB().update("Offers", contentValues, "offers_id = ?", new String[] { String.valueOf(adapter.list.get(position).getArrayList().get(inner_pos).getOfferId()) });
				adapter.list.get(position).getArrayList().get(inner_pos).setFavouritesOffers(true);
			} catch (Exception e) {
				Toast.makeText(adapter.mContext, "Error.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
			favoritesOfferStarIv.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.details_view_icon_fav_offer_on));
			Toast.makeText(adapter.mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();
		}
	}
}
