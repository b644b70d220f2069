/*
 * Reads and writes favourite flags for retailers, offers and events in SQLite tables reached
 * through DbHelper, and turns query rows into Retailer, Offer, Event and GenericItem lists. Each
 * getXByDate method picks the main database (MyDB) or the legacy one (getV1Database), maps rows to
 * model objects, and the getFavouriteX wrappers drop the non-favourites. Favourite flags are
 * stored as the strings "1" and "0", and only an exact "1" is read back as true. Favourite ids
 * make a round trip through Prefs in backupFavourites and restoreFavourites, and the V1 copy
 * helpers must open the legacy database before reading from it. The file also holds a single-row
 * timestamp table, mapping between local and remote mall ids, and the stored user id.
 */
package com.torromex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields. Every method gets the helper through DbHelper.getInstance, and the V2 queries
 * read the current mall from AppData.mallId or Prefs at call time.
 */
public class KBDatabaseTools {

	/**
	 * Passes backup=false, so the user sees a toast for the outcome.
	 */
	public static boolean setRetailerIsFavourite(Context c, String id,
			boolean isFav) {
		return setRetailerIsFavourite(c, id, isFav, false);
	}

	/**
	 * Writes the flag into Retailers.favourites for rows whose retailers_id matches. The
	 * affected-row count is never checked, so an id with no row still returns true; false comes
	 * only from an exception. When backup is true every toast is skipped, which keeps the bulk
	 * restore and copy loops silent.
	 */
	public static boolean setRetailerIsFavourite(Context c, String id,
			boolean isFav, boolean backup) {
		ContentValues values = new ContentValues();
		String favourite = "0";
		if (isFav) {
			favourite = "1";
		} else {
			favourite = "0";
		}
		// The flag is kept as a string, and readers treat only the exact value "1" as a favourite.
		values.put("favourites", favourite);
		DbHelper dbhelper = DbHelper.getInstance(c);
		boolean result = false;
		try {
			dbhelper
					.MyDB()
					.update("Retailers",
							values,
							"retailers_id = ?",
							new String[] { id });
			if (!backup) {
				if (isFav) {
					Toast.makeText(c, R.string.addFavouriteToast,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(c, R.string.removeFavouritesToast,
							Toast.LENGTH_SHORT).show();
				}
			}
			result = true;
		} catch (Exception ex) {
			if (!backup) {
				Toast.makeText(c, "Problem updating favourites",
						Toast.LENGTH_SHORT).show();
			}
			result = false;
		}
		return result;
	}

	/**
	 * True only when getRetailerDetails finds a row whose favourites value is exactly "1". A
	 * missing row, a null, "0" or any other value gives false. The cursor is closed on both
	 * branches before returning.
	 */
	public static boolean getRetailerIsFavourite(Context c, String id) {
		DbHelper dbhelper = DbHelper.getInstance(c);
		Cursor cursor = null;
		cursor = getRetailerDetails(dbhelper, id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String fav = cursor.getString(cursor
					.getColumnIndex("favourites"));
			cursor.close();
			if (fav != null) {

				if (fav.equals("1")) {
					return true;
				}
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * Passes backup=false, so the add or remove toast is shown.
	 */
	public static boolean setOfferIsFavourite(Context c, String id, boolean isFav) {
		return setOfferIsFavourite(c, id, isFav, false);
	}

	/**
	 * Same steps as the retailer setter, but it targets Offers.offer_favourite keyed by offers_id.
	 * An unknown id still returns true.
	 */
	public static boolean setOfferIsFavourite(Context c, String id,
			boolean isFav, boolean backup) {

		ContentValues values = new ContentValues();
		String favourite = "0";
		if (isFav) {
			favourite = "1";
		} else {
			favourite = "0";
		}

		values.put("offer_favourite", favourite);

		DbHelper dbhelper = DbHelper.getInstance(c);
		boolean result = false;
		try {
			dbhelper.MyDB().update("Offers", values,
					"offers_id = ?", new String[] { id });
			if (!backup) {
				if (isFav) {
					Toast.makeText(c, R.string.addFavouriteToast,
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(c, R.string.removeFavouritesToast,
							Toast.LENGTH_SHORT).show();
				}
			}
			result = true;
		} catch (Exception ex) {
			if (!backup) {
				Toast.makeText(c, "Problem updating favourites",
						Toast.LENGTH_SHORT).show();
			}
			result = false;
		}
		return result;

	}

	/**
	 * Mirrors getRetailerIsFavourite over offer_favourite. The lookup in getOfferDetails uses the
	 * main database with no mall filter, so an offer from any mall is found.
	 */
	public static boolean getOfferIsFavourite(Context c, String id) {

		DbHelper dbhelper = DbHelper.getInstance(c);
		Cursor cursor = null;
		cursor = getOfferDetails(dbhelper, id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String fav = cursor.getString(cursor
					.getColumnIndex("offer_favourite"));
			cursor.close();
			if (fav != null) {

				if (fav.equals("1")) {
					return true;
				}
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	public static boolean setEventIsFavourite(Context c, String id,
			boolean isFav) {
		return setEventIsFavourite(c, id, isFav, false);
	}

	/**
	 * Unlike the retailer and offer setters, success shows no toast. Here the backup flag only
	 * silences the failure toast.
	 */
	public static boolean setEventIsFavourite(Context c, String id,
			boolean isFav, boolean backup) {

		ContentValues values = new ContentValues();
		String favourite = "0";

		if (isFav) {
			favourite = "1";
		} else {
			favourite = "0";
		}
		values.put("favourites", favourite);

		DbHelper dbhelper = DbHelper.getInstance(c);
		boolean result = false;
		try {
			dbhelper.MyDB().update("events", values,
					"events_id = ?", new String[] { id });
			result = true;
		} catch (Exception ex) {
			if (!backup) {
				Toast.makeText(c, "Problem updating event favourites",
						Toast.LENGTH_SHORT).show();
			}
			result = false;
		}
		return result;
	}

	/**
	 * Returns a cursor for one offer, which the caller must close. The V1 query filters only by
	 * offers_id and does not select import_date. The V2 query also requires mall_id to equal
	 * AppData.mallId, so an offer from another mall gives an empty cursor. DISTINCT applies over
	 * all selected columns, so duplicate rows that differ in any column all come back, newest
	 * import first.
	 */
	private static Cursor getOfferCursor(DbHelper dbhelper, String offerId, boolean getV1Data) {

		Cursor cursor = null;

		String strQuery = "";

		if (getV1Data) {
			strQuery = "select DISTINCT retailers_id,offers_id, start_date_time, summary, name, offer_favourite, "
					+ "facebook_url_final,facebook_title_final,facebook_description_final,"
					+ "twitter_url_final,twitter_title_final,twitter_description_final,"
					+ "share_image_url from Offers where offers_id = ?"
					+ " ORDER BY import_date DESC";
			cursor = dbhelper.getV1Database().rawQuery(strQuery, new String[] { offerId });
		} else {
			strQuery = "select DISTINCT retailers_id,offers_id, start_date_time, summary, name, offer_favourite, "
					+ "import_date, facebook_url_final,facebook_title_final,facebook_description_final,"
					+ "twitter_url_final,twitter_title_final,twitter_description_final,"
					+ "share_image_url from Offers where mall_id = ?"
					+ " AND offers_id = ? ORDER BY import_date DESC";

			Log.d("","GGG QUERY "+strQuery);
			
			// The argument order matches the placeholders: mall_id first, then offers_id.
			cursor = dbhelper.MyDB().rawQuery(strQuery,
					new String[] { AppData.mallId, offerId });
		}
 Log.d("","GGG GetofferCrsor id="+offerId+" cursorsize="+cursor.getCount());
		return cursor;
	}

	/**
	 * Returns a cursor over all offers, which the caller must close. In V2 the rows are limited to
	 * AppData.mallId only when it is non-empty; otherwise every mall's offers are returned. In
	 * that case args stays null because the query has no placeholder.
	 */
	private static Cursor getAllOffersByDateCursor(DbHelper dbhelper,
			boolean getV1Data) {
		Cursor cursor = null;

		String strQuery = "";

		if (getV1Data) {
			strQuery = "select DISTINCT retailers_id,offers_id, start_date_time, summary, name, offer_favourite,"
					+ "facebook_url_final,facebook_title_final,facebook_description_final,"
					+ "twitter_url_final,twitter_title_final,twitter_description_final,"
					+ "share_image_url from Offers DESC";
			cursor = dbhelper.getV1Database().rawQuery(strQuery, null);
		} else {

			String[] args = null;
			if (AppData.mallId != null && AppData.mallId.length() > 0) {
				args = new String[] { AppData.mallId };
				strQuery = "select DISTINCT retailers_id,offers_id, start_date_time, summary, name, "
						+ "offer_favourite, import_date, "
						+ "facebook_url_final,facebook_title_final,facebook_description_final,"
						+ "twitter_url_final,twitter_title_final,twitter_description_final,"
						+ "share_image_url from Offers where mall_id = ?"
						+ " ORDER BY import_date DESC";
			} else {
				strQuery = "select DISTINCT retailers_id,offers_id, start_date_time, summary, name, "
						+ "offer_favourite, import_date, "
						+ "facebook_url_final,facebook_title_final,facebook_description_final,"
						+ "twitter_url_final,twitter_title_final,twitter_description_final,"
						+ "share_image_url from Offers ORDER BY import_date DESC";
			}

			cursor = dbhelper.MyDB().rawQuery(strQuery, args);
		}

		Log.d("","XXX OFFERSSIZE="+cursor.getCount()+" mallid="+AppData.mallId);
		return cursor;
	}

	/**
	 * Saves the ids of every current favourite retailer, offer and event into Prefs, for
	 * restoreFavourites to reapply later. The lists come from the main database and are limited by
	 * the current mall settings, so favourites held only under another mall are not saved. The
	 * favourite checks inside the loops repeat the filter the getFavouriteX methods already
	 * applied.
	 */
	public static void backupFavourites(Context c) {

		// get all favourite retailer ids
		ArrayList<Retailer> infos = getFavouriteRetailersByDate(c, false);
		ArrayList<String> ids = new ArrayList<String>();
		for (Retailer r : infos) {

			if (r.isRetailerFavourite) {
				ids.add(r.retailerId);
			}
		}
		Prefs p = new Prefs(c);
		p.setFavouriteRetailers(ids);

		// get all favourite offer ids
		ArrayList<Offer> offersList = getFavouriteOffersByDate(c, false);
		ArrayList<String> idsOffers = new ArrayList<String>();

		for (Offer o : offersList) {
			if (o.isFavourite) {
				idsOffers.add(o.offerId);
			}
		}
		p.setFavouriteOffers(idsOffers);

		// get all favourite event ids
		ArrayList<Event> events = getFavouriteEventsByDate(c, false);
		ArrayList<String> ids_events = new ArrayList<String>();
		for (Event e : events) {
			if (e.eventFavourite) {
				ids_events.add(e.eventId);
			}
		}
		p.setFavouriteEvents(ids_events);
	}

	/**
	 * Reapplies the ids read from Prefs through the getters that pair with the setters in
	 * backupFavourites. backup=true is passed, so no toast appears per id. An id with no matching
	 * row updates nothing yet still counts as success, so stale ids are dropped without notice.
	 */
	public static void restoreFavourites(Context c) {

		Prefs prefs = new Prefs(c);

		// get all favourite retailer ids
		List<String> ids = prefs.getFavouriteRetailers();
		for (String id : ids) {
			setRetailerIsFavourite(c, id, true, true);
		}

		// get all favourite offer ids
		List<String> offerIds = prefs.getFavouriteOffers();
		for (String id : offerIds) {
			setOfferIsFavourite(c, id, true, true);
		}
		// get all favourite event ids
		List<String> eventIds = prefs.getFavouriteEvents();

		for (String id : eventIds) {
			setEventIsFavourite(c, id, true, true);
		}
	}

	/*
	 * Get all favourite retailers, offers and events as generic items
	 */
	public static ArrayList<GenericItem> getAllFavourites(Context c) {

		// Items are added in a fixed order: retailers, then offers, then events, each group in its
		// own query order. Nothing sorts across the groups, and retailer items get no importDate.
		ArrayList<GenericItem> allItems = new ArrayList<GenericItem>();
		ArrayList<Retailer> retailerInfos = getFavouriteRetailersByDate(c,
				false);
		for (int i = 0; i < retailerInfos.size(); i++) {
			Retailer retailerInfo = retailerInfos.get(i);
			GenericItem retailerItem = new GenericItem();
			retailerItem.setEventsType(Constants.TYPE_RETAILER);
			retailerItem.setTitleName(retailerInfo.retailerName);
			retailerItem.setFavourite(retailerInfo.isRetailerFavourite);
			retailerItem.setImageIcon(retailerInfo.retailerUrl);
			retailerItem.setId(retailerInfo.retailerId);
			allItems.add(retailerItem);
		}

		ArrayList<Offer> offers = getFavouriteOffersByDate(c, false);
		for (int i = 0; i < offers.size(); i++) {
			Offer offer = offers.get(i);
			GenericItem Item = new GenericItem();
			Item.setEventsType(Constants.TYPE_OFFER);
			Item.setTitleName(offer.name);
			// Offers use setFavouritesOffers instead of setFavourite, and show the retailer's
			// icon, which getOffersByDate copied from the Retailers row.
			Item.setFavouritesOffers(offer.isFavourite);
			Item.setImageIcon(offer.retailerUrl);
			Item.setId(offer.offerId);
			Item.importDate = offer.importDate;
			Item.facebookUrl = offer.facebookUrl;
			Item.facebookDescription = offer.facebookDescription;
			Item.facebookTitle = offer.facebookTitle;
			Item.twitterUrl = offer.twitterUrl;
			Item.twitterDescription = offer.twitterDescription;
			Item.twitterTitle = offer.twitterTitle;
			Item.shareImageUrl = offer.shareImageUrl;
			allItems.add(Item);
		}

		ArrayList<Event> events = getFavouriteEventsByDate(c, false);
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			GenericItem Item = new GenericItem();
			Item.setEventsType(Constants.TYPE_EVENT);
			Item.setTitleName(event.eventName);
			Item.setFavourite(event.eventFavourite);
			// Only events carry a details text, taken from the event summary.
			Item.setDeatilsText(event.eventSummary);
			Item.setImageIcon(event.eventImage);
			Item.importDate = event.importDate;
			Item.setId(event.eventId);

			allItems.add(Item);
		}

		return allItems;
	}

	public static ArrayList<Retailer> getFavouriteRetailersByDate(Context ctx,
			boolean v1Database) {

		// In V2 the mall restriction comes from AppData.mallId inside getRetailersByDate.
		ArrayList<Retailer> rInfo = getRetailersByDate(ctx, null, v1Database);

		// remove all non favourites
		for (int i = 0; i < rInfo.size(); i++) {
			Retailer one = rInfo.get(i);
			if (!one.isRetailerFavourite) {
				rInfo.remove(i);
				i--;
			}

		}
		Log.d("","XXX GetFavRetailers size="+rInfo.size());
		return rInfo;
	}

	public static ArrayList<Event> getFavouriteEventsByDate(Context ctx,
			boolean v1Database) {
		Prefs prefs = new Prefs(ctx);
		String mall = prefs.getMallId();
		// V1 passes null, so no mall filter is applied. V2 filters by the mall id stored in Prefs,
		// whereas the retailer and offer lists use AppData.mallId.
		ArrayList<Event> eInfos = getEventsByDate(ctx, v1Database ? null : mall,
				v1Database);

		// remove all non favourites
		for (int i = 0; i < eInfos.size(); i++) {
			Event one = eInfos.get(i);
			if (!one.eventFavourite) {
				eInfos.remove(i);
				i--;
			}

		}

		return eInfos;
	}

	public static ArrayList<Offer> getFavouriteOffersByDate(Context ctx,
			boolean v1Database) {

		// A null offerId makes getOffersByDate take the all-offers cursor.
		ArrayList<Offer> offers = getOffersByDate(ctx, null, v1Database);
		// remove all non favourites
		for (int i = 0; i < offers.size(); i++) {
			Offer one = offers.get(i);
			if (!one.isFavourite) {
				offers.remove(i);
				i--;
			}

		}
		return offers;
	}

	/**
	 * Looks up the category in two steps: OfferCatagoryItem maps the offer to an OC_id, then
	 * OfferCategoriesList gives that category's name. Only the first row of each query is used, so
	 * an offer in several categories yields one name. Any exception, including reading from an
	 * empty cursor when the offer has no category row, returns "".
	 */
	public static String getOfferCategory(Context c, String offerId) {
		String category = "";

		Cursor cursor = null;
		String strQuery = "select OC_id from OfferCatagoryItem where Offer_id = ?";
		try {

			cursor = DbHelper.getInstance(c).MyDB().rawQuery(strQuery,
					new String[] { offerId });

			cursor.moveToFirst();
			String oc_id = cursor.getString(cursor
					.getColumnIndex("OC_id"));
			cursor.close();
			// Now find the name
			strQuery = "select name from OfferCategoriesList where OC_id = ?";
			try {
				cursor = DbHelper.getInstance(c).MyDB()
						.rawQuery(strQuery, new String[] { oc_id });

				cursor.moveToFirst();
				category = cursor.getString(cursor
						.getColumnIndex("name"));
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
				e.printStackTrace();
				category = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			category = "";
		}
		return category;
	}

	/**
	 * A non-empty offerId selects the single-offer cursor; null or "" selects every offer. Each
	 * offer row then triggers a second lookup in Retailers through getRetailerDetails, which
	 * always queries the main database. In V1 mode, a retailers_id read from the legacy database
	 * is therefore matched against current retailers.
	 */
	public static ArrayList<Offer> getOffersByDate(Context ctx, String offerId,
			boolean v1Database) {
		ArrayList<Offer> oInfo = new ArrayList<Offer>();
		DbHelper dbhelper = DbHelper.getInstance(ctx);

		Cursor cursor = null;
		if (offerId != null && offerId.length() >= 1) {
			cursor = getOfferCursor(dbhelper, offerId, v1Database);
		} else {
			cursor = getAllOffersByDateCursor(dbhelper, v1Database);
		}
		Log.d("","GGG cursor for all offers size="+cursor.getCount()+" id="+offerId);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			Log.d("","ZZZ OFFER "+cursor.getString(cursor.getColumnIndex("offers_id"))+"  "+cursor.getString(cursor.getColumnIndex("name"))+"  "+cursor.getString(cursor.getColumnIndex("retailers_id")));
			for (int i = 0; i < cursor.getCount(); i++) {
				Offer o = new Offer();
				
				// This is one query per offer row, and its cursor is closed once the retailer
				// fields are copied.
				Cursor c = getRetailerDetails(dbhelper, cursor.getString(cursor.getColumnIndex("retailers_id")));
				
				Log.d("","ZZZ getofferRetailer id="+cursor.getString(cursor.getColumnIndex("retailers_id"))+"  "+c);
				if(c!=null){
					Log.d("","ZZZ cursorcount="+c.getCount());
				}
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					o.retailer = c.getString(c
							.getColumnIndex("name"));
					// A null retailer name becomes "". When no retailer row is found, retailer,
					// retailerUrl and isRetailerFavourite keep the Offer defaults.
					if (o.retailer == null) {
						o.retailer = "";
					}
					o.retailerUrl = c.getString(c
							.getColumnIndex("image_icon_path"));
					String fav = c.getString(c.getColumnIndex("favourites"));
					o.isRetailerFavourite = false;
					if (fav != null) {

						if (fav.equals("1")) {
							o.isRetailerFavourite = true;
						}
					}
				}
				if(c!=null){
					c.close();
				}
				o.summary = cursor.getString(cursor
						.getColumnIndex("summary"));
				o.name = cursor.getString(cursor
						.getColumnIndex("name"));
				o.retailerId = cursor.getString(cursor
						.getColumnIndex("retailers_id"));
				o.offerId = cursor.getString(cursor
						.getColumnIndex("offers_id"));
				// import_date is selected only by the V2 queries. In V1 mode getColumnIndex would
				// return -1, so the read is skipped.
				if(!v1Database){
					o.importDate = cursor.getLong(cursor
						.getColumnIndex("import_date"));
				}
				
				String fav = cursor.getString(cursor
						.getColumnIndex("offer_favourite"));
				
				o.facebookUrl=cursor.getString(cursor
						.getColumnIndex("facebook_url_final"));
				o.facebookTitle=cursor.getString(cursor
						.getColumnIndex("facebook_title_final"));
				o.facebookDescription=cursor.getString(cursor
						.getColumnIndex("facebook_description_final"));
				o.twitterUrl=cursor.getString(cursor
						.getColumnIndex("twitter_url_final"));
				o.twitterTitle=cursor.getString(cursor
						.getColumnIndex("twitter_title_final"));
				o.twitterDescription=cursor.getString(cursor
						.getColumnIndex("twitter_description_final"));
				o.shareImageUrl=cursor.getString(cursor
						.getColumnIndex("share_image_url"));
				
				// Only an exact "1" sets the flag; null, "0" or any other value leaves it false.
				o.isFavourite = false;
				if (fav != null) {

					if (fav.equals("1")) {
						Log.d("", "GGG OfferFavourite=true offerid="
								+ o.offerId);
						o.isFavourite = true;

					}
				}
				Log.d("","GGG D");
				oInfo.add(o);

				// The loop runs getCount times from the first row, so each row is visited once.
				cursor.moveToNext();
			}

		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("", "GGG listsize returned=" + oInfo.size());
		return oInfo;
	}

	/**
	 * Selects retailers with no ORDER BY. In V2 mode, rows are limited to AppData.mallId only when
	 * that value is non-empty.
	 */
	public static ArrayList<Retailer> getRetailersByDate(Context ctx,
			String mallId, boolean v1Database) {

		ArrayList<Retailer> rInfo = new ArrayList<Retailer>();

		DbHelper dbhelper = DbHelper.getInstance(ctx);

		String strQuery = "select name,favourites,Retailers_id,image_icon_path from Retailers";
		String[] args = null;

		if (!v1Database) {
			// check restricting to current mall only

			if (AppData.mallId != null && AppData.mallId.length() > 0) {
				strQuery += " where Mall_id = ?";
				args = new String[] { AppData.mallId };
			}
		}
		Cursor cursor = null;
		// The same query text runs against either the legacy or the main database, so both must
		// have these Retailers columns.
		if (v1Database) {
			cursor = dbhelper.getV1Database().rawQuery(strQuery, args);
		} else {
			cursor = dbhelper.MyDB().rawQuery(strQuery, args);
		}
		Log.d("","XXX RESULTS ARE "+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Retailer ri = new Retailer();
				ri.retailerName = cursor.getString(cursor
						.getColumnIndex("name"));
				ri.retailerUrl = cursor.getString(cursor
						.getColumnIndex("image_icon_path"));
				String fav = cursor.getString(cursor
						.getColumnIndex("favourites"));
				ri.isRetailerFavourite = false;
			
				if (fav != null) {

					if (fav.equals("1")) {
						ri.isRetailerFavourite = true;
					}
				}
				// Read with the same spelling the select uses for this column.
				ri.retailerId = cursor.getString(cursor
						.getColumnIndex("Retailers_id"));
				rInfo.add(ri);

				cursor.moveToNext();
			}
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("", "GGG listsize returned=" + rInfo.size());
		return rInfo;

	}

	/**
	 * Here the mallId argument drives the filter, and a null or empty value returns every mall's
	 * events. For V2 the query becomes "select
	 * summary,headline,favourites,events_id,image_url,import_date,mall_id from events WHERE
	 * mall_id=? ORDER BY import_date DESC". V1 drops both import_date and the ordering.
	 */
	public static ArrayList<Event> getEventsByDate(Context ctx, String mallId, boolean v1Database) {

		ArrayList<Event> rInfo = new ArrayList<Event>();

		DbHelper dbhelper = DbHelper.getInstance(ctx);

		String strQuery = "select summary,headline,favourites,events_id,image_url"
				+ (v1Database?"":",import_date")
				+",mall_id from events";
		String[] args = null;
		if (mallId != null && mallId.length() > 0) {
			strQuery += " WHERE mall_id=?";
			args = new String[] { mallId };
		}
		if(!v1Database){

			strQuery += " ORDER BY import_date DESC";
		}
		Log.d("","OOO QUERY="+strQuery+"   "+mallId);
		Cursor cursor = null;
		if (v1Database) {
			cursor = dbhelper.getV1Database().rawQuery(strQuery, args);
		} else {
			cursor = dbhelper.MyDB().rawQuery(strQuery, args);
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Event ri = new Event();
				ri.eventName = cursor.getString(cursor
						.getColumnIndex("headline"));
				String fav = cursor.getString(cursor
						.getColumnIndex("favourites"));
				ri.eventFavourite = false;

				if (fav != null) {

					if (fav.equals("1")) {
						ri.eventFavourite = true;

					}
				}
				ri.eventImage = cursor.getString(cursor
						.getColumnIndex("image_url"));

				ri.eventId = cursor.getString(cursor
						.getColumnIndex("events_id"));
				// Follows the select: import_date exists only in the V2 column list.
				if(!v1Database){

					ri.importDate = cursor.getLong(cursor
						.getColumnIndex("import_date"));
				}
				ri.eventSummary = cursor.getString(cursor
						.getColumnIndex("summary"));

				rInfo.add(ri);
				cursor.moveToNext();
			}
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rInfo;

	}

	/**
	 * Returns an open cursor that the caller must close, or null if the query throws. It always
	 * uses the main database.
	 */
	private static Cursor getRetailerDetails(DbHelper dbhelper, String id) {
		Cursor cursor = null;

		String strQuery = "select name,favourites,retailers_id,image_icon_path from Retailers where retailers_id = ?";
		try {
			cursor = dbhelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Same contract as getRetailerDetails, over Offers with only the name, flag and id columns.
	 */
	private static Cursor getOfferDetails(DbHelper dbhelper, String id) {
		Cursor cursor = null;

		String strQuery = "select name, offer_favourite, offers_id from Offers where offers_id = ?";
		try {
			cursor = dbhelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/*
	 * Replaces the stored settings row with the given timestamp
	 */
	public static void setTimestamp(Context ctx, long time) {
		DbHelper dbhelper = DbHelper.getInstance(ctx);

		try {
			// A failed delete is swallowed so the insert still runs. Clearing first keeps the
			// table to the single row that getTimestamp reads.
			dbhelper.MyDB().delete("Settins", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContentValues values = new ContentValues();
		values.put("time_stamp", time);
		dbhelper.MyDB().insert("Settins", null, values);
	}

	/**
	 * Returns time_stamp from the first row, or 0 when the table is empty.
	 */
	public static long getTimestamp(Context ctx) {

		DbHelper dbhelper = DbHelper.getInstance(ctx);


		Cursor cursor = dbhelper.MyDB().query(
				"Settins",
				new String[] { "time_stamp" }, null,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			long time = cursor.getLong(cursor.getColumnIndex("time_stamp"));
			cursor.close();
			return time;
		}
		if (cursor != null)
			cursor.close();
		return 0;
	}


/*
 * Helper functions for V1 database
 */

	public static void copyUserDetails_From_v1database_To_v2Database(Context c) {

		// user_id appears twice in the select. The values are keyed by column name, so the repeat
		// writes the same entry.
		String strQuery = "select user_id,title,for_name,sur_name,emai_id,date_of_birth,"
				+ "address_one,address_two,town,post_code,telephone,"
				+ "legacy_card_number,preferred_mall_id,user_id from UserDetails";

		// Does nothing unless the legacy database opens, and closes it again at the end of this
		// branch. Only the first UserDetails row is copied into the main database.
		if (DbHelper.getInstance(c).openV1Database()) {

			Cursor cursor = DbHelper.getInstance(c).getV1Database()
					.rawQuery(strQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContentValues values = new ContentValues();
				values.put("title",
						cursor.getString(cursor
								.getColumnIndex("title")));
				values.put("date_of_birth",
						cursor.getString(cursor
								.getColumnIndex("date_of_birth")));
				values.put("for_name",cursor
								.getString(cursor
										.getColumnIndex("for_name")));
				values.put("sur_name",
						cursor.getString(cursor
								.getColumnIndex("sur_name")));
				values.put("emai_id", cursor
						.getString(cursor
								.getColumnIndex("emai_id")));
				values.put("address_one",cursor
							.getString(cursor
								.getColumnIndex("address_one")));

				
				values.put("address_two",cursor
								.getString(cursor
										.getColumnIndex("address_two")));
				values.put("town",
						cursor.getString(cursor
								.getColumnIndex("town")));
				values.put("post_code", cursor
						.getString(cursor
								.getColumnIndex("post_code")));
				values.put("telephone",cursor
							.getString(cursor
								.getColumnIndex("telephone")));

				
				values.put("legacy_card_number",cursor
								.getString(cursor
										.getColumnIndex("legacy_card_number")));
				values.put("preferred_mall_id",
						cursor.getString(cursor
								.getColumnIndex("preferred_mall_id")));
				values.put("user_id", cursor
						.getString(cursor
								.getColumnIndex("user_id")));

				String id=cursor
						.getString(cursor
								.getColumnIndex("user_id"));
				// A non-empty legacy user id marks the user as registered in Prefs before the row
				// is inserted.
				if(id!=null && id.length()>0){
					Prefs p=new Prefs(c);
					p.setRegistered(true);
				}
				DbHelper.getInstance(c).MyDB().insert("UserDetails", null, values);

			
			}

			cursor.close();
			DbHelper.getInstance(c).closeV1Database();
		
		}
	}

	/**
	 * The legacy database must be open before the getFavouriteX(true) calls, because those reach
	 * it through getV1Database. Favourites are read from V1 and written into the main database
	 * with backup=true, so no toasts appear. If the open fails, nothing is copied.
	 */
	public static void copyFavourites_From_v1database_To_v2Database(Context c) {
		if (DbHelper.getInstance(c).openV1Database()) {
			ArrayList<Retailer> favRetailers = getFavouriteRetailersByDate(c,
					true);
			for (int i = 0; i < favRetailers.size(); i++) {
				Retailer ri = favRetailers.get(i);
				Log.d("","2015  Setting fav retailer "+ri.retailerName+" "+ri.retailerId);
				// The update matches by id in the main database, so a V1 id with no current row is
				// skipped without notice.
				setRetailerIsFavourite(c, ri.retailerId, true, true);
			}
			 // Reloaded from the main database only to log how many favourites are now set.
			 favRetailers = getFavouriteRetailersByDate(c,
					false);
			Log.d("","2015 FAV_RETAILERS_SIZE="+favRetailers.size());
			ArrayList<Offer> favOffers = getFavouriteOffersByDate(c, true);

			for (int i = 0; i < favOffers.size(); i++) {
				Offer o = favOffers.get(i);
				Log.d("","2015  Setting fav offer "+o.summary+" "+o.offerId);
				setOfferIsFavourite(c, o.offerId, true, true);
			}
			 favOffers = getFavouriteOffersByDate(c, false);
			Log.d("","2015 FAV_OFFERS_SIZE="+favOffers.size());

			// Read from V1 with no mall filter; getFavouriteEventsByDate passes null for the
			// legacy database.
			ArrayList<Event> favEvents = getFavouriteEventsByDate(c, true);
			for (int i = 0; i < favEvents.size(); i++) {
				Event e = favEvents.get(i);
				setEventIsFavourite(c, e.eventId, true, true);
			}
			Log.d("","2015 adding favs: ret:"+favRetailers.size()+" offers="+favOffers.size()+" events="+favEvents.size());
			DbHelper.getInstance(c).closeV1Database();
		}

	}

	/**
	 * Only logs each mall_list row's remoteId and mall_id; nothing is returned or changed.
	 */
	public static void getMallInfo(Context c){

		Cursor cursor = DbHelper.getInstance(c).MyDB().rawQuery("SELECT remoteId, mall_id from mall_list",null);
		
		if(cursor!=null && cursor.getCount()>=1){

			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				Log.d("","JJJ MALL REM   "+cursor.getString(cursor.getColumnIndex("remoteId"))+" "+cursor.getString(cursor.getColumnIndex("mall_id")));
				cursor.moveToNext();
			}
		}
		if(cursor!=null)
			cursor.close();
		}
	
	/**
	 * Maps a remote mall id to the local mall_id through mall_list. Returns the first match, or
	 * null when no row matches.
	 */
	public static String getMallIdFromRemote(String remoteMallId, Context c){
		String mall_id=null;

		Cursor cursor = DbHelper.getInstance(c).MyDB().rawQuery("SELECT mall_id from mall_list WHERE remoteId = ?",
				new String[] { remoteMallId });
		
		
		if(cursor!=null && cursor.getCount()>=1){

			cursor.moveToFirst();
			mall_id=cursor.getString(cursor.getColumnIndex("mall_id"));
		}
		if(cursor!=null)
			cursor.close();
		
		return mall_id;
		
	}

	/**
	 * The inverse of getMallIdFromRemote: returns the remoteId of the first row for the local mall
	 * id, or null.
	 */
	public static String getRemoteMallId(String mallId, Context c){
		String remoteId=null;
		Cursor cursor = DbHelper.getInstance(c).MyDB().rawQuery("SELECT remoteId from mall_list WHERE mall_id = ?",
				new String[] { mallId });
		
		if(cursor!=null && cursor.getCount()>=1){

		cursor.moveToFirst();
		Log.d("","WWW MALL REM "+mallId+"  "+cursor.getString(cursor.getColumnIndex("remoteId")));
			remoteId=cursor.getString(cursor.getColumnIndex("remoteId"));
		}
		if(cursor!=null)
			cursor.close();
		
		return remoteId;
		
	}
	/**
	 * Returns user_id from the first UserDetails row, or null when the table is empty.
	 */
	public static String getUserId(Context c) {
		String user_id = null;
		Cursor cursor = DbHelper.getInstance(c).MyDB().rawQuery("SELECT user_id from UserDetails", null);
		if (cursor != null && cursor.getCount() >= 1) {

			cursor.moveToFirst();
			user_id = cursor.getString(cursor.getColumnIndex("user_id"));

		}
		if (cursor != null)
			cursor.close();
		return user_id;
	}
}
