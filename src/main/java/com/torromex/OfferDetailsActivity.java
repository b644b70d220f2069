/*
 * Shows a store's details screen from the local database. The launching intent names a table and a
 * row id. onCreate reads those extras, then initialize binds the views and the web-link and
 * favourite listeners, and setValues fills the views from that row and inflates one block per
 * offer of the retailer. gettCardDetails then loads the user's name and card number from
 * UserDetails. The click listeners read the shared fields strtableName, strId, isFavourite,
 * offerOBJs and cardNumber, all set during onCreate. Favourite toggles write "0" or "1" back to
 * Retailers or Offers. Redeem may start a Redeem task and then shows the card number as a rotated
 * CODE_39 barcode in a dialog.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torromex.model.RetailerOfferOBJ;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * The screen's data comes from one row chosen by strtableName and strId. The state that the
 * listeners change is written straight back to the database with no separate save step.
 */
public class OfferDetailsActivity extends Activity {

	/**
	 * Shared instance from DbHelper.getInstance. Every query and update goes through its MyDB()
	 * database.
	 */
	DbHelper dbHelper;
	private EasyTracker easyTracker;
	/**
	 * Table name from the "tableName" extra. getResult and the favourite listener compare it with
	 * "Retailers" and "Offers" to pick the query and the table to update.
	 */
	private String strtableName;
	/**
	 * Row id from the "id" extra. It is bound as the "?" argument of the row query, the offers
	 * query and the favourite updates.
	 */
	private String strId;

	// views
	private TextView details_nameOfIteTV,offerMallWebLinkTV;
	private TextView offerFloorTV;
	private TextView offerPhponeNoTV;
	private TextView descrioptionTV;
	private ImageView favouritesIV;
	private LinearLayout addOffers;

	/**
	 * Mirrors the retailer's favourites column. setValues sets it when the value is "1", and the
	 * favouritesIV listener flips it after each successful update.
	 */
	private boolean isFavourite = false;

	/**
	 * Holds one object per inflated offer block, in cursor order. The block's row index r is
	 * stored as the tag on its icons, so offerOBJs.get(tag) finds the matching offer.
	 */
	ArrayList<RetailerOfferOBJ> offerOBJs;

	ImageLoader imageLoader;
	/**
	 * Value of the retailer's url column, opened by the web-link listener.
	 */
	private String strUrl;
	
	/**
	 * Card holder's name shown in the redeem dialog, built by gettCardDetails.
	 */
	private String name;
	/**
	 * Card number shown and barcoded in the redeem dialog, and passed to Redeem with the offer id.
	 */
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kb_retailer_details);
		dbHelper = DbHelper.getInstance(this);
		easyTracker = EasyTracker.getInstance(this);
		// getExtras returns null when the intent has no extras. The catch then leaves strtableName
		// and strId null.
		try {
			Bundle b = getIntent().getExtras();
			strtableName = b.getString("tableName");
			strId = b.getString("id");

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("", "XXX TAKEBLENAME " + strtableName + "  id=" + strId);

		imageLoader = ImageLoader.getInstance();

		if (findViewById(R.id.imagebackOfferDetailsIV) != null) {
			((ImageView) findViewById(R.id.imagebackOfferDetailsIV))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}

		// Order matters. initialize binds the view fields that setValues writes into, such as
		// addOffers and favouritesIV. gettCardDetails runs next and sets cardNumber before any
		// redeem click can read it.
		initialize();
		setValues();
		gettCardDetails();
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
	 * Builds a titleless, transparent dialog showing name, cardNumber and the card's barcode.
	 * Tapping relativeLayoutmain dismisses it.
	 */
	private void showDialoag() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.inflate_dialoag);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		TextView textViewName = (TextView) dialog
				.findViewById(R.id.textViewName);
		textViewName.setText(name);
		TextView textViewCardName = (TextView) dialog
				.findViewById(R.id.textViewCardName);
		textViewCardName.setText(cardNumber);

		ImageView reMyCaredIV=(ImageView)dialog.findViewById(R.id.reMyCaredIV);

		
		Bitmap bit=null;
		
		try {
		   // Asks for a 650 by 150 CODE_39 barcode. The 90 degree rotation below swaps width and
		   // height, so the wide strip shows as a tall vertical one in reMyCaredIV.
		   bit = encodeAsBitmap(cardNumber, BarcodeFormat.CODE_39, 650,
				150);
		
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		
		//Rotated bitmap
		int width = bit.getWidth();
		int height = bit.getHeight();

	     Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, width, height,
	                        true);
	             
	     // createBitmap with the rotation matrix returns a new bitmap whose width and height are
	     // swapped relative to scaledBitmap.
	     bit = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),scaledBitmap.getHeight(),
						matrix, true);
		
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// bit is still null when the writer threw WriterException, and the image view then keeps
		// its layout content.
		if (bit != null) {
			reMyCaredIV.setImageBitmap(bit);
		}

		RelativeLayout relativeLayoutmain = (RelativeLayout) dialog
				.findViewById(R.id.relativeLayoutmain);

		relativeLayoutmain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	
	
	/**
	 * Reads the first row of UserDetails. name joins for_name and sur_name with a space, so "A"
	 * and "B" give "A B", and a null column appears as the text "null". With no rows, the
	 * placeholders below are used.
	 */
	private void gettCardDetails() {
		Cursor cursor = getCursur();
		cursor.moveToFirst();

		if (cursor != null && cursor.getCount() > 0) {
			name=cursor.getString(cursor.getColumnIndex("for_name"))+" "+cursor.getString(cursor.getColumnIndex("sur_name"));
			cardNumber=cursor.getString(cursor.getColumnIndex("user_id"));
		}else{
			name="No Name";
			cardNumber="xxxxxxx";
		}
		cursor.close();
	}
	
	
	/**
	 * Selects every UserDetails row. Returns null when rawQuery throws, since the exception is
	 * caught here.
	 */
	private Cursor getCursur() {
		Cursor cursor = null;
		try {
			String strQuery = "" +
					"select user_id,for_name,sur_name from UserDetails";
			cursor = dbHelper.MyDB().rawQuery(strQuery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	
	
	/**
	 * Encodes contents with ZXing into a BitMatrix and copies it pixel by pixel into an ARGB_8888
	 * bitmap. Null contents or an IllegalArgumentException from the writer give null. A
	 * WriterException goes to the caller.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width,
			int img_height) throws WriterException {
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		// A character-set hint is added when some character is above 0xFF. Otherwise hints stays
		// null and the writer uses its default.
		String encoding = guessAppropriateEncoding(contentsToEncode);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, format, img_width,
					img_height, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Pixels are stored row by row. With width 650, pixel (3, 2) goes to index 2 * 650 + 3
			// = 1303, the stride that setPixels is given below.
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
	 * Returns "UTF-8" at the first character above 0xFF, else null. For example, "12345" gives
	 * null and no hint is set.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
	
	
	/**
	 * Fully opaque ARGB colours for the unset and set modules of the barcode.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	
	/**
	 * Loads the row chosen by getResult. When strtableName is "Retailers", it fills the detail
	 * views, sends an analytics screen view, sets the favourite icon and builds the offer list.
	 * For other table names, the cursor is read and closed without touching the views.
	 */
	private void setValues() {
		Cursor cursor = getResult(dbHelper);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			if (strtableName.equals("Retailers")) {
				// SET RETAILERS VALUES

				if (details_nameOfIteTV != null) {
					details_nameOfIteTV.setText((cursor.getString(cursor.getColumnIndex("name"))));
				}
				// Analytics screen name is AppData.mallName + ": Store Details :" + the retailer
				// name. It is sent as an app view.
				easyTracker.set("&cd", AppData.mallName + ": Store Details :"+cursor.getString(cursor.getColumnIndex("name"))+"");
				easyTracker.send(MapBuilder.createAppView().build());
				if (offerFloorTV != null) {
					offerFloorTV.setText((cursor.getString(cursor.getColumnIndex("flore"))));
				}
				if (offerPhponeNoTV != null) {
					offerPhponeNoTV.setText((cursor.getString(cursor.getColumnIndex("telephone_no"))));
				}

				strUrl = (cursor.getString(cursor.getColumnIndex("url")));

				// The offer image block is hidden when both floor and telephone are empty or the
				// literal text "null". Otherwise slidingBoaderTv gets 35 px side margins.
				if (((cursor.getString(cursor.getColumnIndex("flore"))).equals("") || (cursor.getString(cursor.getColumnIndex("flore"))).equals("null")) && ((cursor.getString(cursor.getColumnIndex("telephone_no"))).equals("null") || (cursor.getString(cursor.getColumnIndex("telephone_no"))).equals(""))) {
					((RelativeLayout) findViewById(R.id.offerImageBolock)).setVisibility(View.GONE);
				} else {
					LinearLayout.LayoutParams txt = (LinearLayout.LayoutParams) ((TextView) findViewById(R.id.slidingBoaderTv)).getLayoutParams();
					txt.setMargins(35, 0, 35, 0);
				}

				// Description is shown when it is non-null, non-empty and not the text "null".
				// Otherwise barTV is hidden.
				if (((cursor.getString(cursor.getColumnIndex("description"))) != null) && (!(cursor.getString(cursor.getColumnIndex("description")).equals(""))) && (!(cursor.getString(cursor.getColumnIndex("description")).equals("null")))) {
					if (descrioptionTV != null) {
						descrioptionTV.setText((cursor.getString(cursor.getColumnIndex("description"))));
					}
				} else {
					((TextView) findViewById(R.id.barTV)).setVisibility(View.GONE);
				}

				// ImageLoader loads the icon into offerImageTagTV from image_icon_path when the
				// path is non-empty.
				if (((cursor.getString(cursor.getColumnIndex("image_icon_path"))) != null) && (!(cursor.getString(cursor.getColumnIndex("image_icon_path")).equals("")))) {
					imageLoader.displayImage((cursor.getString(cursor.getColumnIndex("image_icon_path"))), ((ImageView) findViewById(R.id.offerImageTagTV)));
				}

				
				// Only the value "1" marks the retailer as a favourite. Anything else leaves the
				// icon as laid out and isFavourite false.
				if (((cursor.getString(cursor.getColumnIndex("favourites"))) != null)&& (!(cursor.getString(cursor.getColumnIndex("favourites")).equals(""))) && (cursor.getString(cursor.getColumnIndex("favourites")).equals("1"))) {
					favouritesIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					isFavourite = true;
				}

				// RESPECT RETAILERS OFFERS
				Cursor offercurser = getOfferRespectRetailer(dbHelper);
				// A fresh list on each call, so list indices line up with this call's loop counter
				// r from 0.
				offerOBJs = new ArrayList<RetailerOfferOBJ>();
				if (offercurser != null && offercurser.getCount() > 0) {

					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					offercurser.moveToFirst();
					// Walks every offer row. moveToNext at the end of the body advances the
					// cursor, and r is kept for the tags.
					for (int r = 0; r < offercurser.getCount(); r++) {

						// Inflated without a parent. The wrap-content params with a 20 px top
						// margin are applied when it is added to addOffers.
						final View offerView = inflater.inflate(R.layout.offer_details_view, null);

						LinearLayout.LayoutParams paramsBottom2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsBottom2.setMargins(0, 20, 0, 0);

						addOffers.addView(offerView, paramsBottom2);
						final Button offerRedeemBTN=(Button)offerView.findViewById(R.id.offerRedeemBTN);
						// The tag has the form "name/offers_id". The redeem listener takes the
						// part after the last "/" as the offer id, as a name may hold "/".
						offerRedeemBTN.setTag(offercurser.getString(offercurser.getColumnIndex("name"))+"/"+offercurser.getString(offercurser.getColumnIndex("offers_id")));
						final ImageView offerFafouriteIV = (ImageView) offerView .findViewById(R.id.offerFafouriteIV);
						final ImageView offerShareTwitterIV = (ImageView) offerView .findViewById(R.id.offerShareTwitterIV);
						// The Twitter share icon is hidden when AppData.isIntentAvailable returns
						// false for the Twitter package.
						if (!AppData.isIntentAvailable(this,"com.twitter.android")) {
							offerShareTwitterIV.setVisibility(View.GONE);
						}
						final ImageView offerShareFacebookIV = (ImageView) offerView.findViewById(R.id.offerShareFacebookIV);

						offerRedeemBTN.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								// When the tag is missing, the catch runs and the id stays "0".
								String strId="0";
								try{
									String temp=(String)v.getTag();
									String []splNameId=temp.split("/");
									if(splNameId!=null && splNameId.length>0){
										String strName=splNameId[0];
										 // A tag of "Shoe/Sale/42" splits into three parts, so
										 // strId becomes "42" and strName "Shoe".
										 strId=splNameId[splNameId.length-1];
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								 // A Redeem task with the offer id and cardNumber starts when
								 // AppData.isOnline returns true.
								 if (AppData.isOnline(getApplicationContext())) {
								Redeem redeem = new Redeem(
										strId, cardNumber,OfferDetailsActivity.this);
								// On API 11 and up, THREAD_POOL_EXECUTOR lets this task run
								// alongside other AsyncTasks. Older versions use plain execute.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									redeem.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[0]);
								} else {
									redeem.execute(new Void[0]);
								}
								 }
								// The barcode dialog opens whether or not a Redeem task was
								// started.
								showDialoag();
							}
							
						});
						
						offerShareTwitterIV
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The tag is the row index r set at the end of the loop.
										// It equals this offer's position in offerOBJs.
										int position = (Integer) v.getTag();
										AppData.customFBorTwitterShare(
												"com.twitter.android",
												OfferDetailsActivity.this,
												offerOBJs.get(position)
														.getUrlShare());
									}
								});

						offerShareFacebookIV
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int position = (Integer) v.getTag();
										AppData.customFBorTwitterShare(
												"com.facebook.katana",
												OfferDetailsActivity.this,
												offerOBJs.get(position)
														.getUrlShare());
									}
								});

						offerFafouriteIV
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int position = (Integer) v.getTag();

										// Toggles offer_favourite for this offers_id between "0"
										// and "1". It then updates the object, swaps the icon and
										// shows a toast. If the update throws, an "Error." toast
										// shows and return leaves the flag and icon as they were.
										if (offerOBJs.get(position).isFavouritesOffers()) {

											ContentValues contentValues = new ContentValues();
											contentValues.put("offer_favourite","0");
											try {

												long l = dbHelper
														.MyDB()
														.update("Offers",
																contentValues,
																"offers_id = ?",
																new String[] { offerOBJs
																		.get(position)
																		.getOfferId() });
												// Runs only after update returned, so the in-memory
												// flag follows the database write.
												offerOBJs.get(position)
														.setFavouritesOffers(
																false);
											} catch (Exception e) {
												Toast.makeText(
														OfferDetailsActivity.this,
														"Error.",
														Toast.LENGTH_SHORT)
														.show();
												e.printStackTrace();
												return;
											}
											offerFafouriteIV
													.setImageDrawable(getResources()
															.getDrawable(
																	R.drawable.details_view_icon_fav_offer_off));
											Toast.makeText(
													OfferDetailsActivity.this,
													R.string.removeFavouritesToast,
													Toast.LENGTH_SHORT).show();
											Log.d("", "GGG P2");
										} else {
											ContentValues contentValues = new ContentValues();
											contentValues.put(
													"offer_favourite", "1");
											try {

												long l = dbHelper
														.MyDB()
														.update("Offers",
																contentValues,
																"offers_id = ?",
																new String[] { offerOBJs
																		.get(position)
																		.getOfferId() });
												offerOBJs.get(position)
														.setFavouritesOffers(
																true);
											} catch (Exception e) {
												Toast.makeText(
														OfferDetailsActivity.this,
														"Error.",
														Toast.LENGTH_SHORT)
														.show();
												e.printStackTrace();
												return;
											}
											offerFafouriteIV
													.setImageDrawable(getResources()
															.getDrawable(
																	R.drawable.details_view_icon_fav_offer_on));

											Toast.makeText(
													OfferDetailsActivity.this,
													R.string.addFavouriteToast,
													Toast.LENGTH_SHORT).show();
										}
									}
								});

						RetailerOfferOBJ obj = new RetailerOfferOBJ();

						// Set TEXT
						if (((offercurser.getString(offercurser.getColumnIndex("summary"))) != null)
								&& (!(offercurser.getString(
										offercurser.getColumnIndex("summary")).equals("")))) {
							((TextView) offerView.findViewById(R.id.offerTextTV))
									.setText(Html.fromHtml(offercurser
											.getString(offercurser
													.getColumnIndex("summary"))));
						}

						// OFFER ID
						obj.setOfferId(offercurser.getString(offercurser
								.getColumnIndex("offers_id")));

						// twitter_url_final is stored as the share URL and used by both the
						// Twitter and Facebook icons.
						obj.setUrlShare(offercurser.getString(offercurser
								.getColumnIndex("twitter_url_final")));

						// SET FAFOURITE
						if (((offercurser.getString(offercurser.getColumnIndex("offer_favourite"))) != null)
								&& (!(offercurser
										.getString(
												offercurser
														.getColumnIndex("offer_favourite"))
										.equals("")))
								&& (offercurser.getString(
										offercurser
												.getColumnIndex("offer_favourite"))
										.equals("0"))) {
							// "0" shows the off icon and "1" the on icon.
							offerFafouriteIV.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.details_view_icon_fav_offer_off));
							obj.setFavouritesOffers(false);
						} else if (((offercurser.getString(offercurser.getColumnIndex("offer_favourite"))) != null)
								&& (!(offercurser
										.getString(
												offercurser
														.getColumnIndex("offer_favourite"))
										.equals("")))
								&& (offercurser.getString(
										offercurser
												.getColumnIndex("offer_favourite"))
										.equals("1"))) {
							offerFafouriteIV.setImageDrawable(getResources()
									.getDrawable(
											R.drawable.details_view_icon_fav_offer_on));
							obj.setFavouritesOffers(true);
						} else {
							// Null, empty or any other value counts as not favourite and keeps the
							// icon from the layout.
							obj.setFavouritesOffers(false);
						}

						// Added once per loop pass, so the object's index equals r.
						offerOBJs.add(obj);

						// Advanced before tagging. The tags use r, not the cursor position.
						offercurser.moveToNext();
					
						offerFafouriteIV.setTag(r);
						offerShareFacebookIV.setTag(r);
						offerShareTwitterIV.setTag(r);
					}

				} else {
					// With no offers, both the offer container and its title are hidden.
					addOffers.setVisibility(View.GONE);
					((TextView) findViewById(R.id.offerTitleTV))
							.setVisibility(View.GONE);
				}
				if (offercurser != null)
					offercurser.close();

			}

		}
		cursor.close();
	}

	/**
	 * Two-step lookup returning the category name for an offer id. It gets OC_id from
	 * OfferCatagoryItem, then name from OfferCategoriesList, and returns "" when no name is found.
	 */
	private String offerCatagory(String id) {

		String catagory = "";
		try {

			String oc_id = "";
			Cursor cursor = getOfferCatagoryId(id);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				oc_id = cursor
						.getString(cursor.getColumnIndex("OC_id"));
			}

			// The second query runs when the first one gave a non-empty OC_id.
			if (!oc_id.equals("")) {
				cursor = getOfferValues(oc_id);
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

	/**
	 * Parameterised lookup of OC_id by Offer_id. Returns null when rawQuery throws.
	 */
	private Cursor getOfferCatagoryId(String id) {
		Cursor cursor = null;
		String strQuery = ""
				+ "select OC_id from OfferCatagoryItem where Offer_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Parameterised lookup of the category name by OC_id. Returns null when rawQuery throws.
	 */
	private Cursor getOfferValues(String id) {
		Cursor cursor = null;
		String strQuery = ""
				+ "select name from OfferCategoriesList where OC_id = ?";
		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * The dbHelper parameter shadows the field. The query binds the field strId as retailers_id.
	 */
	private Cursor getOfferRespectRetailer(DbHelper dbHelper) {
		Cursor cursor = null;

		String strQuery = ""
				+ "select summary,name,mall_id,offers_id,offer_favourite,facebook_url_final,twitter_url_final from Offers where retailers_id = ?"
				+ " order by summary";

		try {
			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { strId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Picks the column list and table by strtableName: "Retailers" matches Retailers_id and
	 * "Offers" matches offers_id, each bound to strId. Returns null when rawQuery throws.
	 */
	private Cursor getResult(DbHelper dbHelper) {
		Cursor cursor = null;
		try {
			String strQuery = "";
			String[] args = null;
			if (strtableName.equals("Retailers")) {
				strQuery = ""
						+ "select name,flore,favourites,telephone_no,url,description,image_icon_path,image_path from "
						+ "Retailers where Retailers_id = ?";
				args = new String[] { strId };

			} else if (strtableName.equals("Offers")) {
				strQuery = ""
						+ "select name,summary,favourites,offer_favourite,image_icon_url from "
						+ "Offers where offers_id = ?";
				args = new String[] { strId };
			}
			cursor = dbHelper.MyDB().rawQuery(strQuery, args);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Finds the view fields and attaches listeners for the web link and the favourite icon. The
	 * listeners read strUrl, strtableName, strId and isFavourite when clicked, after setValues has
	 * filled them.
	 */
	private void initialize() {

		addOffers = (LinearLayout) findViewById(R.id.addOffers);

		favouritesIV = (ImageView) findViewById(R.id.favouritesIV);

		details_nameOfIteTV = (TextView) findViewById(R.id.details_nameOfIteTV);
		offerFloorTV = (TextView) findViewById(R.id.offerFloorTV);
		offerPhponeNoTV = (TextView) findViewById(R.id.offerPhponeNoTV);
		offerMallWebLinkTV = (TextView) findViewById(R.id.offerMallWebLinkTV);
		descrioptionTV = (TextView) findViewById(R.id.descrioptionTV);

		if (offerMallWebLinkTV != null) {
			offerMallWebLinkTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// OPEN URL
					if (strUrl != null && !strUrl.equals("")) {
						Intent _i = new Intent();
						_i.setAction(Intent.ACTION_VIEW);
						_i.setData(Uri.parse(strUrl));
						startActivity(_i);
					}
				}
			});
		}

		if (favouritesIV != null) {
			favouritesIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For "Retailers", the favourites column in Retailers is written by
					// Retailers_id. For any other table name, favourites in Offers is written by
					// offers_id. In both cases the icon, toast and isFavourite change only after
					// the update returns without throwing.
					if (strtableName.equals("Retailers")) {
						if (isFavourite) {
							// When REMOVE FROM FAFIOURITES

							ContentValues contentValues = new ContentValues();
							contentValues.put("favourites", "0");
							try {

								if (strtableName.equals("Retailers")) {
									dbHelper.MyDB()
											.update("Retailers",
													contentValues,
													"Retailers_id = ?",
													new String[] { strId });
								}
							} catch (Exception e) {
								Toast.makeText(OfferDetailsActivity.this,
										"Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}

							favouritesIV
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.feed_view_tabicon_favourite_off));
							Toast.makeText(OfferDetailsActivity.this,
									R.string.removeFavouritesToast,
									Toast.LENGTH_SHORT).show();
							Log.d("", "GGG P3");
							isFavourite = false;
						} else {

							// When ADD TO FAFIOURITES
							ContentValues contentValues = new ContentValues();
							contentValues.put("favourites", "1");
							try {

								if (strtableName.equals("Retailers")) {
									dbHelper.MyDB()
											.update("Retailers",
													contentValues,
													"Retailers_id = ?",
													new String[] { strId });
								}
							} catch (Exception e) {
								Toast.makeText(OfferDetailsActivity.this,
										"Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}
							favouritesIV
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.feed_view_tabicon_favourite_on));
							Toast.makeText(OfferDetailsActivity.this,
									R.string.addFavouriteToast,
									Toast.LENGTH_SHORT).show();
							isFavourite = true;
						}
					} else {
						if (isFavourite) {
							// When REMOVE FROM FAFIOURITES

							ContentValues contentValues = new ContentValues();
							contentValues.put("favourites", "0");
							try {
								dbHelper.MyDB()
										.update("Offers", contentValues,
												"offers_id = ?", new String[] { strId });
							} catch (Exception e) {
								Toast.makeText(OfferDetailsActivity.this,
										"Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}

							favouritesIV
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.feed_view_tabicon_favourite_off));
							Toast.makeText(OfferDetailsActivity.this,
									R.string.removeFavouritesToast,
									Toast.LENGTH_SHORT).show();
							Log.d("", "GGG P4");
							isFavourite = false;
						} else {
							// When ADD TO FAFIOURITES

							ContentValues contentValues = new ContentValues();
							contentValues.put("favourites", "1");
							try {
								dbHelper.MyDB()
										.update("Offers", contentValues,
												"offers_id = ?", new String[] { strId });
							} catch (Exception e) {
								Toast.makeText(OfferDetailsActivity.this,
										"Error.", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
								return;
							}
							favouritesIV
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.feed_view_tabicon_favourite_on));
							Toast.makeText(OfferDetailsActivity.this,
									R.string.addFavouriteToast,
									Toast.LENGTH_SHORT).show();

							isFavourite = true;
						}
					}
				}
			});
		}

	}

}
