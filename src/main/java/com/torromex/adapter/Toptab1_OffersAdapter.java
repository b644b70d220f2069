/*
 * Feeds a list of offers into a list view, showing each offer's summary and name as HTML, a
 * retailer image and a favourite star. Tapping a row logs an analytics event and opens an offer
 * detail dialog bound to the owning fragment. Tapping the star flips the offer's favourite flag in
 * the database, in memory and on screen. notifyL reloads the whole list from the database by date
 * and redraws.
 */
package com.torromex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.db.Offer;
import com.torromex.fragment.OfferDetailDialog;
import com.torromex.fragment.Toptab1_OffersFragment;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;

import java.util.List;

public class Toptab1_OffersAdapter extends BaseAdapter{

	private Context mContext;
	private Fragment parent;
	LayoutInflater inflater;
	private List<Offer> list;
	private EasyTracker easyTracker;
	ImageLoader imgLoader;
	private DbHelper dbHelper;
	public interface AdapterCallback {

		public abstract void showOfferDialog(String OfferID, String callerName, final int positionX);
	}
	private int OfferCount = 0;

	/**
	 * frag is later cast to Toptab1_OffersFragment and used for its fragment manager, so it must
	 * be that type; the list reference is kept as given.
	 */
	public Toptab1_OffersAdapter(Fragment frag, Context context, List<Offer> list) {
		easyTracker = EasyTracker.getInstance(context);
		this.mContext = context;
		dbHelper = DbHelper.getInstance(mContext);
		this.parent = frag;
		this.list = list;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imgLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return this.list.size();
	}
	@Override
	public Offer getItem(int position) {
		return this.list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Clears the list currently held, which on first use is the caller's own list, then replaces
	 * the field with a fresh query result before notifyDataSetChanged triggers a redraw.
	 */
	public void notifyL(){
		imgLoader = ImageLoader.getInstance(); 
		this.list.clear();
		this.list = KBDatabaseTools.getOffersByDate(this.mContext,null,false);
		notifyDataSetChanged();

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so each view in the row and both click listeners are set again on
		// every call to drop the old position's values.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.offer_list_item, parent, false);
		}
		final ImageView offerStarIv = (ImageView)convertView.findViewById(R.id.offerStarIv);

		TextView titleTV = (TextView)convertView.findViewById(R.id.offerTV);
		titleTV.setText(Html.fromHtml(this.list.get(position).summary));
		Log.d("", "ZZZ Offer "+list.get(position).summary+" "+this.list.get(position).retailer);

		TextView nameTV = (TextView)convertView.findViewById(R.id.nameOfIteTV);

		nameTV.setText(Html.fromHtml(this.list.get(position).name));
		
		Offer offer = this.list.get(position);

		ImageView iconIV = (ImageView)convertView.findViewById(R.id.favourits_offerIV);

		ImageView feedViewIcon = (ImageView)convertView.findViewById(R.id.offersIV);
        // Resets the icon before any remote load, so a recycled row shows this star image rather
        // than the previous offer's logo when this offer has no usable URL.
        feedViewIcon.setImageResource(R.drawable.star_image);

		if(this.list.get(position).isFavourite){
			offerStarIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on) );
		}else{
			offerStarIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off) );
		}

		if(this.list.get(position).retailerUrl != null && !this.list.get(position).retailerUrl.equals("")){
			imgLoader.displayImage(this.list.get(position).retailerUrl, (ImageView)convertView.findViewById(R.id.offersIV));
		}


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppData.ismenuOpenFromMallDetails = false;
				// The event action joins position and name, e.g. position 2 for an offer named
				// Shoes gives 2:Shoes; the mall name is the label.
				easyTracker.send(
						MapBuilder.createEvent("Offers",
								position + ":" + list.get(position).name,
								AppData.mallName, null).build());
				  OfferDetailDialog newFragment = OfferDetailDialog.newInstance(list.get(position).offerId,"Offers",position);
				newFragment.setListener((Toptab1_OffersFragment)Toptab1_OffersAdapter.this.parent);
				newFragment.show(Toptab1_OffersAdapter.this.parent.getFragmentManager(), "tag");
			}
		});

		offerStarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the stored flag rather than the in-memory isFavourite, then sets icon,
				// database and list entry to the opposite value.
				if(KBDatabaseTools.getOfferIsFavourite(mContext, list.get(position).offerId)){
					offerStarIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off) );

					KBDatabaseTools.setOfferIsFavourite(mContext, list.get(position).offerId,false);

					list.get(position).isFavourite = false;
					Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
				}else{
					offerStarIv.setImageDrawable( mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on) );

					KBDatabaseTools.setOfferIsFavourite(mContext, list.get(position).offerId,true);

					list.get(position).isFavourite = true;
					Toast.makeText(mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}
}
