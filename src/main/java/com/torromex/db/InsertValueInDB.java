/*
 * Applies sync payloads from the server to the local SQLite tables. Each entity method gets one
 * payload split into a delete list, a create list and an update list, and it handles them in that
 * order. Create rows are inserted as they are. Update rows use isIdExist to choose between an
 * update and an insert, so an update for a row the device never received still lands. Most methods
 * also refresh child link tables (floor plans, category items, mall links) next to their parent
 * rows. Failures on a single row are usually printed and skipped, so the remaining rows in the
 * batch still get applied.
 */
package com.torromex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.torromex.inappurls.ProjectUrls;
import com.torromex.model.CatagoriesItemBase;
import com.torromex.model.DelateObj;
import com.torromex.model.FeaturedBase;
import com.torromex.model.FloorPlan;
import com.torromex.model.MainObj;
import com.torromex.model.MallBase;
import com.torromex.model.MallMainObj;
import com.torromex.model.SettingsBase;

import java.util.ArrayList;

/**
 * Holds no state of its own. Every method works only through the DbHelper passed in, so the caller
 * owns the database connection and when it opens and closes.
 */
public class InsertValueInDB {
	
	/**
	 * Removes every floor-plan row of one mall. It runs outside any transaction here, so it takes
	 * effect at once and does not wait for an enclosing batch.
	 */
	public void deleteFloorPlansForMall(String id, DbHelper dbHelper){
		dbHelper.MyDB().delete("MallFloorPlans", "mall_id = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * Syncs malls. It removes deleted malls and their dependents, inserts new malls with their
	 * floor plans, then upserts changed malls. Removing first means a mall id that appears in both
	 * the delete list and a later list ends up present afterwards.
	 */
	public void insertMallValues(Context mContext, MallMainObj mallList, DbHelper dbHelper) {

		// Groups all the mall writes between the helper's begin and end calls, so they run as one
		// batch on the connection that MyDB returns.
		dbHelper.beginTransaction();

		// Deleting a mall cascades by hand across seven tables. The key column is not named the
		// same everywhere: Retailers uses Mall_id and ScanAndWinforMall uses mall. A table added
		// later that holds mall data needs its own delete line here.
		if (mallList.getMallListDelete().size() > 0) {
			for (int i = 0; i < mallList.getMallListDelete().size(); i++) {
				// The try covers the whole group for one mall. If the first delete throws, the
				// rest of that mall's deletes are skipped, but the loop still moves on to the next
				// mall.
				try{
					dbHelper.MyDB().delete("mall_list", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
					dbHelper.MyDB().delete("MallFloorPlans", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
					dbHelper.MyDB().delete("Offers", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
					dbHelper.MyDB().delete("Retailers", "Mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
					dbHelper.MyDB().delete("ScanAndWinforMall", "mall = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});	
					dbHelper.MyDB().delete("events", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
					dbHelper.MyDB().delete("features", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// New malls are inserted without first checking whether the id already exists. What a
		// duplicate id does is left to the table's own constraints.
		for (int i = 0; i < mallList.getMallListCreate().size(); i++) {

			ContentValues contentValues = new ContentValues();
			contentValues.put("name", mallList.getMallListCreate().get(i).getName());
			contentValues.put("remoteId", mallList.getMallListCreate().get(i).getMallRemoteId());
			contentValues.put("url", mallList.getMallListCreate().get(i).getUrl());
			contentValues.put("facebook_page_id", mallList.getMallListCreate().get(i).getFaceBookId());
			contentValues.put("twitter_page_id", mallList.getMallListCreate().get(i).getTwitterId());
			contentValues.put("googleplus_page_id", mallList.getMallListCreate().get(i).getGoogleId());
			contentValues.put("instagrame_page_id", mallList.getMallListCreate().get(i).getInstagramId());
			contentValues.put("code", mallList.getMallListCreate().get(i).getCode());
			contentValues.put("email", mallList.getMallListCreate().get(i).getEmailAddress());
			contentValues.put("wellcome_title", mallList.getMallListCreate().get(i).getWellcomeTitle());
			contentValues.put("wellcome_text", mallList.getMallListCreate().get(i).getWellcomeText());
			contentValues.put("telephone_no", mallList.getMallListCreate().get(i).getTelephone());
			contentValues.put("fax_no", mallList.getMallListCreate().get(i).getFax());
			contentValues.put("open_sunday", mallList.getMallListCreate().get(i).getOpenSunday());
			contentValues.put("open_monday", mallList.getMallListCreate().get(i).getOpenMonday());
			contentValues.put("open_tuesday", mallList.getMallListCreate().get(i).getOpenTuesday());
			contentValues.put("open_wednesday", mallList.getMallListCreate().get(i).getOpenWednesday());
			contentValues.put("open_thursday", mallList.getMallListCreate().get(i).getOpenThursday());
			contentValues.put("open_friday", mallList.getMallListCreate().get(i).getOpenFriday());
			contentValues.put("open_saturday", mallList.getMallListCreate().get(i).getOpensaturday());
			contentValues.put("open_special", mallList.getMallListCreate().get(i).getOpenSpecial());
			contentValues.put("address", mallList.getMallListCreate().get(i).getAddress());
			contentValues.put("facebook_link", mallList.getMallListCreate().get(i).getFaceBookUrl());
			contentValues.put("twitter_link", mallList.getMallListCreate().get(i).getTwitterUrl());
			contentValues.put("location_map", mallList.getMallListCreate().get(i).getLocationMap());
			contentValues.put("location_lat", mallList.getMallListCreate().get(i).getLocationLat());
			contentValues.put("location_lng", mallList.getMallListCreate().get(i).getLocationLng());

			// mall_id is only added right before the insert. The update path reuses the same set
			// of columns without it, so that branch never rewrites the key.
			try {
				contentValues.put("mall_id", mallList.getMallListCreate().get(i).getMallId());
				dbHelper.MyDB().insert("mall_list", null, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Floor plans are inserted for each new mall, even if the mall insert above failed and
			// was only logged. Each row takes its mall_id from the floor-plan object itself, not
			// from the parent mall.
			for (int j = 0; j < mallList.getMallListCreate().get(i).getFloorPlanList().size(); j++) {


				ContentValues contentValuesObj = new ContentValues();

				contentValuesObj.put("mall_id", mallList.getMallListCreate().get(i).getFloorPlanList().get(j).getMallId());
				contentValuesObj.put("name", mallList.getMallListCreate().get(i).getFloorPlanList().get(j).getFloorNmae());
				// The stored url is the shared image prefix joined with the relative path. For
				// example, prefix P and path a.png give Pa.png. A null path becomes the text null
				// at the end of the url, because Java string concatenation does that.
				contentValuesObj.put("url", ProjectUrls.imageMainPath + mallList.getMallListCreate().get(i).getFloorPlanList().get(j).getImageUrl());
				dbHelper.MyDB().insert("MallFloorPlans", null, contentValuesObj);

			}
		}

		// Upserts changed malls. The same columns as in the create branch are written, apart from
		// mall_id.
		for (int i = 0; i < mallList.getMallListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("name", mallList.getMallListUpdate().get(i).getName());
			contentValues.put("remoteId", mallList.getMallListUpdate().get(i).getMallRemoteId());
			contentValues.put("url", mallList.getMallListUpdate().get(i).getUrl());
			contentValues.put("facebook_page_id", mallList.getMallListUpdate().get(i).getFaceBookId());
			contentValues.put("twitter_page_id", mallList.getMallListUpdate().get(i).getTwitterId());
			contentValues.put("googleplus_page_id", mallList.getMallListUpdate().get(i).getGoogleId());
			contentValues.put("instagrame_page_id", mallList.getMallListUpdate().get(i).getInstagramId());
			contentValues.put("code", mallList.getMallListUpdate().get(i).getCode());
			contentValues.put("email", mallList.getMallListUpdate().get(i).getEmailAddress());
			contentValues.put("wellcome_title", mallList.getMallListUpdate().get(i).getWellcomeTitle());
			contentValues.put("wellcome_text", mallList.getMallListUpdate().get(i).getWellcomeText());
			contentValues.put("telephone_no", mallList.getMallListUpdate().get(i).getTelephone());
			contentValues.put("fax_no", mallList.getMallListUpdate().get(i).getFax());
			contentValues.put("open_sunday", mallList.getMallListUpdate().get(i).getOpenSunday());
			contentValues.put("open_monday", mallList.getMallListUpdate().get(i).getOpenMonday());
			contentValues.put("open_tuesday", mallList.getMallListUpdate().get(i).getOpenTuesday());
			contentValues.put("open_wednesday", mallList.getMallListUpdate().get(i).getOpenWednesday());
			contentValues.put("open_thursday", mallList.getMallListUpdate().get(i).getOpenThursday());
			contentValues.put("open_friday", mallList.getMallListUpdate().get(i).getOpenFriday());
			contentValues.put("open_saturday", mallList.getMallListUpdate().get(i).getOpensaturday());
			contentValues.put("open_special", mallList.getMallListUpdate().get(i).getOpenSpecial());
			contentValues.put("address", mallList.getMallListUpdate().get(i).getAddress());
			contentValues.put("facebook_link", mallList.getMallListUpdate().get(i).getFaceBookUrl());
			contentValues.put("twitter_link", mallList.getMallListUpdate().get(i).getTwitterUrl());
			contentValues.put("location_map", mallList.getMallListUpdate().get(i).getLocationMap());
			contentValues.put("location_lat", mallList.getMallListUpdate().get(i).getLocationLat());
			contentValues.put("location_lng", mallList.getMallListUpdate().get(i).getLocationLng());

			try {

				// Long.parseLong turns the incoming mall id into a number for isIdExist. A
				// non-numeric id throws NumberFormatException, and the broad catch below prints it
				// and skips only this mall's row write.
				if(isIdExist("mall_list", "mall_id", Long.parseLong(mallList.getMallListUpdate().get(i).getMallId()), dbHelper)){
					// An update only touches the columns placed in contentValues, so any mall_list
					// column not listed above keeps its stored value.
					dbHelper.MyDB().update("mall_list", contentValues, "mall_id = ?", new String[]{String.valueOf(mallList.getMallListUpdate().get(i).getMallId())});
				}else{
					contentValues.put("mall_id", mallList.getMallListUpdate().get(i).getMallId());
					dbHelper.MyDB().insert("mall_list", null, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Floor plans are replaced only when the update brings at least one. An empty list
			// leaves the existing plans alone instead of clearing them. The delete uses the mall's
			// id, while the new rows take mall_id from each plan object.
			if(mallList.getMallListUpdate().get(i).getFloorPlanList().size() > 0){
				dbHelper.MyDB().delete("MallFloorPlans", "mall_id = ?", new String[]{String.valueOf(mallList.getMallListUpdate().get(i).getMallId())});
			}

			for (int j = 0; j < mallList.getMallListUpdate().get(i).getFloorPlanList().size(); j++) {

				ContentValues contentValuesObj = new ContentValues();

				contentValuesObj.put("mall_id", mallList.getMallListUpdate().get(i).getFloorPlanList().get(j).getMallId());
				contentValuesObj.put("name", mallList.getMallListUpdate().get(i).getFloorPlanList().get(j).getFloorNmae());
				contentValuesObj.put("url", ProjectUrls.imageMainPath + mallList.getMallListUpdate().get(i).getFloorPlanList().get(j).getImageUrl());
				dbHelper.MyDB().insert("MallFloorPlans", null, contentValuesObj);
			}
		}
		// Closes the batch opened at the start. Every path through this method that does not throw
		// reaches this line once.
		dbHelper.endTransaction();
	}

	// Checks whether the given id is present in the column of the table
	public boolean isIdExist(String tableName, String columnName, long id, DbHelper dbHelper) {
		// Finds a match by reading every value of the column and comparing each one to id, rather
		// than filtering in SQL. The result is true on the first match and false otherwise.
		try {
			String[] cols = { columnName };
			// Only the requested column is fetched, so getLong(0) below always reads that column.
			Cursor cursor = dbHelper.MyDB().query(tableName, cols, null, null, null, null, null);
			// On an empty table moveToFirst finds no row and the cursor is already after the last
			// one, so the loop never runs and the method returns false.
			cursor.moveToFirst();
			cursor.getCount();
			while (cursor.isAfterLast() == false) {
				// The value is compared as a long. A stored text id such as "42" matches 42 only
				// if SQLite can convert it to that number.
				if (cursor.getLong(0) == id) {
					cursor.close();
					return true;
				}
				cursor.moveToNext();
			}
			cursor.close();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Syncs featured items. It deletes by features_id, inserts new entries, then upserts changed
	 * ones. All steps run inside one helper transaction.
	 */
	public void insertFesaturedListValues(Context context, MainObj featuredList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		// The size check only skips an empty loop; the loop itself would do nothing for an empty
		// list anyway.
		if (featuredList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < featuredList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("features", "features_id = ?", new String[]{String.valueOf(featuredList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// New features are inserted without checking for an existing features_id.
		if (featuredList.getArrayListCreate().size() > 0) {
			for (int i = 0; i < featuredList.getArrayListCreate().size(); i++) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("mall_id", featuredList.getArrayListCreate().get(i).getMallId());
				contentValues.put("elements_type", featuredList.getArrayListCreate().get(i).getElementType());
				contentValues.put("elements_id", featuredList.getArrayListCreate().get(i).getElementId());
				contentValues.put("start_date_time", featuredList.getArrayListCreate().get(i).getStartDateTime());
				contentValues.put("end_date_time", featuredList.getArrayListCreate().get(i).getEndDateTime());
				// features_id is added right before the insert, keeping the key out of the shared
				// column list that the update branch builds.
				try{
					contentValues.put("features_id", featuredList.getArrayListCreate().get(i).getId());
					dbHelper.MyDB().insert("features", null, contentValues);
				}catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Updated features rewrite mall_id, element type and id, and the start and end times. The
		// row to change is found by features_id.
		for (int i = 0; i < featuredList.getArrayListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("mall_id", featuredList.getArrayListUpdate().get(i).getMallId());
			contentValues.put("elements_type", featuredList.getArrayListUpdate().get(i).getElementType());
			contentValues.put("elements_id", featuredList.getArrayListUpdate().get(i).getElementId());
			contentValues.put("start_date_time", featuredList.getArrayListUpdate().get(i).getStartDateTime());
			contentValues.put("end_date_time", featuredList.getArrayListUpdate().get(i).getEndDateTime());

			try{
				// Only SQLException is caught here. A non-numeric id makes parseLong throw
				// NumberFormatException, which leaves this method and goes to the caller.
				if(isIdExist("features", "features_id", Long.parseLong(featuredList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("features", contentValues, "features_id = ?", new String[]{String.valueOf(featuredList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("features_id", featuredList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("features", null, contentValues);
				}
			}catch (SQLException e){
				e.printStackTrace();
			}
		}
		dbHelper.endTransaction();
	}

	/**
	 * Syncs events. It deletes by events_id, inserts new events with their sharing fields, then
	 * upserts changed ones.
	 */
	public void insertEventValues(Context context, MainObj eventList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		if (eventList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < eventList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("events", "events_id = ?", new String[]{String.valueOf(eventList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < eventList.getArrayListCreate().size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("mall_id", eventList.getArrayListCreate().get(i).getMallId());
			// The element type from the payload is stored in the types column, and the content
			// goes into contents.
			contentValues.put("types", eventList.getArrayListCreate().get(i).getElementType());
			contentValues.put("contents", eventList.getArrayListCreate().get(i).getContent());
			contentValues.put("headline", eventList.getArrayListCreate().get(i).getHeadLine());
			contentValues.put("summary", eventList.getArrayListCreate().get(i).getSummary());
			contentValues.put("start_date_time", eventList.getArrayListCreate().get(i).getStartDateTime());
			contentValues.put("end_date_time", eventList.getArrayListCreate().get(i).getEndDateTime());
			contentValues.put("expeires_date_time", eventList.getArrayListCreate().get(i).getExpiresDate());
			
			// Every event row gets the fixed tableid "1". Offers store "2" and retailers store
			// "3", so rows read from different tables can be told apart by this value.
			contentValues.put("tableid","1");
			
			contentValues.put("facebook_description_final",eventList.getArrayListCreate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",eventList.getArrayListCreate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",eventList.getArrayListCreate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",eventList.getArrayListCreate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",eventList.getArrayListCreate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",eventList.getArrayListCreate().get(i).getTwitter_url_final());
			// The share image url always gets the image prefix, even when the payload value is
			// empty or null.
			contentValues.put("share_image_url",ProjectUrls.imageMainPath+eventList.getArrayListCreate().get(i).getShare_image_url());
			// import_date is written only when an event is created. The update branch leaves the
			// first import value in place.
			contentValues.put("import_date", Long.valueOf(eventList.getArrayListCreate().get(i).importDate));
			
			// image_url is set only for a non-empty icon path. Otherwise the column is left out of
			// the insert, and the database default applies.
			if (eventList.getArrayListCreate().get(i).getImageIconUrl() != null && !eventList.getArrayListCreate().get(i).getImageIconUrl().equals("")) {
				contentValues.put("image_url", ProjectUrls.imageMainPath + eventList.getArrayListCreate().get(i).getImageIconUrl());
			}
			try{
				contentValues.put("events_id", eventList.getArrayListCreate().get(i).getId());
				dbHelper.MyDB().insert("events", null, contentValues);
			}catch (SQLException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}

		// Changed events carry the same columns as new ones, apart from events_id and import_date.
		for (int i = 0; i < eventList.getArrayListUpdate().size(); i++) {

			ContentValues contentValues = new ContentValues();
			contentValues.put("mall_id", eventList.getArrayListUpdate().get(i).getMallId());
			contentValues.put("types", eventList.getArrayListUpdate().get(i).getElementType());
			contentValues.put("contents", eventList.getArrayListUpdate().get(i).getContent());
			contentValues.put("headline", eventList.getArrayListUpdate().get(i).getHeadLine());
			contentValues.put("summary", eventList.getArrayListUpdate().get(i).getSummary());
			contentValues.put("start_date_time", eventList.getArrayListUpdate().get(i).getStartDateTime());
			contentValues.put("end_date_time", eventList.getArrayListUpdate().get(i).getEndDateTime());
			contentValues.put("expeires_date_time", eventList.getArrayListUpdate().get(i).getExpiresDate());
			contentValues.put("tableid","1");
			
			contentValues.put("facebook_description_final",eventList.getArrayListUpdate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",eventList.getArrayListUpdate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",eventList.getArrayListUpdate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",eventList.getArrayListUpdate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",eventList.getArrayListUpdate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",eventList.getArrayListUpdate().get(i).getTwitter_url_final());
			contentValues.put("share_image_url",ProjectUrls.imageMainPath+eventList.getArrayListUpdate().get(i).getShare_image_url());

			// If the icon path is empty, image_url is left out, so an update keeps the image_url
			// already stored instead of clearing it.
			if (eventList.getArrayListUpdate().get(i).getImageIconUrl() != null && !eventList.getArrayListUpdate().get(i).getImageIconUrl().equals("")) {
				contentValues.put("image_url", ProjectUrls.imageMainPath + eventList.getArrayListUpdate().get(i).getImageIconUrl());
			}

			try{
				// isIdExist picks between update and insert. For example, an update for events_id
				// 7 that is not stored yet becomes an insert that includes events_id 7.
				if(isIdExist("events", "events_id", Long.parseLong(eventList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("events", contentValues, "events_id = ?", new String[]{String.valueOf(eventList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("events_id", eventList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("events", null, contentValues);
				}
			}catch (SQLException e){
				e.printStackTrace();

			}
		}
		dbHelper.endTransaction();
	}
	
	/**
	 * Syncs offers and their links to offer categories in OfferCatagoryItem. It deletes, creates,
	 * then upserts. Deleting an offer does not remove its category links.
	 */
	public void insertOfferValues(Context context, MainObj offerList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		if (offerList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < offerList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("Offers", "offers_id = ?", new String[]{String.valueOf(offerList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if (offerList.getArrayListCreate().size() > 0) {
			for (int i = 0; i < offerList.getArrayListCreate().size(); i++) {

				ContentValues contentValues = new ContentValues();
				contentValues.put("mall_id", offerList.getArrayListCreate().get(i).getMallId());
				contentValues.put("retailers_id", offerList.getArrayListCreate().get(i).getRetailerId());
				contentValues.put("name", offerList.getArrayListCreate().get(i).getName());
				// Debug log of each new offer's mall id and name, written with an empty tag.
				Log.d("","ZZZ ret "+offerList.getArrayListCreate().get(i).getMallId()+" "+offerList.getArrayListCreate().get(i).getName());
				contentValues.put("summary", offerList.getArrayListCreate().get(i).getSummary());
				contentValues.put("start_date_time", offerList.getArrayListCreate().get(i).getStartDateTime());
				contentValues.put("end_date_time", offerList.getArrayListCreate().get(i).getEndDateTime());
				contentValues.put("facebook_description_final",offerList.getArrayListCreate().get(i).getFacebook_description_final());
				contentValues.put("facebook_title_final",offerList.getArrayListCreate().get(i).getFacebook_title_final());
				contentValues.put("facebook_url_final",offerList.getArrayListCreate().get(i).getFacebook_url_final());
				contentValues.put("twitter_description_final",offerList.getArrayListCreate().get(i).getTwitter_description_final());
				contentValues.put("twitter_title_final",offerList.getArrayListCreate().get(i).getTwitter_title_final());
				contentValues.put("twitter_url_final",offerList.getArrayListCreate().get(i).getTwitter_url_final());
				contentValues.put("import_date", Long.valueOf(offerList.getArrayListCreate().get(i).importDate));
				contentValues.put("share_image_url",ProjectUrls.imageMainPath+offerList.getArrayListCreate().get(i).getShare_image_url());
				
				// image_icon_url is only stored when the icon path is non-empty, and it gets the
				// shared image prefix.
				if(offerList.getArrayListCreate().get(i).getImageIconUrl() != null && !offerList.getArrayListCreate().get(i).getImageIconUrl().equals("")){
					contentValues.put("image_icon_url", ProjectUrls.imageMainPath+offerList.getArrayListCreate().get(i).getImageIconUrl());
				}
				
				contentValues.put("tableId","2");
				// offers_id is added only inside the try, so the update branch can reuse the same
				// column layout without the key.
				try{
					contentValues.put("offers_id", offerList.getArrayListCreate().get(i).getId());
					dbHelper.MyDB().insert("Offers", null, contentValues);
				}catch (SQLException e) {
					e.printStackTrace();
				}

				// Category links for a new offer are inserted even if the offer insert failed.
				// Each link holds the category id from getcId and the offer id from the item's own
				// getId.
				for (int j = 0; j < offerList.getArrayListCreate().get(i).getCatagoriesItemArr().size(); j++) {

					ContentValues contentValuesItem = new ContentValues();

					contentValuesItem.put("OC_id", offerList.getArrayListCreate().get(i).getCatagoriesItemArr().get(j).getcId());
					contentValuesItem.put("Offer_id", offerList.getArrayListCreate().get(i).getCatagoriesItemArr().get(j).getId());
					try {
				
						dbHelper.MyDB().insert("OfferCatagoryItem", null, contentValuesItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Updates offers. The main row is upserted first, and then the category links are rebuilt.
		for (int i = 0; i < offerList.getArrayListUpdate().size(); i++) {

			ContentValues contentValues = new ContentValues();
			contentValues.put("mall_id", offerList.getArrayListUpdate().get(i).getMallId());
			contentValues.put("retailers_id", offerList.getArrayListUpdate().get(i).getRetailerId());
			contentValues.put("name", offerList.getArrayListUpdate().get(i).getName());
			contentValues.put("summary", offerList.getArrayListUpdate().get(i).getSummary());
			contentValues.put("start_date_time", offerList.getArrayListUpdate().get(i).getStartDateTime());
			contentValues.put("end_date_time", offerList.getArrayListUpdate().get(i).getEndDateTime());
			contentValues.put("facebook_description_final",offerList.getArrayListUpdate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",offerList.getArrayListUpdate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",offerList.getArrayListUpdate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",offerList.getArrayListUpdate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",offerList.getArrayListUpdate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",offerList.getArrayListUpdate().get(i).getTwitter_url_final());
			contentValues.put("share_image_url",ProjectUrls.imageMainPath+offerList.getArrayListUpdate().get(i).getShare_image_url());
			
			if(offerList.getArrayListUpdate().get(i).getImageIconUrl() != null && !offerList.getArrayListUpdate().get(i).getImageIconUrl().equals("")){
				contentValues.put("image_icon_url", ProjectUrls.imageMainPath+offerList.getArrayListUpdate().get(i).getImageIconUrl());
			}
			
			contentValues.put("tableId","2");
			try{
				// A non-numeric offer id throws NumberFormatException from parseLong. This catch
				// only handles SQLException, so that error goes to the caller.
				if(isIdExist("Offers", "offers_id", Long.parseLong(offerList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("Offers", contentValues, "offers_id = ?", new String[]{String.valueOf(offerList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("offers_id", offerList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("Offers", null, contentValues);
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}

			// Links are cleared only when the update brings at least one. An empty category list
			// keeps the existing links for this offer.
			if(offerList.getArrayListUpdate().get(i).getCatagoriesItemArr().size() > 0){

				try{
					// The old links are matched by the offer's own id. The replacement rows below
					// take Offer_id from each item's getId, so the two must agree for the next
					// update to find them.
					dbHelper.MyDB().delete("OfferCatagoryItem", "Offer_id = ?", new String[]{String.valueOf(offerList.getArrayListUpdate().get(i).getId())});
				}catch (Exception e){
					e.printStackTrace();
				}
		 }

			// Each category item becomes its own link row. Failures are printed per item, so one
			// bad link does not block the rest.
			for (int j = 0; j < offerList.getArrayListUpdate().get(i).getCatagoriesItemArr().size(); j++) {

				ContentValues contentValuesItem = new ContentValues();
				contentValuesItem.put("OC_id", offerList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(j).getcId());
				contentValuesItem.put("Offer_id", offerList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(j).getId());
				try {
					
					dbHelper.MyDB().insert("OfferCatagoryItem", null, contentValuesItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		dbHelper.endTransaction();
	}

	/**
	 * Syncs retailers and their category links in CatagorieItem. It deletes, creates, then
	 * upserts. Deleting a retailer leaves its category links in place.
	 */
	public void insertRetailerValues(Context context, MainObj retailerList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		// Debug logs of the delete count and each deleted id, written with an empty tag.
		Log.d("","VVV Retailer delete "+retailerList.getArrayListDelete().size());
		if (retailerList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < retailerList.getArrayListDelete().size(); i++) {
				try{
					Log.d("","VVV retailer deleting "+retailerList.getArrayListDelete().get(i).getId());
					dbHelper.MyDB().delete("Retailers", "Retailers_id = ?", new String[]{String.valueOf(retailerList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < retailerList.getArrayListCreate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			// Retailers_id is put here and put again before the insert. A second put of the same
			// key just replaces the value.
			contentValues.put("Retailers_id", retailerList.getArrayListCreate().get(i).getId());
			contentValues.put("Mall_id", retailerList.getArrayListCreate().get(i).getMallId());
			contentValues.put("retailerId", retailerList.getArrayListCreate().get(i).getRetailerId());
			contentValues.put("name", retailerList.getArrayListCreate().get(i).getName());
			contentValues.put("flore", retailerList.getArrayListCreate().get(i).getFloor());
			contentValues.put("telephone_no", retailerList.getArrayListCreate().get(i).getTelephone());
			contentValues.put("url", retailerList.getArrayListCreate().get(i).getUrl());
			contentValues.put("description", retailerList.getArrayListCreate().get(i).getDescription());
			
			contentValues.put("tableid","3");
			// The icon and large image paths are stored as they come, with no image prefix. The
			// share image url below does get the prefix.
			contentValues.put("image_icon_path", retailerList.getArrayListCreate().get(i).getImageIconUrl());
			contentValues.put("image_path", retailerList.getArrayListCreate().get(i).getBigImageUrl());
			contentValues.put("facebook_description_final",retailerList.getArrayListCreate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",retailerList.getArrayListCreate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",retailerList.getArrayListCreate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",retailerList.getArrayListCreate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",retailerList.getArrayListCreate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",retailerList.getArrayListCreate().get(i).getTwitter_url_final());
			contentValues.put("share_image_url",ProjectUrls.imageMainPath+retailerList.getArrayListCreate().get(i).getShare_image_url());
			
			

			// Category links are inserted before the retailer row. Each one stores the category
			// id, the linked id, and an id type, all taken from the item.
			for (int j = 0; j < retailerList.getArrayListCreate().get(i).getCatagoriesItemArr().size(); j++) {
				ContentValues contentValuesItem = new ContentValues();
				contentValuesItem.put("c_id", retailerList.getArrayListCreate().get(i).getCatagoriesItemArr().get(j).getcId());
				contentValuesItem.put("id", retailerList.getArrayListCreate().get(i).getCatagoriesItemArr().get(j).getId());
				contentValuesItem.put("Id_type", retailerList.getArrayListCreate().get(i).getCatagoriesItemArr().get(j).getIdType());
				try {
					
					dbHelper.MyDB().insert("CatagorieItem", null, contentValuesItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The retailer insert comes last. A failure is printed and the loop moves on to the
			// next retailer.
			try{
				contentValues.put("Retailers_id", retailerList.getArrayListCreate().get(i).getId());
				dbHelper.MyDB().insert("Retailers", null, contentValues);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Updates retailers. The category links are rebuilt first, then the retailer row is
		// upserted.
		for (int i = 0; i < retailerList.getArrayListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("Mall_id", retailerList.getArrayListUpdate().get(i).getMallId());
			contentValues.put("retailerId", retailerList.getArrayListUpdate().get(i).getRetailerId());
			contentValues.put("name", retailerList.getArrayListUpdate().get(i).getName());
			contentValues.put("flore", retailerList.getArrayListUpdate().get(i).getFloor());
			contentValues.put("telephone_no", retailerList.getArrayListUpdate().get(i).getTelephone());
			contentValues.put("url", retailerList.getArrayListUpdate().get(i).getUrl());
			contentValues.put("description", retailerList.getArrayListUpdate().get(i).getDescription());
			
			contentValues.put("tableid","3");
			contentValues.put("image_icon_path", retailerList.getArrayListUpdate().get(i).getImageIconUrl());
			contentValues.put("image_path", retailerList.getArrayListUpdate().get(i).getBigImageUrl());
			contentValues.put("facebook_description_final",retailerList.getArrayListUpdate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",retailerList.getArrayListUpdate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",retailerList.getArrayListUpdate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",retailerList.getArrayListUpdate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",retailerList.getArrayListUpdate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",retailerList.getArrayListUpdate().get(i).getTwitter_url_final());
			contentValues.put("share_image_url",ProjectUrls.imageMainPath+retailerList.getArrayListUpdate().get(i).getShare_image_url());
			

			// Links are cleared by the retailer's id only when replacements exist. This delete is
			// not wrapped in a try, so an error here leaves the method.
			if(retailerList.getArrayListUpdate().get(i).getCatagoriesItemArr().size() > 0){
				dbHelper.MyDB().delete("CatagorieItem", "id = ?", new String[]{String.valueOf(retailerList.getArrayListUpdate().get(i).getId())});
		}

			for (int j = 0; j < retailerList.getArrayListUpdate().get(i).getCatagoriesItemArr().size(); j++) {
				ContentValues contentValuesItem = new ContentValues();
				contentValuesItem.put("c_id", retailerList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(j).getcId());
				contentValuesItem.put("id", retailerList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(j).getId());
				contentValuesItem.put("Id_type", retailerList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(j).getIdType());
				try {
					
					dbHelper.MyDB().insert("CatagorieItem", null, contentValuesItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// isIdExist decides between update and insert for Retailers_id. Only the insert branch
			// adds the key column.
			try{
				if(isIdExist("Retailers", "Retailers_id", Long.parseLong(retailerList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("Retailers", contentValues, "Retailers_id = ?", new String[]{String.valueOf(retailerList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("Retailers_id", retailerList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("Retailers", null, contentValues);
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		dbHelper.endTransaction();
	}

	/**
	 * Syncs the retailer category list. Each row holds only a name, keyed by C_id. It deletes,
	 * inserts, then upserts.
	 */
	public void insertCategoriesValues(Context context, MainObj categoriesList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		if (categoriesList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < categoriesList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("CategoriesList", "C_id = ?", new String[]{String.valueOf(categoriesList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// New categories are inserted without checking for an existing C_id.
		for (int i = 0; i < categoriesList.getArrayListCreate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("name", categoriesList.getArrayListCreate().get(i).getName());
			try{
				contentValues.put("C_id", categoriesList.getArrayListCreate().get(i).getId());
				dbHelper.MyDB().insert("CategoriesList", null, contentValues);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Updates change only the name. A category whose C_id is not stored yet is inserted
		// instead.
		for (int i = 0; i < categoriesList.getArrayListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", categoriesList.getArrayListUpdate().get(i).getName());
			try{
				if(isIdExist("CategoriesList", "C_id", Long.parseLong(categoriesList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("CategoriesList", contentValues, "C_id = ?", new String[]{String.valueOf(categoriesList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("C_id", categoriesList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("CategoriesList", null, contentValues);
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		dbHelper.endTransaction();
	}
	
	/**
	 * Syncs the offer category list in OfferCategoriesList, keyed by OC_id. It follows the same
	 * delete, create and upsert steps as insertCategoriesValues.
	 */
	public void insertOfferCategoriesValues(Context context, MainObj categoriesList, DbHelper dbHelper) {
		dbHelper.beginTransaction();
		if (categoriesList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < categoriesList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("OfferCategoriesList", "OC_id = ?", new String[]{String.valueOf(categoriesList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < categoriesList.getArrayListCreate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("name", categoriesList.getArrayListCreate().get(i).getName());
			try{
				contentValues.put("OC_id", categoriesList.getArrayListCreate().get(i).getId());
				dbHelper.MyDB().insert("OfferCategoriesList", null, contentValues);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < categoriesList.getArrayListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", categoriesList.getArrayListUpdate().get(i).getName());
			try{
				if(isIdExist("OfferCategoriesList", "OC_id", Long.parseLong(categoriesList.getArrayListUpdate().get(i).getId()), dbHelper)){
					
					dbHelper.MyDB().update("OfferCategoriesList", contentValues, "OC_id = ?", new String[]{String.valueOf(categoriesList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("OC_id", categoriesList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("OfferCategoriesList", null, contentValues);
				}
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		dbHelper.endTransaction();
	}

	/**
	 * Replaces the settings with a single row built from the first list entry. It runs without the
	 * helper's transaction calls, so the delete and the insert are applied separately.
	 */
	public void insertSettingsValues(Context context, ArrayList<SettingsBase> settingsList, DbHelper dbHelper,String timeStamp,boolean resetTimeStamp) {

		try {
			// All settings rows are removed first, so at most one row is written back by this
			// method.
			dbHelper.MyDB().delete("Settins", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContentValues contentValues = new ContentValues();
		// Only element 0 is read. An empty list makes get(0) throw IndexOutOfBoundsException after
		// the old row is already gone.
		contentValues.put("min_supported_app_version", settingsList.get(0).getMini_app_version());
		contentValues.put("current_app_version", settingsList.get(0).getCurrent_app_version());
		contentValues.put("refresh", settingsList.get(0).getRefresh());
		contentValues.put("scan_win", settingsList.get(0).getScan_win());
		// A reset stores 0 as the timestamp. Otherwise the current time is stored in whole
		// seconds.
		if(resetTimeStamp){
			contentValues.put("time_stamp", 0);
		}else{
			// Milliseconds are converted to seconds with integer division, which drops the
			// remainder. For example, 5250 ms becomes 5.
			contentValues.put("time_stamp", (System.currentTimeMillis()/1000L));
		}


		try {
			dbHelper.MyDB().insert("Settins", null, contentValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Syncs scan-and-win campaigns and their mall links in ScanAndWinforMall. It deletes, creates,
	 * then upserts. Deleting a campaign leaves its mall links in place.
	 */
	public void insertScanAndWinValues(Context context, MainObj scanWinList, DbHelper dbHelper) {

		dbHelper.beginTransaction();

		if (scanWinList.getArrayListDelete().size() > 0) {
			for (int i = 0; i < scanWinList.getArrayListDelete().size(); i++) {
				try{
					dbHelper.MyDB().delete("ScanAndWin", "scan_and_win_id = ?", new String[]{String.valueOf(scanWinList.getArrayListDelete().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		for (int i = 0; i < scanWinList.getArrayListCreate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			// The create branch puts scan_and_win_id straight into the column list, because these
			// rows are always inserted.
			contentValues.put("scan_and_win_id",scanWinList.getArrayListCreate().get(i).getId());
			contentValues.put("name", scanWinList.getArrayListCreate().get(i).getName());
			contentValues.put("description", scanWinList.getArrayListCreate().get(i).getDescription());
			contentValues.put("massage_win",scanWinList.getArrayListCreate().get(i).getMessageWin());
			contentValues.put("massage_lose", scanWinList.getArrayListCreate().get(i).getMessagelose());
			contentValues.put("terms",scanWinList.getArrayListCreate().get(i).getTerms());
			contentValues.put("image", scanWinList.getArrayListCreate().get(i).getImageIconUrl());
			contentValues.put("promocode", scanWinList.getArrayListCreate().get(i).getPromoCode());
			contentValues.put("quentity", scanWinList.getArrayListCreate().get(i).getQuentity());
			contentValues.put("StartDate", scanWinList.getArrayListCreate().get(i).getStartDateTime());
			contentValues.put("EndDate", scanWinList.getArrayListCreate().get(i).getEndDateTime());
			contentValues.put("facebook_description_final",scanWinList.getArrayListCreate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",scanWinList.getArrayListCreate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",scanWinList.getArrayListCreate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",scanWinList.getArrayListCreate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",scanWinList.getArrayListCreate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",scanWinList.getArrayListCreate().get(i).getTwitter_url_final());


			// Mall links are inserted before the campaign row. Each link holds the item's getId in
			// mall and its getcId in scanId.
			for (int k = 0; k < scanWinList.getArrayListCreate().get(i).getCatagoriesItemArr().size(); k++){
				ContentValues contentValuesOBJ = new ContentValues();

				contentValuesOBJ.put("mall",scanWinList.getArrayListCreate().get(i).getCatagoriesItemArr().get(k).getId());
				contentValuesOBJ.put("scanId",scanWinList.getArrayListCreate().get(i).getCatagoriesItemArr().get(k).getcId());

				try{
					dbHelper.MyDB().insert("ScanAndWinforMall", null, contentValuesOBJ);
				}catch (SQLException e){
					e.printStackTrace();
				}
			}
			// The campaign insert comes after its links. A failure is printed, and the links
			// inserted above stay in the table.
			try{
				dbHelper.MyDB().insert("ScanAndWin", null, contentValues);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Updates campaigns. The mall links are rebuilt first, then the campaign row is upserted.
		for (int i = 0; i < scanWinList.getArrayListUpdate().size(); i++) {
			ContentValues contentValues = new ContentValues();

			contentValues.put("name", scanWinList.getArrayListUpdate().get(i).getName());
			contentValues.put("description", scanWinList.getArrayListUpdate().get(i).getDescription());
			contentValues.put("massage_win",scanWinList.getArrayListUpdate().get(i).getMessageWin());
			contentValues.put("massage_lose", scanWinList.getArrayListUpdate().get(i).getMessagelose());
			contentValues.put("terms",scanWinList.getArrayListUpdate().get(i).getTerms());
			contentValues.put("image", scanWinList.getArrayListUpdate().get(i).getImageIconUrl());
			contentValues.put("promocode", scanWinList.getArrayListUpdate().get(i).getPromoCode());
			contentValues.put("quentity", scanWinList.getArrayListUpdate().get(i).getQuentity());
			contentValues.put("StartDate", scanWinList.getArrayListUpdate().get(i).getStartDateTime());
			contentValues.put("EndDate", scanWinList.getArrayListUpdate().get(i).getEndDateTime());
			contentValues.put("facebook_description_final",scanWinList.getArrayListUpdate().get(i).getFacebook_description_final());
			contentValues.put("facebook_title_final",scanWinList.getArrayListUpdate().get(i).getFacebook_title_final());
			contentValues.put("facebook_url_final",scanWinList.getArrayListUpdate().get(i).getFacebook_url_final());
			contentValues.put("twitter_description_final",scanWinList.getArrayListUpdate().get(i).getTwitter_description_final());
			contentValues.put("twitter_title_final",scanWinList.getArrayListUpdate().get(i).getTwitter_title_final());
			contentValues.put("twitter_url_final",scanWinList.getArrayListUpdate().get(i).getTwitter_url_final());
		 
			
			// Links are cleared only when new ones come with the update. The match uses scanId
			// equal to the campaign's id, while the new rows take scanId from each item's getcId.
			if(scanWinList.getArrayListUpdate().get(i).getCatagoriesItemArr().size() > 0){
				try{
					dbHelper.MyDB().delete("ScanAndWinforMall", "scanId = ?", new String[]{String.valueOf(scanWinList.getArrayListUpdate().get(i).getId())});
				}catch(Exception e){
					e.printStackTrace();
				}
		 
			}
			for (int k = 0; k < scanWinList.getArrayListUpdate().get(i).getCatagoriesItemArr().size(); k++){
				
				ContentValues contentValuesOBJ = new ContentValues();

				contentValuesOBJ.put("mall", scanWinList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(k).getId());
				contentValuesOBJ.put("scanId", scanWinList.getArrayListUpdate().get(i).getCatagoriesItemArr().get(k).getcId());
				
				try{
					dbHelper.MyDB().insert("ScanAndWinforMall", null, contentValuesOBJ);
				}catch (SQLException e){
					e.printStackTrace();
				}
			}

			
			// isIdExist picks update or insert for scan_and_win_id. A non-numeric id throws
			// NumberFormatException, which this SQLException catch does not handle.
			try{
				
				if(isIdExist("ScanAndWin", "scan_and_win_id", Long.parseLong(scanWinList.getArrayListUpdate().get(i).getId()), dbHelper)){
					dbHelper.MyDB().update("ScanAndWin", contentValues, "scan_and_win_id = ?", new String[]{String.valueOf(scanWinList.getArrayListUpdate().get(i).getId())});
				}else{
					contentValues.put("scan_and_win_id", scanWinList.getArrayListUpdate().get(i).getId());
					dbHelper.MyDB().insert("ScanAndWin", null, contentValues);
				}
				
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		dbHelper.endTransaction();
	}
}
