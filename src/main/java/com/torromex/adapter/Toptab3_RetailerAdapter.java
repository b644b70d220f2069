/*
 * Feeds a HeaderListView with retailers grouped into alphabetical sections. Loading reads
 * retailers through DatabaseTools.selectAllRetailerList into list, sorts them, and groups
 * consecutive items by first letter into mainlist. It then empties list, so header, row and
 * quick-scroll lookups all go through mainlist by section and row index. Each row shows the
 * retailer's name, icon and a star. Tapping the row opens RetailerDetailsActivity with the
 * retailer id; tapping the star flips the favourites column of the Retailers table and the item's
 * isOffer flag together.
 */
package com.torromex.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andraskindler.quickscroll.Scrollable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.RetailerDetailsActivity;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.AllValueDetails;
import com.torromex.view.HeaderListView;

import java.util.ArrayList;
import java.util.Collections;

public class Toptab3_RetailerAdapter extends SectionAdapter implements Scrollable {

	public interface AdapterCallback {
		void showOfferDialog(String id, String analyticsLabel, int position);
	}

	HeaderListView		listView;
	AdapterCallback		callback;

	LayoutInflater		inflater;
	private Context		mContext;
	/**
	 * Scratch buffer for loading; it is empty outside the constructor and notifyL, since the
	 * grouped items live on in mainlist's sections.
	 */
	public ArrayList<GenericItem>	list;

	/**
	 * One AllValueDetails per first letter, in the order createSection meets them; the section
	 * index passed to every callback indexes this list.
	 */
	public ArrayList<AllValueDetails> mainlist;
	DbHelper			dbHelper;
	ImageLoader			imgLoader;

	public Toptab3_RetailerAdapter(Context context, HeaderListView listView, AdapterCallback callback) {
		mContext = context;
		this.listView = listView;
		this.callback = callback;
		dbHelper = DbHelper.getInstance(mContext);
		list = new ArrayList<GenericItem>();
		new DatabaseTools().selectAllRetailerList(mContext, list,dbHelper,"Retailer");
		// Sorting must come before grouping: createSection only merges neighbours, so the unsorted
		// titles Acme, Bravo, Avis would produce sections A, B, A.
		Collections.sort(list);
		createSection();
		list.clear();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// Even sections get type 0 and odd ones type 1, the only two values the count above
		// allows.
		return section % 2;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.simple_list, parent, false);
			holder.headerTEXT = (TextView) convertView.findViewById(R.id.headerTEXT);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.headerTEXT.setText(mainlist.get(section).getSectionTitle());

		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.sectionIndexBackground));
		return convertView;
	}

	// Groups the sorted list into sections keyed by the first letter of the title
	@SuppressLint("DefaultLocale")
	private void createSection() {
		mainlist = new ArrayList<AllValueDetails>();
		AllValueDetails section = null;
		// tempNamel starts empty, so the first title's one-letter prefix never matches it, and a
		// section is always created before any item is added to it.
		String firstl = "", tempNamel = "";
		for (int i = 0; i < list.size(); i++) {
			String temp;
			temp = list.get(i).getTitleName();
			// A title with no characters makes substring throw here, aborting the whole grouping.
			firstl = temp.substring(0, 1);
			// Case is ignored, so adjacent titles apple and Avis share one section; tempNamel
			// keeps whichever case the first title had, and the header is upper-cased when the
			// section is created.
			if (firstl.equalsIgnoreCase(tempNamel)) {
				section.setList(list.get(i));
			} else {
				tempNamel = list.get(i).getTitleName().substring(0, 1);
				section = new AllValueDetails();
				section.setSectionTitle(tempNamel.toUpperCase());
				section.setList(list.get(i));
				mainlist.add(section);
			}
		}
	}

	public void notifyL() {
		// Rebuilds exactly as the constructor does, replacing mainlist with a new list before
		// telling the view to redraw.
		list.clear();
		new DatabaseTools().selectAllRetailerList(mContext, list,dbHelper,"Retailer");
		Collections.sort(list);
		createSection();
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		// A section index past mainlist's end is caught here and yields a null indicator rather
		// than an exception.
		String indicator = null;
		try {
			indicator = mainlist.get(groupposition).getSectionTitle();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return indicator;
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		return childposition;
	}

	@Override
	public int numberOfSections() {
		return mainlist.size();
	}

	@Override
	public int numberOfRows(int section) {
		// Any failure, such as an out-of-range section, is swallowed and reports zero rows.
		int size = 0;
		try {
			size = mainlist.get(section).getList().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public View getRowView(final int section, final int position, View convertView, ViewGroup parent) {
		// This local shadows the field list, which is empty after loading; the row and both click
		// handlers read the section's own items.
		final ArrayList<GenericItem> list = mainlist.get(section).getList();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.retailer_list_item_rightindented, parent, false);
		}
		Holder	holder			= (Holder) convertView.getTag();
		if(holder == null){
			holder = new Holder();
			holder.retailerStar = (ImageView) convertView.findViewById(R.id.retailar_starIV);
			holder.l1 = (LinearLayout) convertView.findViewById(R.id.addoffersRL);
			holder.title = (TextView) convertView.findViewById(R.id.namewithoutOfIteTV);
			holder.image = (ImageView) convertView.findViewById(R.id.withoutoffersIV);
			convertView.setTag(holder);
		}
		final Holder clickHolder = holder;
		// Resetting to the placeholder first keeps a recycled view from showing the previous
		// retailer's icon while the loader fetches the new one, or when this retailer has no icon
		// URL.
		clickHolder.image.setImageResource(R.drawable.star_image);

		// isOffer is the flag the star handler below writes, so it selects the filled or empty
		// star.
		if (list.get(position).isOffer()) {
			clickHolder.retailerStar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

		} else {
			clickHolder.retailerStar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
		}
		clickHolder.title.setText(list.get(position).getTitleName());
		if (list.get(position).getImageIcon() != null) {
			if (!list.get(position).getImageIcon().equals("")) {
				imgLoader.displayImage(list.get(position).getImageIcon(), clickHolder.image);
			}
		}

		// Listeners are replaced on each bind so they capture this row's section items and
		// position, not those from a recycled view's earlier binding.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("", "XXX ONCLICK 3.5");
				AppData.ismenuOpenFromMallDetails = false;
				Intent intent = new Intent(mContext, RetailerDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", list.get(position).getId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		clickHolder.retailerStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("", "XXX ONCLICK 4");
				// The star state picks the write: favourite rows get favourites "0" in Retailers,
				// others get "1", matched by Retailers_id.
				if (list.get(position).isOffer()) {
					ContentValues	contentValues	= new ContentValues();
					contentValues.put("favourites", "0");
					try {
						dbHelper.MyDB().update("Retailers", contentValues, "Retailers_id = ?", new String[] { String.valueOf(list.get(position).getId()) });
						// The in-memory flag changes only after update returns without throwing;
						// on failure the star and flag stay as they were and an error toast is
						// shown.
						list.get(position).setOffer(false);
					} catch (Exception e) {
						Toast.makeText(mContext, "Error.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					clickHolder.retailerStar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
					Toast.makeText(mContext, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
					Log.d("", "GGG P2");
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
					clickHolder.retailerStar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					Toast.makeText(mContext, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		return mainlist.get(section).getList().get(row);

	}

	class ViewHolderRetlair {
		ImageView	retailar_starIV, withoutoffersIV;
		TextView	namewithoutOfIteTV;
	}

	/**
	 * Shared by header and row views: headers fill only headerTEXT, while rows fill the image,
	 * star, title and layout fields.
	 */
	class Holder {
		LinearLayout	l1;
		ImageView	image, retailerStar;
		TextView	headerTEXT, title;
	}
}
