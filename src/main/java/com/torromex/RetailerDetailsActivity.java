/*
 * Shows one retailer's details, read from the local SQLite database by the "id" extra of the
 * launching intent, and lists that retailer's offers beneath them. onCreate reads the id, binds
 * the views in initialize, fills them in setValues, and loads the user's name and card number in
 * gettCardDetails for the barcode dialog. initialize must run before setValues, because setValues
 * writes into the view fields it sets. Favourite taps on the retailer or on an offer read the
 * current state through KBDatabaseTools and write back the opposite value. When the offer detail
 * dialog calls updateData, setValues rebuilds the offer list from the database.
 */
package com.torromex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.db.Offer;
import com.torromex.fragment.OfferDetailDialog;
import com.torromex.helper.AppData;
import com.torromex.interfaces.INotify;
import com.torromex.mobile.R;
import com.torromex.model.RetailerOfferOBJ;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class RetailerDetailsActivity extends FragmentActivity  implements INotify{

	/**
	 * Retailer key from the intent extra, bound as the argument of the Retailers and Offers
	 * queries and of the favourite calls; it stays null if the extra is missing.
	 */
	private String strId;
	/**
	 * Chooses which query getResult builds and gates the branch of setValues that fills the views;
	 * nothing in this class reassigns it, so the Retailers path is the one taken.
	 */
	private String strtableName = "Retailers";
	private TextView details_nameOfIteTV,offerFloorTV,offerPhponeNoTV,offerMallWebLinkTV,descrioptionTV;
	/**
	 * Set to true by setValues when the favourites column is "1"; the retailer favourite click
	 * handler asks the database instead of reading this flag.
	 */
	private boolean isFavourite = false;
	/**
	 * Filled by gettCardDetails and shown, with its barcode, by showDialoag.
	 */
	private String cardNumber;
	private String name;
	/**
	 * Kept from the url column so the web-link click handler in initialize can open it later.
	 */
	private String strUrl;
	private EasyTracker easyTracker;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kb_retailer_details);
		//////////////////////////////////////DB Helper code  here
		DbHelper dbHelper = DbHelper.getInstance(this);
		easyTracker = EasyTracker.getInstance(this);
		try {
			strId = getIntent().getExtras().getString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageLoader = ImageLoader.getInstance();
		initialize(dbHelper);
		setValues(dbHelper);
		gettCardDetails(dbHelper);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void showDialoag()
	{
		final Dialog dialog = new Dialog(RetailerDetailsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.inflate_dialoag);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		
		//name
		TextView textViewName = (TextView) dialog.findViewById(R.id.textViewName);
		textViewName.setText(name);
		//card #
		
		TextView textViewCardName = (TextView) dialog.findViewById(R.id.textViewCardName);
		textViewCardName.setText(cardNumber);
		
		ImageView reMyCaredIV = (ImageView) dialog.findViewById(R.id.reMyCaredIV);
		
		Bitmap bitmap = null;
		try {
			// The barcode is drawn 650 wide by 150 high and then rotated by 90 degrees, so a
			// result of that size is shown 150 wide and 650 high.
			bitmap = encodeAsBitmap(cardNumber, BarcodeFormat.CODE_39,650, 150);
			Matrix m = new Matrix();
	        m.postRotate(90);
	        Bitmap bmp2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
	        		bitmap.getHeight(), true);
	        bitmap = Bitmap.createBitmap(bmp2, 0, 0,
	        		bmp2.getWidth(),bmp2.getHeight(), m, true);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		// bitmap is still null here when the encoder threw a WriterException, so the image view
		// keeps its layout drawable.
		if(bitmap != null)
			reMyCaredIV.setImageBitmap(bitmap);
		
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
	private void gettCardDetails(DbHelper dbHelper)
	{
		Cursor cursor = getCursur(dbHelper);
		cursor.moveToFirst();
		if (cursor != null && cursor.getCount() > 0) {
			name = cursor.getString(cursor.getColumnIndex("for_name"))+" "+cursor.getString(cursor.getColumnIndex("sur_name"));
			cardNumber = cursor.getString(cursor.getColumnIndex("user_id"));
		}
		else
		{
			name = "No Name";
			cardNumber = "xxxxxxx";
		}
		
		cursor.close();
	
	}
	/**
	 * Returns null when the query throws; the error is only printed, so callers must handle a null
	 * cursor.
	 */
	private Cursor getCursur(DbHelper dbHelper) {
		Cursor cursor = null;
		try {
			String strQuery = "select user_id,for_name,sur_name from UserDetails";
			SQLiteDatabase db = dbHelper.MyDB();
			cursor = db.rawQuery(strQuery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Opaque ARGB colours written for set and unset barcode modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	/**
	 * Returns "UTF-8" as soon as any character lies above 0xFF, outside Latin-1, and null
	 * otherwise, so the writer keeps its default charset. For example "12345" gives null, while
	 * text containing "€" (U+20AC) gives UTF-8.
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
	 * Returns null for null contents or when the writer rejects the input with
	 * IllegalArgumentException; a WriterException is passed on to the caller.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format,int img_width, int img_height) throws WriterException {
		if (contents == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contents);
		// A hints map is passed only when a charset is needed; otherwise the writer receives null
		// hints.
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contents, format, img_width, img_height,
					hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// Pixels are stored row by row at index y * width + x, so in a 650-wide matrix the module
		// at x 3, y 2 lands at 1303.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private void setValues(DbHelper dbHelper)
	{
		Cursor cursor = getResult(dbHelper);
		Log.d("", "XXX cursor RETAILERDETAILS: setvalues  "+cursor);
		if (cursor != null) {
		Log.d("", "XXX cursor size=" + cursor.getCount());
		}
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (strtableName.equals("Retailers")) {
				details_nameOfIteTV.setText(cursor.getString(cursor.getColumnIndex("name")));
				
				// Screen name is mall, "All" and retailer name, for example "Centro : All : Cafe"
				// when AppData.mallName is "Centro".
				easyTracker.set("&cd", AppData.mallName + " : All : " +cursor.getString(cursor.getColumnIndex("name")));
				easyTracker.send(MapBuilder.createAppView().build());
				offerFloorTV.setText(cursor.getString(cursor.getColumnIndex("flore")));
					String phoneNo = cursor.getString(cursor.getColumnIndex("telephone_no"));
					// The literal text "null" stored in a column is treated the same as a missing
					// value.
					if(phoneNo!= null && !phoneNo.equalsIgnoreCase("null"))
						offerPhponeNoTV.setText(phoneNo);
					else
						offerPhponeNoTV.setText("");
				
				strUrl =  cursor.getString(cursor.getColumnIndex("url"));
					// INVISIBLE hides the link but keeps its space in the layout.
					if(strUrl == null || strUrl.length() ==0 || strUrl.equals("null"))
					{
						offerMallWebLinkTV = (TextView) findViewById(R.id.offerMallWebLinkTV);
						offerMallWebLinkTV.setVisibility(View.INVISIBLE);
					}
				// If either the floor or the phone number has a value, the border view's margins
				// are set to zero; otherwise the whole block holding them is removed with GONE.
				if((!cursor.getString(cursor.getColumnIndex("flore")).equals("") && !cursor.getString(cursor.getColumnIndex("flore")).equals("null")) || (!cursor.getString(cursor.getColumnIndex("telephone_no")).equals("null") && !cursor.getString(cursor.getColumnIndex("telephone_no")).equals("")))
				{
					TextView slidingBoaderTv = (TextView) findViewById(R.id.slidingBoaderTv);	
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slidingBoaderTv.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
				}
				else
				{
					RelativeLayout imageBolock = (RelativeLayout) findViewById(R.id.offerImageBolock);
					imageBolock.setVisibility(View.GONE);
				}
				if(cursor.getString(cursor.getColumnIndex("description")) != null && !cursor.getString(cursor.getColumnIndex("description")).equals("") && !cursor.getString(cursor.getColumnIndex("description")).equals("null"))
					descrioptionTV.setText(cursor.getString(cursor.getColumnIndex("description")));
				else
				{
					TextView barTV = (TextView) findViewById(R.id.barTV);
					barTV.setVisibility(View.GONE);
				}
				if(cursor.getString(cursor.getColumnIndex("image_icon_path"))!=null && !cursor.getString(cursor.getColumnIndex("image_icon_path")).equals(""))
				{
					imageLoader.displayImage(cursor.getString(cursor.getColumnIndex("image_icon_path")),(ImageView)findViewById(R.id.offerImageTagTV));
				}
				// Only the value "1" switches the star on; any other value leaves the drawable
				// from the layout.
				if(cursor.getString(cursor.getColumnIndex("favourites")) != null && !cursor.getString(cursor.getColumnIndex("favourites")).equals("") && cursor.getString(cursor.getColumnIndex("favourites")).equals("1"))
				{
					
					favouritesIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					isFavourite =true;
				}
			//	getOffers
				Cursor offercurser = getOfferRespectRetailer(dbHelper);
				// A new list each pass, whose index r matches the tag set on that row's star and
				// share views.
				offerOBJs = new ArrayList<RetailerOfferOBJ>();
				if(offercurser != null && offercurser.getCount() >0)
				{
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					offercurser.moveToFirst();
					// Clears rows from an earlier call so a refresh does not stack a second copy
					// of the offers.
					addOffers.removeAllViews();
					for (int r = 0; r < offercurser.getCount(); r++) {
						final String id = offercurser.getString(offercurser.getColumnIndex("offers_id"));
						// The row's retailer name, summary and image come from the first offer
						// that getOffersByDate returns for this offers_id.
						List<Offer> list =  KBDatabaseTools.getOffersByDate(this, id, false);
						Log.d("", "2015 offer id=[" + id + "] listsize=" + list.size());
						Offer offer = list.get(0);
						View offerView = inflater.inflate(R.layout.offer_detail_top, null); 
						// Each offer row is added below the previous one with a 20-pixel top
						// margin.
						LinearLayout.LayoutParams paramsBottom2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsBottom2.setMargins(0, 20, 0, 0);
						addOffers.addView(offerView, paramsBottom2);
						//offers start
						ImageView offersIV =(ImageView) offerView.findViewById(R.id.offersIV);
						TextView offerName = (TextView) offerView.findViewById(R.id.nameOfIteTV);
						offerName.setText(offer.retailer);
						TextView offerSummary = (TextView) offerView.findViewById(R.id.offerTV);
						offerSummary.setText(offer.summary);
						if(offer.retailerUrl!= null && !offer.retailerUrl.equals(""))
						{
							imageLoader.displayImage(offer.retailerUrl,offersIV);
						}
						offerView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The dialog gets this activity as its listener so that it can
								// call updateData and trigger a refresh.
								OfferDetailDialog newFragment = OfferDetailDialog.newInstance(id,"Details",0);
								newFragment.setListener(RetailerDetailsActivity.this);
								FragmentManager fm = getSupportFragmentManager();
								newFragment.show(fm, "tag");
							}
						});
						final ImageView offerFafouriteIV = (ImageView) offerView.findViewById(R.id.offerStarIv);
						ImageView offerShareTwitterIV = (ImageView) offerView.findViewById(R.id.offerShareTwitterIV);
						// The share icon is hidden when AppData.isIntentAvailable reports nothing
						// for the com.twitter.android package.
						if(!AppData.isIntentAvailable(this, "com.twitter.android"))
							if(offerShareTwitterIV!=null)
								offerShareTwitterIV.setVisibility(View.GONE);
						
						if(offerShareTwitterIV!=null)
						offerShareTwitterIV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The tag is this row's index into offerOBJs, set at the end of
								// the loop iteration and so in place before any tap can happen.
								int pos = (Integer) v.getTag();
								AppData.customFBorTwitterShare("com.twitter.android", RetailerDetailsActivity.this, offerOBJs.get(pos).getUrlShare());
							}
						});
						
						offerFafouriteIV.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int pos = (Integer) v.getTag();
								// The database holds the current state, so the toggle reads it,
								// writes the opposite value, then copies it into the matching
								// RetailerOfferOBJ.
								if(KBDatabaseTools.getOfferIsFavourite(RetailerDetailsActivity.this, offerOBJs.get(pos).getOfferId()))
								{
									offerFafouriteIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
									KBDatabaseTools.setOfferIsFavourite(RetailerDetailsActivity.this, offerOBJs.get(pos).getOfferId(), false);
									offerOBJs.get(pos).setFavouritesOffers(false);
								}
								else
								{
									offerFafouriteIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
									KBDatabaseTools.setOfferIsFavourite(RetailerDetailsActivity.this, offerOBJs.get(pos).getOfferId(), true);
									offerOBJs.get(pos).setFavouritesOffers(true);
								}
								
							}
						});
						//offers end
						RetailerOfferOBJ obj = new RetailerOfferOBJ();
						// The summary column of the Offers row is rendered as HTML into the row's
						// text view when it is present.
						if(offercurser.getString(offercurser.getColumnIndex("summary")) != null && !offercurser.getString(offercurser.getColumnIndex("summary")).equals("") && offerView != null)
						{
							TextView tv = (TextView)offerView.findViewById(R.id.offerTextTV);
							if(tv!= null)
								tv.setText(Html.fromHtml( offercurser.getString(offercurser.getColumnIndex("summary"))));
						}
						
						obj.setOfferId(offercurser.getString(offercurser.getColumnIndex("offers_id")));
						obj.setUrlShare(offercurser.getString(offercurser.getColumnIndex("twitter_url_final")));
						// "0" shows the star off and "1" shows it on; any other value keeps the
						// inflated drawable and records the offer as not favourite.
						if(offercurser.getString(offercurser.getColumnIndex("offer_favourite")) != null && !offercurser.getString(offercurser.getColumnIndex("offer_favourite")).equals("") && offercurser.getString(offercurser.getColumnIndex("offer_favourite")).equals("0"))
						{
							offerFafouriteIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
							obj.setFavouritesOffers(false);
						}
						else if(offercurser.getString(offercurser.getColumnIndex("offer_favourite")) != null && !offercurser.getString(offercurser.getColumnIndex("offer_favourite")).equals("") && offercurser.getString(offercurser.getColumnIndex("offer_favourite")).equals("1"))
						{
							offerFafouriteIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
							obj.setFavouritesOffers(true);
						}
						else
							obj.setFavouritesOffers(false);
						offerOBJs.add(obj);
						// Every column of this row has been read by now, so the cursor can move to
						// the next row; the tag lines that follow do not use it.
						offercurser.moveToNext();
						// the tag is the position in offerOBJs, read back by the click listeners
						offerFafouriteIV.setTag(r);
						if(offerShareTwitterIV!=null)
							offerShareTwitterIV.setTag(r);
					}
					offercurser.close();
				}
				else
				{
					// With no offers, both the container and its title are removed from the
					// layout.
					addOffers.setVisibility(View.GONE);
					TextView offerTitleTV= (TextView) findViewById(R.id.offerTitleTV);
					offerTitleTV.setVisibility(View.GONE);
					if(offercurser != null)
						offercurser.close();
				}
			}
		
		}
		if(cursor!=null)
			cursor.close();
	
	}
	/**
	 * Holds one entry per offer row in display order, looked up by the position tag in the click
	 * handlers.
	 */
	ArrayList<RetailerOfferOBJ> offerOBJs;
	/**
	 * Two-step lookup: OfferCatagoryItem gives the OC_id for the offer, then OfferCategoriesList
	 * gives the category name. Returns an empty string when either step finds no row or an
	 * SQLException is thrown.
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

			// The second query runs only when an OC_id was found; the cursor checked and closed
			// below is the last one assigned.
			if ((!oc_id.equals("")))
				cursor = getOfferValues(dbHelper, oc_id);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				catagory = cursor.getString(cursor.getColumnIndex("name"));

			}
			if (cursor != null)
				cursor.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return catagory;
	}
	/**
	 * The offer id is bound as a query argument rather than joined into the SQL text.
	 */
	private Cursor getOfferCatagoryId(DbHelper dbHelper, String id) {
		Cursor cursor = null;

		String strQuery = "select OC_id from OfferCatagoryItem where Offer_id = ?";
		try {
			SQLiteDatabase db = dbHelper.MyDB();
			cursor = db.rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	private Cursor getOfferValues(DbHelper dbHelper, String id) {
		Cursor cursor = null;

		String strQuery = "select name from OfferCategoriesList where OC_id = ?";
		try {
			SQLiteDatabase db = dbHelper.MyDB();
			cursor = db.rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	private Cursor getOfferRespectRetailer(DbHelper dbHelper)
	{
		Cursor xCursor = null;
		// Offers for this retailer sorted by summary, which sets the order of the rows and their
		// indexes in offerOBJs.
		String strQuery = "select summary,name,mall_id,offers_id,offer_favourite,facebook_url_final,twitter_url_final from Offers where retailers_id = ? order by summary";
		try {
			SQLiteDatabase db1 = dbHelper.MyDB();
			xCursor = db1.rawQuery(strQuery, new String[] { strId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xCursor;
	}
	
	/**
	 * The column list depends on strtableName, and strId is bound for either table's key; a
	 * failure is printed and leaves the result null.
	 */
	private Cursor getResult(DbHelper dbHelper) {
		Cursor xCursor = null;
		try {
			String strQuery="";
			if(strtableName.equals("Retailers"))
			{
				strQuery = "select name,flore,favourites,telephone_no,url,description,image_icon_path,image_path from "
					+ strtableName + " where Retailers_id = ?";
			}
			else if(strtableName.equals("Offers"))
			{
				strQuery = "select name,summary,favourites,offer_favourite,image_icon_url from "
					+ strtableName + " where offers_id = ?";
			}

			SQLiteDatabase db1 = dbHelper.MyDB();
			xCursor = db1.rawQuery(strQuery, new String[] { strId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xCursor;
	}
	private LinearLayout addOffers;
	
	private ImageView favouritesIV;
	/**
	 * Caches the view references that setValues writes into and installs the handlers for the web
	 * link and the retailer favourite.
	 */
	private void initialize(DbHelper dbHelper) {
		addOffers = (LinearLayout) findViewById(R.id.addOffers);
		favouritesIV = (ImageView) findViewById(R.id.favouritesIV);
		Log.d("", "XXX favIV " + favouritesIV);
		details_nameOfIteTV = (TextView) findViewById(R.id.details_nameOfIteTV);
		offerFloorTV = (TextView) findViewById(R.id.offerFloorTV);
		offerPhponeNoTV = (TextView) findViewById(R.id.offerPhponeNoTV);
		offerMallWebLinkTV = (TextView) findViewById(R.id.offerMallWebLinkTV);
		descrioptionTV = (TextView) findViewById(R.id.descrioptionTV);
		offerMallWebLinkTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty URL makes the tap do nothing; otherwise the URL is handed to
				// whatever activity handles ACTION_VIEW.
				if(strUrl!= null && !strUrl.equals("")){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(strUrl));
					startActivity(i);
				}
			}
		});
		favouritesIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored favourite state is read, the opposite is written, and the star
				// drawable is updated to match.
				if(KBDatabaseTools.getRetailerIsFavourite(RetailerDetailsActivity.this,strId ))
				{
					favouritesIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_off));
					KBDatabaseTools.setRetailerIsFavourite(RetailerDetailsActivity.this, strId, false);
				}
				else
				{
					favouritesIV.setImageDrawable(getResources().getDrawable(R.drawable.feed_view_tabicon_favourite_on));
					KBDatabaseTools.setRetailerIsFavourite(RetailerDetailsActivity.this, strId, true);
				}
				// A local broadcast with the action "com.torromex.UPDATE" lets any registered
				// receiver refresh after the favourite state changes.
				Intent intent = new Intent("com.torromex.UPDATE");
				LocalBroadcastManager.getInstance(RetailerDetailsActivity.this).sendBroadcast(intent);
			}
		});
	}

	@Override
	public void updateData() {
		Log.d("", "XXX CLOSEDDIALOG");
		DbHelper dbHelper = DbHelper.getInstance(this);
		setValues(dbHelper);
	}

}
