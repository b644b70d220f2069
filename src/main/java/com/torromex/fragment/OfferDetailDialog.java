/*
 * Shows the details of one offer, loaded by id through KBDatabaseTools, with redeem, favourite and
 * share controls. onCreateDialog reads the arguments, binds the views, builds a Social record from
 * the offer and fills text and image in setValues; the listeners then act on that same offer
 * object. Redeeming opens SignUpDialog for an unregistered user; otherwise it reads the card
 * number, shows the card dialog and, when online, runs the Redeem task. Favourite changes are
 * written straight to the database, and onDismiss tells the INotify listener so the host can
 * reload. The cursor helpers at the end query the Offers and category tables by id.
 */
package com.torromex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.asynctask.Redeem;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.db.Offer;
import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.helper.Prefs;
import com.torromex.helper.SocialHelper;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;
import com.torromex.model.CardDetails;
import com.torromex.model.RetailerOfferOBJ;
import com.torromex.model.Social;

import java.util.ArrayList;
import java.util.List;

public class OfferDetailDialog extends DialogFragment {

	private View dialogView;
	private TextView offerFloorTV;
	private TextView details_nameOfIteTV;
	private TextView offerPhponeNoTV;
	private ImageLoader imageLoader;
	private String strId;
	private TextView descrioptionTV;
	private ImageView favouritesIV;
	private LinearLayout addOffers;
	private ImageView offersIV;
	private ImageView favouritesIcon;
	private boolean isFavourited;
	private Offer offer;
	private String cardNumber;
	private ImageView retailerFavourite;
	private boolean isRetailerOffer = false;
	private ImageView facebookBtn;
	private ImageView twitterBtn;
	private EasyTracker easyTracker;
	Social social;
	private String strUrl;
	private boolean isFromOffersSection = false;
	private int clickPosition;
	ArrayList <RetailerOfferOBJ>offerOBJs;

	public interface OfferDialogListener {

		void closedDialog();

	}

	/**
	 * Set through setListener; it may stay null, which onDismiss checks before calling it.
	 */
	INotify listener;

	public void setListener(INotify listener) {
		this.listener = listener;
	}

	/**
	 * All three values go into the arguments, but clickPosition is only read back when fromSection
	 * equals "Offers", ignoring case.
	 */
	public static OfferDetailDialog newInstance(String id, String fromSection, int clickPosition) {
		OfferDetailDialog frag = new OfferDetailDialog();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("fromSection", fromSection);
		args.putInt("clickPosition", clickPosition);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DbHelper.getInstance(getActivity());
		dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.offer_details_dialog, null);
		details_nameOfIteTV = (TextView) dialogView
				.findViewById(R.id.nameOfIteTV);
		offerFloorTV = (TextView) dialogView.findViewById(R.id.offerFloorTV);
		offerPhponeNoTV = (TextView) dialogView
				.findViewById(R.id.offerPhponeNoTV);
		descrioptionTV = (TextView) dialogView.findViewById(R.id.offerTV);
		favouritesIV = (ImageView) dialogView
				.findViewById(R.id.favouritesIV);
		addOffers = (LinearLayout) dialogView.findViewById(R.id.addOffers);
		offersIV = (ImageView) dialogView.findViewById(R.id.offersIV);
		favouritesIcon = (ImageView) dialogView
				.findViewById(R.id.favourits_offerIV);
		retailerFavourite = (ImageView) dialogView.findViewById(R.id.offerStarIv);
		strId = getArguments().getString("id");
		easyTracker = EasyTracker.getInstance(getActivity());
		// fromSection must not be null here. Any other section leaves clickPosition at 0 and
		// isFromOffersSection false, which selects the "Redeem" analytics event below.
		if(getArguments().getString("fromSection").equalsIgnoreCase("Offers")){
			isFromOffersSection = true;
			clickPosition = getArguments().getInt("clickPosition");
		}
		imageLoader = ImageLoader.getInstance();
		List<Offer> list = KBDatabaseTools.getOffersByDate(getActivity(), strId, false);
		// The id must match at least one offer, and only the first one returned is shown.
		offer = list.get(0);

		// Share data is copied once here, so the share buttons use the offer's values as loaded
		// when the dialog was built.
		social = new Social();
		social.facebookTitle = offer.facebookTitle;
		social.facebookDescription = offer.facebookDescription;
		social.facebookUrl = offer.facebookUrl;
		social.shareImageUrl = offer.shareImageUrl;
		social.twitterUrl = offer.twitterUrl;

		setValues();

		if (isFavourited) {
			favouritesIcon.setImageResource(R.drawable.feed_view_icon_fav_offer_on);
		}

		dialogView.findViewById(R.id.offerRedeemBTN).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isFromOffersSection){
							// For clickPosition 3 and an offer named "Spring Sale" the action is
							// "3:Spring Sale", with the mall name as the label.
							easyTracker.send(MapBuilder.createEvent("Offers", clickPosition+":"+ offer.name,
									AppData.mallName, null).build());
						}else{
							// Outside the offers section the action joins category, retailer and
							// offer name with colons.
							easyTracker.send(MapBuilder.createEvent("Redeem", KBDatabaseTools.getOfferCategory(getActivity(), offer.offerId)+":"+ offer.retailer+":"+offer.name,
									AppData.mallName, null).build());
						}

						// a tag "name/id", where one is set, overrides the dialog's offer id
						try {
							String tag = (String) v.getTag();
							// With no tag, or a tag holding no "/", the exception lands in the
							// catch and strId keeps the id from the arguments.
							String[] splNameId = tag.split("/");
							if (splNameId != null && splNameId.length > 0) {
								String name = splNameId[0];
								strId = splNameId[1];
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						Prefs pref = new Prefs(getActivity());
						if (pref.hasRegistered() == false) {
							Intent intent = new Intent();
							// SignUpDialog reads this "After Signup" value as the request code it
							// starts registration with.
							intent.putExtra("After Signup", Constants.AFTER_REGISTRATION_DO_NOTHING);
							SignUpDialog.newInstance(intent).show(
									getActivity()
											.getSupportFragmentManager(),
									null);

						} else {
							// The first user_id row is taken as the card number; with no row,
							// cardNumber keeps its earlier value, which is null on a first redeem.
							Cursor member = DbHelper.getInstance(getActivity()).MyDB().rawQuery("select user_id from UserDetails", null);
							if (member.moveToFirst())
								cardNumber = member.getString(0);
							member.close();
							CardDetails card = new CardDetails(
									getActivity());
							// The card dialog is shown whether or not the device is online; only
							// the Redeem task depends on connectivity.
							card.showDialoag(getActivity());
							Log.d("", "XXX REDEEMING 0");
							if (AppData.isOnline(getActivity().getApplicationContext())) {
								Redeem redeem = new Redeem(strId,
										cardNumber, getActivity());

								// From Honeycomb on, plain execute runs AsyncTasks one at a time
								// on a shared serial executor, so the thread pool lets Redeem run
								// alongside other tasks; older versions only have execute.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									redeem
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									redeem.execute();
								}
							}
						}
					}

				});

		favouritesIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		retailerFavourite.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The current state is read from the database rather than from offer.isFavourite.
				// The stored value, the icon and the in-memory offer are then flipped together.
				if(KBDatabaseTools.getOfferIsFavourite(getActivity(), offer.offerId))
				{
					retailerFavourite.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
					KBDatabaseTools.setOfferIsFavourite(getActivity(), offer.offerId , false); 
					offer.isFavourite = false;
				} else {
					retailerFavourite.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					KBDatabaseTools.setOfferIsFavourite(getActivity(), offer.offerId , true); 
					offer.isFavourite = true;
				}
			}
		});

		ArrayList<ImageView> icons = new ArrayList<ImageView>();
		facebookBtn = (ImageView) dialogView.findViewById(R.id.offerShareFacebookIV);
		twitterBtn = (ImageView) dialogView.findViewById(R.id.offerShareTwitterIV);
		// Both icons start hidden but keep their space; only those whose app is found are shown,
		// Facebook first, then Twitter.
		facebookBtn.setVisibility(View.INVISIBLE);
		twitterBtn.setVisibility(View.INVISIBLE);

		if (AppData.isIntentAvailable(getActivity(),
				"com.facebook.katana")) {
			icons.add(facebookBtn);
		}
		if (AppData.isIntentAvailable(getActivity(),
				"com.twitter.android")) {
			icons.add(twitterBtn);
		}
		// Visible icons are spaced 55 dp apart. At density 2.0 the second icon's left margin is
		// 110 px, at density 1.5 it is 82 px.
		int startX = 0;
		for (ImageView i : icons) {
			i.setVisibility(View.VISIBLE);
			// Only the width and height carry over from the current params into the new
			// RelativeLayout params, whose left margin is then set.
			RelativeLayout.LayoutParams margins = new RelativeLayout.LayoutParams(
					i.getLayoutParams());
			margins.leftMargin = (int) (startX
					* getResources().getDisplayMetrics().density);
			i.setLayoutParams(margins);
			startX += 55;
		}

		twitterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Shares the Social record built from the offer when the dialog was created.
				SocialHelper.getInstance().shareTwitter(social, getActivity());
			}
		});

		facebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SocialHelper.getInstance().shareFacebook(social, getActivity());
			}
		});

		return new AlertDialog.Builder(getActivity())
				.setView(dialogView).create();
	}

	private void setValues() {
		details_nameOfIteTV.setText(offer.name);
		// The screen name has the form "<mall> : Offers : <offer name>", and an app view is sent
		// for it each time the dialog is built.
		easyTracker.set("&cd", AppData.mallName+" : Offers : "+offer.name);
		easyTracker.send(MapBuilder.createAppView().build());
		// A null or empty URL leaves the image view as the layout defines it.
		if (offer.retailerUrl != null && !offer.retailerUrl.equals("")) {
			imageLoader.displayImage(offer.retailerUrl, offersIV);
		}
		
		descrioptionTV.setText(offer.summary);
		// Only the "on" star is set here; a non-favourite offer keeps the layout's default image.
		if(offer.isFavourite){
			retailerFavourite.setImageResource(R.drawable.feed_view_tabicon_favourite_on);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is notified on every dismiss by the user, so the host can refresh after
		// favourite changes; a dialog closed because its screen went away (the device turned) is
		// no longer attached and has nothing to refresh.
		super.onDismiss(dialog);
		if (listener != null && getActivity() != null) {
			listener.updateData();
		}
	}

	/**
	 * Returns a cursor over the Offers row whose offers_id is strId, or null if the query throws;
	 * the caller owns the cursor and must close it.
	 */
	private Cursor getResult(DbHelper dbHelper) {
		Cursor cursor = null;

		try {

			String strQuery = "select name,summary,favourites,offer_favourite,image_icon_url from Offers where offers_id = ?";
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { strId });
			Log.d("", "XXX CURSOR " + cursor + "    " + strQuery);
			Log.d("", "XXX offer_fav index= "
					+ cursor.getColumnIndex("offer_favourite"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/*
	 * from here on, all the queries used for getting the details for the
	 * offer's detail screen
	 */

	private Cursor getOfferRespectRetailer(DbHelper dbHelper) {
		// Binds strId as the retailers_id and returns that retailer's offers ordered by summary,
		// or null if the query throws.
		Cursor cursor = null;

		String strQuery = "select summary,name,mall_id,offers_id,offer_favourite,facebook_url_final,twitter_url_final from Offers where retailers_id = ?"
				+ " order by summary";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { strId });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Looks up the category in two steps: the OC_id for the offer from OfferCatagoryItem, then
	 * that category's name from OfferCategoriesList. If the item row holds OC_id "7", the name of
	 * category "7" is returned; if either step finds no row, the result is "".
	 */
	private String offerCatagory(DbHelper dbHelper, String id) {
		String catagory = "";
		try {
			String oc_id = "";
			Cursor cursor = getOfferCatagoryId(dbHelper, id);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				oc_id = cursor.getString(cursor.getColumnIndex("OC_id"));
			}

			// An empty OC_id skips the second query, so the cursor closed below is then still the
			// first one.
			if (!oc_id.equals("")) {
				cursor = getOfferValues(dbHelper, oc_id);
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				catagory = cursor.getString(cursor.getColumnIndex("name"));
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return catagory;
	}

	private Cursor getOfferCatagoryId(DbHelper dbHelper, String id) {
		Cursor cursor = null;
		String strQuery = "select OC_id from OfferCatagoryItem where Offer_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Like the other helpers, it returns null if the query throws and leaves closing the cursor to
	 * the caller.
	 */
	private Cursor getOfferValues(DbHelper dbHelper, String id) {
		Cursor cursor = null;
		String strQuery = "select name from OfferCategoriesList where OC_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
