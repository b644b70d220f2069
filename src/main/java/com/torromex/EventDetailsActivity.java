/*
 * Shows one stored event by its id: getValues runs the query in getResult and fills the headline,
 * the HTML body, the share data in social and the header image from that one row. Once the image
 * has loaded, decodeFile works out a height that keeps the image's proportions at the screen
 * width. The star handler writes the favourites column of the same row and keeps isFavourite in
 * step with it. The share buttons pass the social object that getValues filled to SocialHelper.
 */
package com.torromex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.helper.SocialHelper;
import com.torromex.mobile.R;
import com.torromex.model.Social;

/**
 * Shows one row of the "events" table, picked by the "id" extra, and lets the star toggle that
 * row's favourites column. Every toggle broadcasts "com.torromex.UPDATE" on the local broadcast
 * manager.
 */
public class EventDetailsActivity extends Activity {
	/**
	 * Starts false and becomes true in getValues only when the stored column reads "1", so a
	 * missing or unreadable row shows as not favourite.
	 */
	private boolean isFavourite = false;
	private String facebook_url_final;
	DbHelper dbHelper;
	String iD;
	/**
	 * Written by decodeFile inside the image callback and read right after it for the image's
	 * layout height; it stays 0 until an image has loaded.
	 */
	int targetHeight;
	ImageView starFavourites;
	/**
	 * getValues fills this and the share click handlers read it, so sharing before getValues has
	 * run sends an empty Social.
	 */
	Social social;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.featured_event_details);

		// The Twitter share button is hidden when no activity answers the com.twitter.android
		// package, so that button is shown only on devices that can handle the share.
		if (!AppData.isIntentAvailable(this, "com.twitter.android")) {
			ImageView btnTwitterButton = (ImageView) findViewById(R.id.twitterSharBTN);
			btnTwitterButton.setVisibility(View.GONE);
		}

		starFavourites = (ImageView) findViewById(R.id.favouritesStar);
		Bundle extras = getIntent().getExtras();

		try {

			// If getting the extras or the id throws, the catch skips getValues entirely, so no
			// view is filled and dbHelper is never assigned.
			iD = extras.getString("id");
			getValues();
		} catch (Exception e) {

			e.printStackTrace();
		}

		starFavourites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFavourite mirrors the stored flag. It flips only when update returns without
				// throwing, while the icon and toast below are set in every case.
				if (isFavourite) {
					ContentValues data = new ContentValues();
					data.put("favourites", "0");
					try {

						// The row is matched on events_id, the same key getResult uses. An update
						// that matches no row does not throw, so it still flips isFavourite.
						dbHelper.MyDB().update("events", data, "events_id = ?", new String[] { iD });
						isFavourite = false;
						

					} catch (Exception e) {
						Toast.makeText(EventDetailsActivity.this, "Error.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					starFavourites.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
					Log.d("", "GGG P1");
					Toast.makeText(EventDetailsActivity.this, R.string.removeFavouritesToast, Toast.LENGTH_SHORT).show();
				} else {

					ContentValues data = new ContentValues();
					data.put("favourites", "1");
					try {

						dbHelper.MyDB().update("events", data, "events_id = ?", new String[] { iD });
						isFavourite = true;

					} catch (Exception e) {
						Toast.makeText(EventDetailsActivity.this, "Error.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					starFavourites.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					Toast.makeText(EventDetailsActivity.this, R.string.addFavouriteToast, Toast.LENGTH_SHORT).show();

				}
				// This is reached only after a successful update, because both catch blocks return
				// first; listeners are told only about changes that were written.
				Intent intent = new Intent("com.torromex.UPDATE");
				LocalBroadcastManager.getInstance(EventDetailsActivity.this).sendBroadcast(intent);
			}
		});

		ImageView twitterShareBTN = (ImageView) findViewById(R.id.twitterSharBTN);

		twitterShareBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialHelper.getInstance().shareTwitter(social, EventDetailsActivity.this);

			}
		});
		// share facebook button on click
		ImageView faceBookShareBTN = (ImageView) findViewById(R.id.faceBookShareBTN);
		faceBookShareBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialHelper.getInstance().shareFacebook(social, EventDetailsActivity.this);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getValues() {
		dbHelper = DbHelper.getInstance(this);
		social = new Social();

		Cursor getResult = getResult(dbHelper);
		// An empty result leaves every view as the layout defines it, and isFavourite stays false.
		if (getResult != null && getResult.getCount() > 0) {

			getResult.moveToFirst();
			try {
				TextView textNameTV = (TextView) findViewById(R.id.details_nameOfIteTV);
				textNameTV.setText(getResult.getString(getResult.getColumnIndex("headline")));

				WebView webTV = (WebView) findViewById(R.id.featured_eventsdetails);

				String decode = getResult.getString(getResult.getColumnIndex("contents"));

				// The contents column is passed straight in as HTML with a null encoding, so
				// WebView applies its default.
				webTV.loadData(decode, "text/html", null);
				// SETTING THE SOCIAL INFORMATION

				try {
					// This inner try means a failed read of the share columns leaves social partly
					// filled, while the image and favourite state below are still set.
					String facebook_description_final = getResult.getString(getResult.getColumnIndex("facebook_description_final"));
					String facebook_title_final = getResult.getString(getResult.getColumnIndex("facebook_title_final"));
					facebook_url_final = getResult.getString(getResult.getColumnIndex("facebook_url_final"));
					String twitter_description_final = getResult.getString(getResult.getColumnIndex("twitter_description_final"));
					String twitter_title_final = getResult.getString(getResult.getColumnIndex("twitter_title_final"));
					String twitter_url_final = getResult.getString(getResult.getColumnIndex("twitter_url_final"));
					String share_image_url = getResult.getString(getResult.getColumnIndex("share_image_url"));

					social.facebookTitle = getResult.getString(getResult.getColumnIndex("facebook_title_final"));
					social.facebookDescription = facebook_description_final;
					social.facebookUrl = getResult.getString(getResult.getColumnIndex("facebook_url_final"));
					social.shareImageUrl = getResult.getString(getResult.getColumnIndex("share_image_url"));
					social.twitterUrl = getResult.getString(getResult.getColumnIndex("twitter_url_final"));

				} catch (Exception e) {

					e.printStackTrace();
				}

				// The load runs asynchronously, so the listener can fire after the cursor has been
				// closed; it uses only the bitmap it is given.
				ImageLoader.getInstance().displayImage(getResult.getString(getResult.getColumnIndex("image_url")), (ImageView) findViewById(R.id.imageViewbg), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// The return value is ignored; the call is there because it sets
						// targetHeight, which the layout params on the next line read.
						decodeFile(loadedImage);

						RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, targetHeight);
						mParam.setMargins(10, 0, 10, 0);
						ImageView mImage = (ImageView) findViewById(R.id.imageViewbg);
						mImage.setLayoutParams(mParam);

						int width = loadedImage.getWidth();

						ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);
						// The spinner is hidden only on success; after a failed or cancelled load
						// it stays visible.
						progress_bar.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				// The column is stored as text, so it is compared with "1". The null check comes
				// first so that a null column does not throw on equals.
				if (getResult.getString(getResult.getColumnIndex("favourites")) != null && getResult.getString(getResult.getColumnIndex("favourites")).equals("1")) {
					starFavourites.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));

					isFavourite = true;
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// Closed only after every column has been read, because the image URL and favourites
		// values come from the same cursor.
		getResult.close();

	}

	@SuppressLint("NewApi")
	private Bitmap decodeFile(Bitmap b) {

		try {
			DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;

			width = width - 10;
			int oHeight = b.getHeight();
			int oWidth = b.getWidth();

			// Multiplying before dividing keeps precision in integer math. For example, with a
			// 1080 px display, width becomes 1070, and an 800×600 bitmap gives 600*1070/800 = 802.
			// Any exception, such as one from a zero width, leaves the previous targetHeight
			// unchanged.
			targetHeight = oHeight * width / oWidth;

		} catch (Exception e) {
		}

		return b;
	}

	private Cursor getResult(DbHelper dbHelper) {
		Cursor myCursor = null;
		try {
			// Every column that getValues reads must be in this select list, since getColumnIndex
			// would otherwise return -1; the ? is bound to iD.
			String query = "select headline,favourites,contents,facebook_url_final,facebook_description_final,facebook_title_final,twitter_description_final,twitter_title_final,twitter_url_final,share_image_url,image_url from events where events_id = ?";

			myCursor = dbHelper.MyDB().rawQuery(query, new String[] { iD });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myCursor;
	}

}
