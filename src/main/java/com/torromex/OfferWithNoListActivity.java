/*
 * Shows one offer from the local database, chosen by the "id" intent extra, and lets the user
 * redeem it or mark it as a favourite. onCreate wires the back, redeem and share buttons, then
 * calls initialize, setValues and gettCardDetails in that order. setValues fills the screen from
 * the Offers row and attaches the two favourite toggles. gettCardDetails stores the user's name
 * and card number for the redeem dialog. A redeem click sends an analytics event and starts a
 * Redeem task when online. It then shows a dialog with the card number drawn as a rotated CODE_39
 * barcode.
 */
package com.torromex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.asynctask.Redeem;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;

import java.util.EnumMap;
import java.util.Map;

public class OfferWithNoListActivity extends Activity {

	/**
	 * Offer id from the "id" extra, and the key for every Offers query and update here; it stays
	 * null when the extras lookup throws.
	 */
	private String strId;
	DbHelper dbHelper;
	/**
	 * These flags mirror the "favourites" and "offer_favourite" columns. setValues sets them from
	 * the row, and the toggles flip them only after the database update returns.
	 */
	private boolean isFavourite = false, isOfferFavourites = false;
	private ImageView favouritesIV, offerFafouriteIV;
	private EasyTracker easyTracker;
	/**
	 * Read from the twitter_url_final column in setValues and passed to both share buttons; it
	 * stays null if no Offers row matched.
	 */
	private String shareUrl;
	private String cardNumber;
	private String name;
	/**
	 * Offer name from the Offers row, kept as "" when no row matched; it feeds the screen name and
	 * the Redeem event.
	 */
	private String trackerScring="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offer_with_no_list);
		easyTracker = EasyTracker.getInstance(this);
		dbHelper = DbHelper.getInstance(this);

		// The branch for an installed app is empty, so only the missing-app case changes anything:
		// the share icon is hidden.
		if (AppData.isIntentAvailable(this, "com.twitter.android")) {

		} else {
			ImageView twitterIV = (ImageView) findViewById(R.id.offerShareTwitterIV);
			twitterIV.setVisibility(View.GONE);
		}

		// getExtras() is null when no extras were sent, and the resulting exception is caught
		// here.
		try {
			strId = getIntent().getExtras().getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		((ImageView) findViewById(R.id.imagebackOfferDetailsIV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}

				});

		((Button) findViewById(R.id.offerRedeemBTN))
				.setOnClickListener(new View.OnClickListener() {
					/***
					 * Redeem button click
					 */
					@Override
					public void onClick(View v) {

						// Category "Redeem"; the action joins the offer's category name and the
						// offer name twice, e.g. "Food:Pizza:Pizza"; the label is the mall name.
						easyTracker
								.send(MapBuilder
										.createEvent(
												"Redeem",
												 offerCatagory(strId)+ ":" + trackerScring
													+ ":"
													+ trackerScring,
												AppData.mallName, null).build());

						// Only the network call depends on being online; showDialoag runs either
						// way, so the card barcode also appears offline.
						if (AppData.isOnline(getApplicationContext())) {
							Redeem redeem = new Redeem(strId, cardNumber,
									OfferWithNoListActivity.this);
							// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so
							// the thread pool executor lets this task run alongside others.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								redeem.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[0]);
							} else {
								redeem.execute(new Void[0]);
							}

						}
						showDialoag();
					}
				});
		((ImageView) findViewById(R.id.offerShareTwitterIV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppData.customFBorTwitterShare("com.twitter.android",
								OfferWithNoListActivity.this, shareUrl);
					}
				});

		((ImageView) findViewById(R.id.offerShareFacebookIV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AppData.customFBorTwitterShare("com.facebook.katana",
								OfferWithNoListActivity.this, shareUrl);
					}
				});
		// initialize must come first because setValues sets drawables and listeners on the two
		// views it finds. gettCardDetails fills name and cardNumber before any redeem click can
		// use them.
		initialize();
		setValues();
		gettCardDetails();

	}// End of onCreate .

	/**
	 * Two-step lookup: Offer_id to OC_id in OfferCatagoryItem, then OC_id to name in
	 * OfferCategoriesList. Only the first row of each is used, and "" comes back when either step
	 * finds nothing or a query fails.
	 */
	private String offerCatagory(String id) {
		
		String catagory = ""; 
		try {
			
			Cursor OC_CURSUR=null;
			String oc_id="";
			OC_CURSUR= getOfferCatagoryId(id);
			
			if(OC_CURSUR!=null && OC_CURSUR.getCount()>0){
				OC_CURSUR.moveToFirst();
				oc_id= OC_CURSUR.getString(OC_CURSUR.getColumnIndex("OC_id"));
			}
			
			// With no OC_id, OC_CURSUR still points at the empty first cursor, so the check below
			// leaves catagory as "" and the close below closes that cursor. Otherwise the first
			// cursor is closed before the second takes its place.
			if(!oc_id.equals("")){
				OC_CURSUR.close();
				OC_CURSUR=getOfferValues(oc_id);
			}
				
			if(OC_CURSUR!=null && OC_CURSUR.getCount()>0){
				OC_CURSUR.moveToFirst();
				catagory=	OC_CURSUR.getString(OC_CURSUR.getColumnIndex("name"));
			}
			
			if(OC_CURSUR!=null){
				OC_CURSUR.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return catagory;
	}
	
	/**
	 * Returns null if the query throws, which offerCatagory treats like an empty result.
	 */
	private Cursor getOfferCatagoryId(String id) {
		Cursor cursor = null;
		String strQuery = "select OC_id from OfferCatagoryItem" +" " +"where Offer_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	private Cursor getOfferValues(String id) {
		Cursor cursor = null;
		String strQuery = "select name from OfferCategoriesList" +" " +"where OC_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Uses the first UserDetails row. With no rows or a failed query, it falls back to "No Name"
	 * and "xxxxxxx", and that literal is then drawn as the barcode.
	 */
	private void gettCardDetails() {
		Cursor cursor = getCursur();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = cursor.getString(cursor.getColumnIndex("for_name")) + " "
					+ cursor.getString(cursor.getColumnIndex("sur_name"));
			cardNumber = cursor.getString(cursor.getColumnIndex("user_id"));

		} else {
			name = "No Name";
			cardNumber = "xxxxxxx";

		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * No WHERE clause, so every user row comes back; gettCardDetails reads only the first.
	 */
	private Cursor getCursur() {
		Cursor cursor = null;
		try {
			cursor = dbHelper
					.MyDB()
					.rawQuery(
							"select user_id,for_name,sur_name from UserDetails",
							null);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns null for null contents or when the writer throws IllegalArgumentException; a
	 * WriterException reaches the caller. A character set hint is added only when
	 * guessAppropriateEncoding finds one.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width,
			int img_height) throws WriterException {

		if (contents == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contents);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer
					.encode(contents, format, img_width, img_height, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		// The bitmap takes its size from the matrix, not directly from img_width and img_height.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Pixels are stored row by row; with width 650, module (3, 2) lands at index 2*650+3 =
			// 1303.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Fully opaque ARGB colours for the bitmap's light and dark modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			// Any character above 0xFF falls outside Latin-1, so "€5" selects UTF-8. "AB12" or "é"
			// (0xE9) return null and send no charset hint.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	/**
	 * Builds a title-less dialog on a transparent window showing name, cardNumber and the barcode;
	 * a tap anywhere on its root layout dismisses it.
	 */
	private void showDialoag() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.inflate_dialoag);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		((TextView) dialog.findViewById(R.id.textViewName)).setText(name);
		((TextView) dialog.findViewById(R.id.textViewCardName))
				.setText(cardNumber);

		ImageView reMyCaredIv = (ImageView) dialog
				.findViewById(R.id.reMyCaredIV);
		// Encodes the card number at 650 by 150 and rotates it 90 degrees, so a 650-wide, 150-high
		// image is shown 150 wide and 650 high.
		Bitmap bitmap = null;
		try {
			bitmap = encodeAsBitmap(cardNumber, BarcodeFormat.CODE_39, 650,
					150);

			if (bitmap != null) {
				Matrix mtx = new Matrix();
				mtx.postRotate(90);

				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
						bitmap.getHeight(), true);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), mtx, true);
			}

		} catch (WriterException e1) {
			e1.printStackTrace();
		}
		if (bitmap != null) {
			reMyCaredIv.setImageBitmap(bitmap);
		}

		((RelativeLayout) dialog.findViewById(R.id.relativeLayoutmain))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
		dialog.show();

	}

	private void initialize() {
		favouritesIV = (ImageView) findViewById(R.id.favouritesIV);
		offerFafouriteIV = (ImageView) findViewById(R.id.offerfafouriteIV);
	}

	/**
	 * Fills views only when the Offers row exists, but the two favourite listeners are attached
	 * either way.
	 */
	private void setValues() {

		/***
		 * Setting values
		 */

		Cursor cursor = getResult(dbHelper);

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			trackerScring = cursor.getString(cursor.getColumnIndex("name"));
			
			
			
			((TextView) findViewById(R.id.details_nameOfIteTV))
					.setText(trackerScring);
			// "&cd" sets the screen name for later hits, e.g. "Mall:Store Details:Pizza", before
			// the app view hit is sent.
			easyTracker
					.set("&cd", AppData.mallName + ":Store Details" + ":"
							+ trackerScring);
			easyTracker.send(MapBuilder.createAppView().build());

			((TextView) findViewById(R.id.offerTextTV))
					.setText(Html.fromHtml(cursor.getString(cursor
							.getColumnIndex("summary"))));
			shareUrl = cursor.getString(cursor
					.getColumnIndex("twitter_url_final"));
			// Only the exact string "1" turns the icon on; null or any other value leaves the off
			// state and a false flag.
			if (cursor.getString(cursor.getColumnIndex("favourites")) != null
					&& cursor.getString(cursor.getColumnIndex("favourites"))
							.equals("1")) {
				favouritesIV.setImageDrawable(getResources().getDrawable(
						R.drawable.feed_view_tabicon_favourite_on));
				isFavourite = true;

			}

			if (cursor.getString(cursor.getColumnIndex("offer_favourite")) != null
					&& cursor.getString(
							cursor.getColumnIndex("offer_favourite")).equals(
							"1")) {
				offerFafouriteIV.setImageDrawable(getResources().getDrawable(
						R.drawable.details_view_icon_fav_offer_on));
				isOfferFavourites = true;

			}
			
			// The icon image loads only for a non-null, non-empty URL.
			if (cursor.getString(cursor.getColumnIndex("image_icon_url"))!=null
					&& !cursor.getString(cursor.getColumnIndex("image_icon_url")).equals("")) {
				
				ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("image_icon_url")), ((ImageView) findViewById(R.id.offerImageTagTV)));
			}
		}
		if (cursor != null)
			cursor.close();

		// Writes the opposite of isOfferFavourites to offer_favourite for this offer. If the
		// update throws, a toast is shown and the method returns, leaving the flag and icon
		// unchanged.
		offerFafouriteIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isOfferFavourites) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("offer_favourite", "0");
					try {
						dbHelper.MyDB().update("Offers", contentValues,
								"offers_id = ?", new String[] { strId });
						isOfferFavourites = false;
					} catch (Exception e) {
						Toast.makeText(OfferWithNoListActivity.this, "Error.",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					offerFafouriteIV.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.details_view_icon_fav_offer_off));
					Toast.makeText(OfferWithNoListActivity.this,
							R.string.removeFavouritesToast, Toast.LENGTH_SHORT)
							.show();
					Log.d("", "GGG P6");
				} else {

					ContentValues contentValues = new ContentValues();
					contentValues.put("offer_favourite", "1");
					try {
						dbHelper.MyDB().update("Offers", contentValues,
								"offers_id = ?", new String[] { strId });
						isOfferFavourites = true;
					} catch (Exception e) {
						Toast.makeText(OfferWithNoListActivity.this, "Error.",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}

					offerFafouriteIV.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.details_view_icon_fav_offer_on));
					Toast.makeText(OfferWithNoListActivity.this,
							R.string.addFavouriteToast, Toast.LENGTH_SHORT)
							.show();

				}

			}
		});

		// Same toggle as the offer favourite, but on the "favourites" column, with the feed tab
		// icons.
		favouritesIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/***
				 * Toggling the retailer favourite on image click
				 */

				if (isFavourite) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("favourites", "0");
					try {
						dbHelper.MyDB().update("Offers", contentValues,
								"offers_id = ?", new String[] { strId });
						isFavourite = false;
					} catch (Exception e) {
						Toast.makeText(OfferWithNoListActivity.this, "Error.",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					favouritesIV.setImageDrawable(getResources().getDrawable(
							R.drawable.feed_view_tabicon_favourite_off));
					Toast.makeText(OfferWithNoListActivity.this,
							R.string.removeFavouritesToast, Toast.LENGTH_SHORT)
							.show();
					Log.d("", "GGG P5");
				} else {
					ContentValues contentValues = new ContentValues();
					contentValues.put("favourites", "1");
					try {
						dbHelper.MyDB().update("Offers", contentValues,
								"offers_id = ?", new String[] { strId });
						isFavourite = true;
					} catch (Exception e) {
						Toast.makeText(OfferWithNoListActivity.this, "Error.",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return;
					}
					favouritesIV.setImageDrawable(getResources().getDrawable(
							R.drawable.feed_view_tabicon_favourite_on));
					Toast.makeText(OfferWithNoListActivity.this,
							R.string.addFavouriteToast, Toast.LENGTH_SHORT)
							.show();

				}

			}
		});

	}

	/***
	 * Getting Cursur
	 */
	private Cursor getResult(DbHelper dbHelper) {
		// Reads strId from the field, not a parameter, and returns null when the query throws.
		Cursor cursor = null;
		try {

			String strQuery = "select name,summary,favourites,offer_favourite,twitter_url_final,image_icon_url from Offers where offers_id = ?";
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { strId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}// End 0f Activity..
