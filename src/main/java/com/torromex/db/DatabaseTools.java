/*
 * Reads the app's local SQLite tables and turns their rows into GenericItem or MallDetailsObj
 * entries, which it appends to a list the caller passes in. Each public select method pairs with
 * private helpers that build a raw query, run it through dbHelper.MyDB() and hand back a Cursor.
 * The select method walks that cursor from the first row, reading columns by name. Most helpers
 * catch query exceptions and return null. Many queries insert the static AppData.mallId as text,
 * so it must be set before these methods run. Text favourite flags map to booleans: only "1" gives
 * true.
 */
package com.torromex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torromex.helper.AppData;
import com.torromex.model.MallDetailsObj;
import com.torromex.model.MallDetailsObjPage;
import com.torromex.model.RetailerOfferOBJ;

import java.util.ArrayList;

/**
 * Has no fields, so one instance can serve any caller; all state comes from the DbHelper argument
 * and AppData.mallId.
 */
public class DatabaseTools {

	/**
	 * Builds the random offers feed: at most 11 entries, one per retailer with an offer in the
	 * current mall. A row whose retailer exists in Retailers becomes a retailer item (type 3)
	 * carrying every offer of that retailer. Otherwise the offer row itself becomes an offer item
	 * (type 2). Entries are appended in the cursor's random order.
	 */
	public void selectOffers(Context context,
			ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper) {
		Cursor offerCursor = getOfferCursur(dbHelper);

		Log.d("", "DDD 0 " + offerCursor.getCount() + " offers");

		// The loop is driven by getCount with a manual moveToNext at the end of each pass, so the
		// cursor must start on the first row here.
		offerCursor.moveToFirst();
		for (int i = 0; i < offerCursor.getCount(); i++) {

			// Retailers is searched by Retailers_id alone, with no mall filter, so a retailer row
			// from another mall with the same id would also match.
			Cursor cuser = getRetailerDetails(dbHelper, offerCursor.getString(offerCursor.getColumnIndex("retailers_id")));
			if (cuser != null && cuser.getCount() > 0) {
				cuser.moveToFirst();
				GenericItem vAlues = new GenericItem();
				vAlues.setTitleName(cuser.getString(cuser.getColumnIndex("name")));
				vAlues.setId(cuser.getString(cuser.getColumnIndex("Retailers_id")));
				vAlues.setImageIcon(cuser.getString(cuser.getColumnIndex("image_icon_path")));
				// Event type 3 marks a retailer entry, 2 an offer and 1 an event, in every builder
				// in this class.
				vAlues.setEventsType(3);

				// Fetches all offers of the retailer sorted by summary text, not only the one
				// offer that came from the random pick, and again without a mall filter.
				Cursor offerCursor1 = getOfferRespectRetailer(dbHelper, offerCursor.getString(offerCursor.getColumnIndex("retailers_id")));

				if (offerCursor1 != null && offerCursor1.getCount() > 0) {
					offerCursor1.moveToFirst();
					for (int j = 0; j < offerCursor1.getCount(); j++) {

						RetailerOfferOBJ offr = new RetailerOfferOBJ();
						offr.setOfferDetails(offerCursor1.getString(offerCursor1.getColumnIndex("summary")));
						offr.setOfferId(offerCursor1.getString(offerCursor1.getColumnIndex("offers_id")));

						// Only the exact text "1" turns a flag on. For example, "1" gives true,
						// while "0", "", null or "2" all give false. The "0" branch therefore
						// yields the same result as the final else.
						if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
								&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
								&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("0")) {
							offr.setFavouritesOffers(false);
						} else if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
								&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
								&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("1")) {
							offr.setFavouritesOffers(true);
						} else {
							offr.setFavouritesOffers(false);
						}
						// Called once per offer row, each time with a fresh RetailerOfferOBJ built
						// from that row's summary, id and flag.
						vAlues.setArrayList(offr);
						// The move must come after every read of the current row. Moving earlier
						// would pair one offer's id with the next offer's summary.
						offerCursor1.moveToNext();
					}
				}

				// The retailer's own favourites column drives setOffer. The per-offer
				// offer_favourite flags were handled above on each RetailerOfferOBJ.
				if (cuser.getString(cuser.getColumnIndex("favourites")) != null
						&& !cuser.getString(cuser.getColumnIndex("favourites")).equals("") 
						&& cuser.getString(cuser.getColumnIndex("favourites")).equals("0")) {
					vAlues.setOffer(false);
				} else if (cuser.getString(cuser.getColumnIndex("favourites")) != null
						&& !cuser.getString(cuser.getColumnIndex("favourites")).equals("") 
						&& cuser.getString(cuser.getColumnIndex("favourites")).equals("1")) {
					vAlues.setOffer(true);
				} else {
					vAlues.setOffer(false);
				}
				listOfFeaturedValues.add(vAlues);
				// The retailer's offer cursor exists only in this branch, so it is closed here
				// rather than at the end of the loop.
				if (offerCursor1 != null) {
					offerCursor1.close();
				}
			}
			else {
				// The retailer lookup found no row, so the entry is rebuilt from the Offers row
				// itself, fetched again by offers_id.
				Cursor cuerSorOffer = getOfferRespectOffer(dbHelper, offerCursor.getString(offerCursor.getColumnIndex("offers_id")));
				
				if (cuerSorOffer != null && cuerSorOffer.getCount() > 0) {
					cuerSorOffer.moveToFirst();
					GenericItem vAlues = new GenericItem();
					vAlues.setTitleName(cuerSorOffer.getString(cuerSorOffer.getColumnIndex("name")));
					vAlues.setId(cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offers_id")));
					vAlues.setDeatilsText(cuerSorOffer.getString(cuerSorOffer.getColumnIndex("summary")));
					// Unlike the offer branch in selectFeaturedList, no image icon is set here. An
					// offer item in this feed therefore carries a title, an id and a summary only.
					vAlues.setEventsType(2);
					vAlues.setSpace(true);

					// Two independent flags come from the same row: favourites feeds setOffer and
					// offer_favourite feeds setFavouritesOffers.
					if (cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")) != null
							&& !cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")).equals("") 
							&& cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")).equals("0")) {
						vAlues.setOffer(false);
					} else if (cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")) != null
							&& !cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")).equals("") 
							&& cuerSorOffer.getString(cuerSorOffer.getColumnIndex("favourites")).equals("1")) {
						vAlues.setOffer(true);
					} else {
						vAlues.setOffer(false);
					}

					if (cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")) != null
							&& !cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")).equals("") 
							&& cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")).equals("0")) {
						vAlues.setFavouritesOffers(false);
					} else if (cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")) != null
							&& !cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")).equals("") 
							&& cuerSorOffer.getString(cuerSorOffer.getColumnIndex("offer_favourite")).equals("1")) {
						vAlues.setFavouritesOffers(true);
					} else {
						vAlues.setFavouritesOffers(false);
					}
					listOfFeaturedValues.add(vAlues);
				}
				if (cuerSorOffer != null) {
					cuerSorOffer.close();
				}
			}
			// Advances the outer cursor once per pass, whichever branch ran, so each random row is
			// visited exactly once.
			offerCursor.moveToNext();

			// The retailer cursor is opened at the top of every pass. It is closed here, even when
			// it held zero rows and the offer fallback ran.
			if (cuser != null) {
				cuser.close();
			}
		}

		// Closed after the loop. The cursor is used without a null check, so this method relies on
		// getOfferCursur succeeding.
		offerCursor.close();
	}

	/**
	 * Groups Offers by retailers_id, so each retailer contributes one row. SQLite fills the other
	 * selected columns from one row of that group. random() reshuffles the groups on every call,
	 * and limit 11 caps the count. For example, retailer A with three offers and retailer B with
	 * one yield two rows, in either order. Returns null if the query throws.
	 */
	private Cursor getOfferCursur(DbHelper dbHelper) {
		Cursor ofCursor = null;
		String strquery = "select DISTINCT offers_id,retailers_id,favourites,name,summary,image_icon_url from Offers where mall_id = "+AppData.mallId+" GROUP BY retailers_id  order by random() limit 11";

		try {
			ofCursor = dbHelper.MyDB().rawQuery(strquery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ofCursor;
	}
	
	/**
	 * Builds the featured list from the features table of the current mall. Each row names an
	 * element type and id. "offer", "event" and "retailer" are looked up in Offers, events and
	 * Retailers; any other type adds nothing. A missing target row also adds nothing.
	 */
	public void selectFeaturedList(Context context,ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper) {
		Cursor FeaturedCursur = getFeaturedCursur(dbHelper);
		if (FeaturedCursur != null && FeaturedCursur.getCount() > 0) {
			FeaturedCursur.moveToFirst();
			for (int i = 0; i < FeaturedCursur.getCount(); i++) {
				if (FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_type")).equals("offer")) {
					// Passes the feature row's own mall_id, not AppData.mallId, so the target must
					// belong to the same mall as the feature row.
					Cursor cuerSor = getShowCursur(dbHelper,"Offers",FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_id")),FeaturedCursur.getString(FeaturedCursur.getColumnIndex("mall_id")));
					if (cuerSor != null && cuerSor.getCount() > 0) {
						cuerSor.moveToFirst();
						
						// If the offer's retailer exists, the offer is shown under its retailer.
						// Otherwise it falls back to a standalone offer item.
						Cursor  cuser = getRetailerDetails(dbHelper, cuerSor.getString(cuerSor.getColumnIndex("retailers_id")));
						if (cuser != null && cuser.getCount() > 0) {
							cuser.moveToFirst();
							GenericItem vAlues = new GenericItem();
							// Retailer items are marked "Yes", event items "No"; offer items stay unmarked.
							vAlues.setOfferFeatured("Yes");
							vAlues.setTitleName(cuser.getString(cuser.getColumnIndex("name")));
							vAlues.setId(cuser.getString(cuser.getColumnIndex("Retailers_id")));
							vAlues.setImageIcon(cuser.getString(cuser.getColumnIndex("image_icon_path")));
							vAlues.setEventsType(3);
							
							// Only the featured offer is attached to the retailer item here,
							// whereas selectOffers and selectFilterList attach every offer of the
							// retailer.
							RetailerOfferOBJ offr = new RetailerOfferOBJ();
							offr.setOfferDetails(cuerSor.getString(cuerSor.getColumnIndex("summary")));
							offr.setOfferId(cuerSor.getString(cuerSor.getColumnIndex("offers_id")));
							if (cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("0")) {
								offr.setFavouritesOffers(false);
							} else if (cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("1")) {
								offr.setFavouritesOffers(true);
							} else {
								offr.setFavouritesOffers(false);
							}
							vAlues.setArrayList(offr);
							if (cuser.getString(cuser.getColumnIndex("favourites")) != null
									&& !cuser.getString(cuser.getColumnIndex("favourites")).equals("") 
									&& cuser.getString(cuser.getColumnIndex("favourites")).equals("0")) {
									vAlues.setOffer(false);
							} else if (cuser.getString(cuser.getColumnIndex("favourites")) != null
									&& !cuser.getString(cuser.getColumnIndex("favourites")).equals("") 
									&& cuser.getString(cuser.getColumnIndex("favourites")).equals("1")) {
									vAlues.setOffer(true);
							} else {
								vAlues.setOffer(false);
							}
							listOfFeaturedValues.add(vAlues);
						}else{
							GenericItem vAlues = new GenericItem();
							vAlues.setTitleName(cuerSor.getString(cuerSor.getColumnIndex("name")));
							vAlues.setDeatilsText(cuerSor.getString(cuerSor.getColumnIndex("summary")));
							vAlues.setId(cuerSor.getString(cuerSor.getColumnIndex("offers_id")));
							vAlues.setImageIcon(cuerSor.getString(cuerSor.getColumnIndex("image_icon_url")));
							vAlues.setEventsType(2);
							vAlues.setSpace(true);
							
							if (cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("0")) {
								vAlues.setFavouritesOffers(false);
							} else if (cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("offer_favourite")).equals("1")) {
								vAlues.setFavouritesOffers(true);
							} else {
								vAlues.setFavouritesOffers(false);
							}
							
							if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("0")) {
									vAlues.setOffer(false);
							} else if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
									&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
									&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("1")) {
									vAlues.setOffer(true);
							} else {
								vAlues.setOffer(false);
							}
							listOfFeaturedValues.add(vAlues);
						}
						cuser.close();
					}
					cuerSor.close();
				}
				else if (FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_type")).equals("event")) {
					// Event rows map headline to the title, contents to the content and
					// start_date_time to the start date. The date is copied as raw text with no
					// parsing.
					Cursor cuerSor = getShowCursur(dbHelper,"events",FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_id")),FeaturedCursur.getString(FeaturedCursur.getColumnIndex("mall_id")));
					if (cuerSor != null && cuerSor.getCount() > 0) {
						cuerSor.moveToFirst();
						GenericItem vAlues = new GenericItem();
						vAlues.setOfferFeatured("No");
						vAlues.setTitleName(cuerSor.getString(cuerSor.getColumnIndex("headline")));
						vAlues.setDeatilsText(cuerSor.getString(cuerSor.getColumnIndex("summary")));
						vAlues.setId(cuerSor.getString(cuerSor.getColumnIndex("events_id")));
						vAlues.setConTent(cuerSor.getString(cuerSor.getColumnIndex("contents")));
						vAlues.setImageIcon(cuerSor.getString(cuerSor.getColumnIndex("image_url")));
						vAlues.setStartDate(cuerSor.getString(cuerSor.getColumnIndex("start_date_time")));
						vAlues.setEventsType(1);
						vAlues.setSpace(true);
						
						if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
								&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
								&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("0")) {
							vAlues.setOffer(false);
						} else if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
								&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
								&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("1")) {
							vAlues.setOffer(true);
						} else {
							vAlues.setOffer(false);
						}
						listOfFeaturedValues.add(vAlues);
					}
					cuerSor.close();
				}else if (FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_type")).equals("retailer")) {
					// A featured retailer becomes a type 3 item with no offers attached. Only its
					// name, id, icon and favourites flag are read.
					Cursor cuerSor = getShowCursur(dbHelper,"Retailers",FeaturedCursur.getString(FeaturedCursur.getColumnIndex("elements_id")),FeaturedCursur.getString(FeaturedCursur.getColumnIndex("mall_id")));
					
					if (cuerSor != null && cuerSor.getCount() > 0) {
						cuerSor.moveToFirst();
						GenericItem vAlues = new GenericItem();
						vAlues.setOfferFeatured("Yes");
						vAlues.setTitleName(cuerSor.getString(cuerSor.getColumnIndex("name")));
						vAlues.setId(cuerSor.getString(cuerSor.getColumnIndex("Retailers_id")));
						vAlues.setImageIcon(cuerSor.getString(cuerSor.getColumnIndex("image_icon_path")));
						vAlues.setEventsType(3);
						vAlues.setSpace(true);
						if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
								&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
								&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("0")) {
								vAlues.setOffer(false);
						} else if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
								&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
								&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("1")) {
								vAlues.setOffer(true);
						} else {
							vAlues.setOffer(false);
						}
						listOfFeaturedValues.add(vAlues);
					}
					cuerSor.close();
				}
				// Sits outside the type checks, so unknown element types still advance the cursor
				// and do not stall the loop.
				FeaturedCursur.moveToNext();
			}
		}
		if (FeaturedCursur != null) {
			FeaturedCursur.close();
		}
	}

	/**
	 * Returns every feature of the current mall with no ORDER BY, so items come back in SQLite's
	 * row order. Returns null if the query throws.
	 */
	private Cursor getFeaturedCursur(DbHelper dbHelper) {
		Cursor ofCursor = null;
		try {

			String strquery = "select mall_id,features_id,elements_type,elements_id from features where mall_id = "+AppData.mallId;
			ofCursor = dbHelper.MyDB().rawQuery(strquery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ofCursor;
	}
	
	/**
	 * Picks a column list by matching tableName against three fixed names. The id and mall id are
	 * bound as ? arguments, so their text never enters the SQL. Each query matches one element id
	 * within one mall. Returns null if the query throws.
	 */
	private Cursor getShowCursur(DbHelper dbHelper, String tableName, String iD, String mallId) {
		Cursor passCursur = null;
		String strquery = "";
		if (tableName.equals("Retailers")) {
			strquery = "select name,favourites,Retailers_id,image_icon_path from "+ tableName +" where Retailers_id = ? and Mall_id = ?";
		} else if (tableName.equals("Offers")) {
			strquery = "select offers_id,favourites,offer_favourite,name,retailers_id,summary,image_icon_url from "+ tableName +" where offers_id = ? and mall_id = ?";
		} else if (tableName.equals("events")) {
			strquery = "select events_id,contents,start_date_time,favourites,contents,headline,summary,image_url from "+ tableName +" where events_id = ? and mall_id = ?";
		}

		try {
			passCursur = dbHelper.MyDB().rawQuery(strquery, new String[] { iD, mallId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return passCursur;
	}

	/**
	 * Clears the caller's list, then adds one item per row for the "All", "Retailer" or "Offer"
	 * view. Each query renames its columns to shared aliases (name, id, summary, tableid,
	 * imageIcon, favourites, offer_favourite), so this one loop can read either table. A
	 * NumberFormatException ends the loop early; items already added stay in the list.
	 */
	public void selectAllRetailerList(Context context,
			ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper, String typeName) {

		listOfFeaturedValues.clear();

		Cursor AllCursurRetailer = null;
		try {
			AllCursurRetailer = getShowCursurForAllList(dbHelper, typeName);
			Log.d("", "VVV retailer count1 = " + AllCursurRetailer.getCount());
			if (AllCursurRetailer != null && AllCursurRetailer.getCount() > 0) {
				AllCursurRetailer.moveToFirst();
				for (int i = 0; i < AllCursurRetailer.getCount(); i++) {

					GenericItem vAlues = new GenericItem();
					vAlues.setTitleName(AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("name")));
					vAlues.setId(AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("id")));
					vAlues.setDeatilsText(AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("summary")));
					// The stored tableid text becomes the event type. For example, "3" gives 3.
					// Text such as "x", or a null value, makes parseInt throw
					// NumberFormatException, which is caught below and skips the remaining rows.
					vAlues.setEventsType(Integer.parseInt(AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("tableid"))));

					// Compares the raw text, not the parsed number. A tableid of "03" sets type 3
					// but does not match here, so no offers are attached.
					if (AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("tableid")).equals("3")) {

						// Uses the aliased id column as the retailer id for the offer lookup.
						Cursor offerCursor1 = getOfferRespectRetailer(dbHelper, AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("id")));
						if (offerCursor1 != null && offerCursor1.getCount() > 0) {
							offerCursor1.moveToFirst();
							Log.d("", "VVV RETailer offercount=" + offerCursor1.getCount());

							for (int j = 0; j < offerCursor1.getCount(); j++) {

								RetailerOfferOBJ offr = new RetailerOfferOBJ();
								offr.setOfferDetails(offerCursor1.getString(offerCursor1.getColumnIndex("summary")));
								offr.setOfferId(offerCursor1.getString(offerCursor1.getColumnIndex("offers_id")));

								if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
										&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
										&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("0")) {
									offr.setFavouritesOffers(false);
								} else if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
										&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
										&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("1")) {
									offr.setFavouritesOffers(true);
								} else {
									offr.setFavouritesOffers(false);
								}

								vAlues.setArrayList(offr);
								offerCursor1.moveToNext();
							}
						}

						// The close sits in its own try so that a failure in closing cannot abort
						// the outer loop and drop the remaining rows.
						try {
							offerCursor1.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// For Retailers rows imageIcon is image_icon_path; for Offers rows it is
					// image_icon_url. summary comes from Retailers.flore or Offers.summary.
					vAlues.setImageIcon(AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("imageIcon")));
					vAlues.setSpace(true);
					if (AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")) != null
							&& !AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")).equals("") 
							&& AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")).equals("0")) {
						vAlues.setOffer(false);
					} else if (AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")) != null
							&& !AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")).equals("") 
							&& AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("favourites")).equals("1")) {
						vAlues.setOffer(true);
					} else {
						vAlues.setOffer(false);
					}
					
					// In the "All" and "Retailer" views this alias is Retailers.image_name.
					// setFavouritesOffers is therefore true there only when image_name is exactly
					// "1".
					if (AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")) != null
							&& !AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")).equals("") 
							&& AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")).equals("0")) {
						vAlues.setFavouritesOffers(false);
					} else if (AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")) != null
							&& !AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")).equals("") 
							&& AllCursurRetailer.getString(AllCursurRetailer.getColumnIndex("offer_favourite")).equals("1")) {
						vAlues.setFavouritesOffers(true);
					} else {
						vAlues.setFavouritesOffers(false);
					}

					listOfFeaturedValues.add(vAlues);
					AllCursurRetailer.moveToNext();
				}
			}
			
		} catch (NumberFormatException ex) {
			// Only NumberFormatException is caught here. Other exceptions, including a failing
			// query in getShowCursurForAllList, pass to the caller after finally closes the
			// cursor.
			System.out.println("All Button Log >>>>>>>>>>>>>>>>>> "+ex.getMessage());
			ex.printStackTrace();
		}finally{
			// Runs on every exit path, so the list cursor is closed whether the loop finishes,
			// breaks on a bad tableid or throws.
			if(AllCursurRetailer!=null){
				AllCursurRetailer.close();
			}
		}
	}

	/**
	 * Returns the name, favourites, id and icon path of retailers with the given id. A null cursor
	 * means the query threw.
	 */
	private Cursor getRetailerDetails(DbHelper dbHelper, String retailerId) {
		Cursor ofCursor = null;
		String strQuery = "select name,favourites,Retailers_id,image_icon_path from Retailers where Retailers_id = ?";

		try {
			ofCursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { retailerId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ofCursor;
	}
	
	/**
	 * Lists every offer of a retailer ordered by summary text. The mall filter is left out, so
	 * offers stored under other malls for the same retailer id are included.
	 */
	private Cursor getOfferRespectRetailer(DbHelper dbHelper,
			String retailerId) {
		Cursor ofCursorRet = null;

		String strQuery = "select summary,mall_id,offers_id,offer_favourite from Offers where retailers_id = ?"
				+ " order by summary";

		try {
			ofCursorRet = dbHelper.MyDB().rawQuery(strQuery, new String[] { retailerId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ofCursorRet;
	}
	
	/**
	 * Returns the Offers row for one offer id, including both favourite flags.
	 */
	private Cursor getOfferRespectOffer(DbHelper dbHelper,
			String offerId) {
		Cursor ofCursorOfr = null;

		String strQuery = "select summary,name,mall_id,offers_id,favourites,offer_favourite from Offers where offers_id = ?";

		try {
			ofCursorOfr = dbHelper.MyDB().rawQuery(strQuery, new String[] { offerId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ofCursorOfr;
	}
	
	/**
	 * Builds the query for selectAllRetailerList. "All" and "Retailer" run the same Retailers
	 * query; "Offer" reads Offers. Both are filtered by AppData.mallId and sorted by name. Any
	 * other typeName leaves the SQL empty. There is no try/catch, so a query failure propagates.
	 */
	private Cursor getShowCursurForAllList(DbHelper dbHelper, String tableName) {
		String strquery = "";

		if (tableName.equals("All")) {
			strquery = "select Retailers.telephone_no \"retailers_id\",Retailers.name \"name\",Retailers.image_name \"offer_favourite\",Retailers.favourites \"favourites\","
					+ "Retailers.Retailers_id \"id\",Retailers.flore \"summary\",Retailers.tableid \"tableid\",Retailers.image_icon_path \"imageIcon\" from Retailers where Mall_id = "+AppData.mallId+" order by name";
		} else if (tableName.equals("Retailer")) {
			strquery = "select Retailers.telephone_no \"retailers_id\",Retailers.name \"name\",Retailers.image_name \"offer_favourite\",Retailers.favourites \"favourites\","
					+ "Retailers.Retailers_id \"id\",Retailers.flore \"summary\",Retailers.tableid \"tableid\",Retailers.image_icon_path \"imageIcon\" from Retailers where Mall_id = "+AppData.mallId+" order by name";
		} else if (tableName.equals("Offer")) {
			strquery = "select Offers.retailers_id \"retailers_id\",Offers.name \"name\",Offers.offer_favourite \"offer_favourite\",Offers.favourites \"favourites\","
					+ "Offers.offers_id \"id\",Offers.summary \"summary\",Offers.tableId \"tableid\",Offers.image_icon_url \"imageIcon\" from Offers where Mall_id = "+AppData.mallId+" order by name";
		} 
		return dbHelper.MyDB().rawQuery(strquery, null);
	}
	
	/**
	 * Returns one retailers_id and one offers_id per retailer with offers in the current mall, or
	 * null if the query throws.
	 */
	private Cursor allOfferCurser(DbHelper dbHelper){
		Cursor offCursor=null;
		String strquery="select DISTINCT retailers_id,offers_id from Offers where mall_id = "+AppData.mallId+" GROUP BY retailers_id";
		try{
			offCursor=dbHelper.MyDB().rawQuery(strquery, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return offCursor;
	}

	/**
	 * Appends one item per row of mall_list, holding the mall id, name and remoteId. The list is
	 * not cleared first and the rows are not filtered by AppData.mallId.
	 */
	public void selectMallList(Context context, ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper) {
		Log.d("", "LLL SML 0");
		Cursor cuerCursor = getMallList(dbHelper);
		Log.d("", "LLL SMLL size="+cuerCursor.getCount());
		if (cuerCursor != null && cuerCursor.getCount() > 0) {
			cuerCursor.moveToFirst();
			for (int i = 0; i < cuerCursor.getCount(); i++) {
				GenericItem vAlues = new GenericItem();
				vAlues.setId(cuerCursor.getString(cuerCursor.getColumnIndex("mall_id")));
				vAlues.setMallName(cuerCursor.getString(cuerCursor.getColumnIndex("name")));
				vAlues.setMallRemoteId(cuerCursor.getString(cuerCursor.getColumnIndex("remoteId")));
				listOfFeaturedValues.add(vAlues);
				cuerCursor.moveToNext();
				Log.d("", "LLL SML 2 "+i);
			}
		}
		cuerCursor.close();
	}

	/**
	 * Logs each step around the query; on an exception it logs and returns null.
	 */
	private Cursor getMallList(DbHelper dbHelper) {
		Cursor mallListCursor = null;
		Log.d("", "LLL GML 0");
		try {
			SQLiteDatabase database = dbHelper.MyDB();
			Log.d("", "LLL GML database="+database);
			mallListCursor = database.rawQuery("select name,mall_id,remoteId from mall_list", null);
			Log.d("", "LLL GML 2");
		} catch (Exception e) {
			Log.d("", "LLL GML 3");
			e.printStackTrace();
		}
		Log.d("", "LLL GML 4");
		return mallListCursor;
	}

	/**
	 * Puts a placeholder with id "-1" at the front of the list, then one item per category sorted
	 * by name. For example, three categories yield four entries, and the placeholder sits at the
	 * first position the caller sees. The category name goes into the mall-name field.
	 */
	public void selectCatagoryList(Context context, ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper) {
		GenericItem vAluess = new GenericItem();
		vAluess.setId("-1");
		vAluess.setMallName("Select a category");
		listOfFeaturedValues.add(vAluess);
		Cursor cuerCursor  =getCursorCatagoryList(dbHelper);
		cuerCursor.moveToFirst();
		if (cuerCursor != null && cuerCursor.getCount() > 0) {
			for (int i = 0; i < cuerCursor.getCount(); i++) {
				GenericItem vAlues = new GenericItem();
				vAlues.setId(cuerCursor.getString(cuerCursor.getColumnIndex("C_id")));
				vAlues.setMallName(cuerCursor.getString(cuerCursor.getColumnIndex("name")));
				listOfFeaturedValues.add(vAlues);
				cuerCursor.moveToNext();
			}
		}
		cuerCursor.close();
	}

	/**
	 * Reads every category id and name, ordered by name. Returns null if the query throws.
	 */
	private Cursor getCursorCatagoryList(DbHelper dbHelper) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.MyDB().rawQuery("select C_id,name from CategoriesList ORDER BY name", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Looks up one mall by name and appends at most one MallDetailsObj; if several rows share the
	 * name, only the first is used. It hands over three MallDetailsObjPage objects in a fixed
	 * order: contact and social ids, then the Sunday to Saturday opening hours, then the special
	 * hours.
	 */
	public void selectMallDetails(Context context,
			ArrayList<MallDetailsObj> listOfFeaturedValues, DbHelper dbHelper, String mallName) {
		Cursor mallListCursor = getMallDetailsCuesor(dbHelper, mallName);
		mallListCursor.moveToFirst();
		
		if (mallListCursor != null && mallListCursor.getCount() > 0) {
			
			// The id, coordinates and code go on the object itself. The coordinates stay text
			// exactly as stored in location_lat and location_lng.
			MallDetailsObj vAlues = new MallDetailsObj();
			vAlues.setId(mallListCursor.getString(mallListCursor.getColumnIndex("mall_id")));
			vAlues.setLat(mallListCursor.getString(mallListCursor.getColumnIndex("location_lat")));
			vAlues.setLng(mallListCursor.getString(mallListCursor.getColumnIndex("location_lng")));
			vAlues.setMallCode(mallListCursor.getString(mallListCursor.getColumnIndex("code")));
			
			MallDetailsObjPage dPage = new MallDetailsObjPage();
			dPage.setAddress(mallListCursor.getString(mallListCursor.getColumnIndex("address")));
			dPage.setTelephoneNo(mallListCursor.getString(mallListCursor.getColumnIndex("telephone_no")));
			dPage.setFaceBookID(mallListCursor.getString(mallListCursor.getColumnIndex("facebook_page_id")));
			dPage.setTwitterID(mallListCursor.getString(mallListCursor.getColumnIndex("twitter_page_id")));
			dPage.setGoogleID(mallListCursor.getString(mallListCursor.getColumnIndex("googleplus_page_id")));
			dPage.setInstagramID(mallListCursor.getString(mallListCursor.getColumnIndex("instagrame_page_id")));
			dPage.setEmail(mallListCursor.getString(mallListCursor.getColumnIndex("email")));

			vAlues.setListDetailsPage(dPage);
			
			MallDetailsObjPage dPage1 = new MallDetailsObjPage();
			dPage1.setOpen_sunday(mallListCursor.getString(mallListCursor.getColumnIndex("open_sunday")));
			dPage1.setOpen_monday(mallListCursor.getString(mallListCursor.getColumnIndex("open_monday")));
			dPage1.setOpen_tuesday(mallListCursor.getString(mallListCursor.getColumnIndex("open_tuesday")));
			dPage1.setOpen_wednesday(mallListCursor.getString(mallListCursor.getColumnIndex("open_wednesday")));
			dPage1.setOpen_thursday(mallListCursor.getString(mallListCursor.getColumnIndex("open_thursday")));
			dPage1.setOpen_friday(mallListCursor.getString(mallListCursor.getColumnIndex("open_friday")));
			dPage1.setOpen_saturday(mallListCursor.getString(mallListCursor.getColumnIndex("open_saturday")));
			vAlues.setListDetailsPage(dPage1);
			
			MallDetailsObjPage dPage2 = new MallDetailsObjPage();
			dPage2.setOpen_special(mallListCursor.getString(mallListCursor.getColumnIndex("open_special")));
			vAlues.setListDetailsPage(dPage2);
			
			listOfFeaturedValues.add(vAlues);
		}
		if(mallListCursor!=null){
			mallListCursor.close();
		}
	}
	/**
	 * String.valueOf turns a null name into the text "null", so a null argument searches for a
	 * mall literally named null instead of throwing. Returns null if the query throws.
	 */
	private Cursor getMallDetailsCuesor(DbHelper dbHelper , String mallName) {
		Cursor cursor = null;
		try {
			// quotes in the mall name are doubled so they stay inside the SQL literal
			cursor = dbHelper.MyDB().rawQuery("select mall_id,name,code,telephone_no,address,facebook_page_id,email,location_lat,open_sunday,open_monday,open_tuesday,open_wednesday,open_thursday,open_friday,open_saturday,open_special,location_lng,twitter_page_id, googleplus_page_id, instagrame_page_id from mall_list where name = '"+ String.valueOf(mallName).replace("'", "''") +"'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Appends the name and url of each floor plan of the given mall id, sorted by name.
	 */
	public void selectFloorPlanDetails(Context context, ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper,int id) {
		Cursor floorPlanCursor = getFloorDetailsCuesor(dbHelper, id);
		floorPlanCursor.moveToFirst();
		if (floorPlanCursor != null && floorPlanCursor.getCount() > 0) {
			for (int i = 0; i < floorPlanCursor.getCount(); i++) {
				GenericItem vAlues = new GenericItem();
				vAlues.setTitleName(floorPlanCursor.getString(floorPlanCursor.getColumnIndex("name")));
				vAlues.setUrl(floorPlanCursor.getString(floorPlanCursor.getColumnIndex("url")));
				listOfFeaturedValues.add(vAlues);
				floorPlanCursor.moveToNext();
			}
		}
		floorPlanCursor.close();
	}
	/**
	 * The int mall id is concatenated into the SQL. Returns null if the query throws.
	 */
	private Cursor getFloorDetailsCuesor(DbHelper dbHelper , int mallId) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.MyDB().rawQuery("select name,url from MallFloorPlans where mall_id = "+ mallId +" order by name", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Filters retailers by category. Each id that CatagorieItem lists for cId is looked up in
	 * Retailers for the current mall. Each id that matches becomes a type 3 item carrying all of
	 * its offers. Ids with no retailer in this mall are skipped, and the order follows
	 * CatagorieItem rows.
	 */
	public void selectFilterList(Context context,ArrayList<GenericItem> listOfFeaturedValues, DbHelper dbHelper, String cId) {
		Cursor retailarCatagory = getCatagorieCuesor(dbHelper, cId);
		if (retailarCatagory != null && retailarCatagory.getCount() > 0) {
			retailarCatagory.moveToFirst();
			for (int i = 0; i < retailarCatagory.getCount(); i++) {
				Cursor cuerSor = getShowCursurForFilterist(dbHelper,"Retailers", retailarCatagory.getString(retailarCatagory.getColumnIndex("id")));
				if (cuerSor != null && cuerSor.getCount() > 0) {
					cuerSor.moveToFirst();
					GenericItem vAlues = new GenericItem();
					vAlues.setTitleName(cuerSor.getString(cuerSor.getColumnIndex("name")));
					vAlues.setId(cuerSor.getString(cuerSor.getColumnIndex("Retailers_id")));
					vAlues.setImageIcon(cuerSor.getString(cuerSor.getColumnIndex("image_icon_path")));
					vAlues.setEventsType(3);
					vAlues.setSpace(true);

					// Uses the Retailers_id read back from the retailer row to load all of that
					// retailer's offers, sorted by summary.
					Cursor offerCursor1 = getOfferRespectRetailer(dbHelper, cuerSor.getString(cuerSor.getColumnIndex("Retailers_id")));

					if (offerCursor1 != null && offerCursor1.getCount() > 0) {
						offerCursor1.moveToFirst();
						for (int j = 0; j < offerCursor1.getCount(); j++) {

							RetailerOfferOBJ offr = new RetailerOfferOBJ();
							offr.setOfferDetails(offerCursor1.getString(offerCursor1.getColumnIndex("summary")));
							offr.setOfferId(offerCursor1.getString(offerCursor1.getColumnIndex("offers_id")));

							if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
									&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
									&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("0")) {
								offr.setFavouritesOffers(false);
							} else if (offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")) != null
									&& !offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("") 
									&& offerCursor1.getString(offerCursor1.getColumnIndex("offer_favourite")).equals("1")) {
								offr.setFavouritesOffers(true);
							} else {
								offr.setFavouritesOffers(false);
							}

							vAlues.setArrayList(offr);
							offerCursor1.moveToNext();
						}
					}

					if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
							&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
							&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("0")) {
						vAlues.setOffer(false);
					} else if (cuerSor.getString(cuerSor.getColumnIndex("favourites")) != null
							&& !cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("") 
							&& cuerSor.getString(cuerSor.getColumnIndex("favourites")).equals("1")) {
						vAlues.setOffer(true);
					} else {
						vAlues.setOffer(false);
					}

					listOfFeaturedValues.add(vAlues);
					if (offerCursor1 != null) {
						offerCursor1.close();
					}
				}
				// The category cursor advances before the retailer cursor of this pass is closed.
				// The two cursors are independent, so this order does not change the result.
				retailarCatagory.moveToNext();
				if(cuerSor!=null){
					cuerSor.close();
				}
			}
		}
		if(retailarCatagory!=null){
			retailarCatagory.close();
		}
	}

	/**
	 * Returns the item ids stored under one category id, bound as a parameter. Returns null if the
	 * query throws.
	 */
	private Cursor getCatagorieCuesor(DbHelper dbHelper, String id) {
		Cursor puserCursor = null;
		try {
			String strQuery = "select id from CatagorieItem where c_id = ?";
			puserCursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return puserCursor;
	}

	/**
	 * For "Retailers" it binds the id and concatenates AppData.mallId; order by name then sorts
	 * the at most few rows sharing that id. The "events" branch reads the whole table with no
	 * arguments. There is no try/catch, so query errors reach the caller.
	 */
	private Cursor getShowCursurForFilterist(DbHelper dbHelper, String tableName, String id) {
		String strquery = "";
		String[] args = null;

		if (tableName.equals("Retailers")) {
			strquery = "select name,favourites,Retailers_id,image_icon_path from "+ tableName +" where Retailers_id = ?" 
					+" and Mall_id = "+AppData.mallId +" order by name";
			args = new String[] { id };
		} else if (tableName.equals("events")) {
			strquery = "select events_id,favourites,contents,headline,summary from "+ tableName +"";
		}

		return dbHelper.MyDB().rawQuery(strquery, args);
	}
	

}
