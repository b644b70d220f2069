/*
 * Wraps one private SharedPreferences file: each getter reads one key with a fixed default, and
 * each setter writes one key and commits before returning. The three favourite id lists share
 * getList and setList, which keep a list as the text of a JSON array under a single key. Any
 * Context opens the same file, so separate Prefs instances, such as those made in LoadingActivity
 * and SelectMallActivity, read each other's writes.
 */
package com.torromex.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's own settings, kept in one private preferences file. Unset values come back as -1 for
 * the mall position, "" for the mall id, empty lists, false, 0 and null for the unsubscribe name.
 */
public class Prefs {

	/**
	 * Renaming the file or any key below leaves old values unread and the getters fall back to
	 * their defaults; a lost mall position, for one, reads as -1 and LoadingActivity then opens
	 * the mall picker.
	 */
	private static final String PREFS_NAME = "torromex_prefs";

	private static final String MALL_POSITION = "mallPosition";
	private static final String MALL_ID = "mallId";
	private static final String REGISTERED = "registered";
	private static final String FAVOURITES_TO_RESTORE = "favouritesToRestore";
	private static final String FAVOURITE_RETAILERS = "favouriteRetailers";
	private static final String FAVOURITE_OFFERS = "favouriteOffers";
	private static final String FAVOURITE_EVENTS = "favouriteEvents";
	private static final String OFFERS_NOTIFICATION_TIME = "offersNotificationTime";
	private static final String EVENTS_NOTIFICATION_TIME = "eventsNotificationTime";
	private static final String LOADING_COUNT = "loadingCount";
	private static final String UNSUBSCRIBE_MALL = "unsubscribeMall";
	private static final String VERSION_2015 = "version2015OrNewer";
	private static final String VERSION_MARCH_2016 = "versionMarch2016OrNewer";

	private SharedPreferences prefs;

	public Prefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Index into DatabaseTools.selectMallList, or -1 when no mall has been chosen.
	 */
	public int getMallPosition() {
		// LoadingActivity.route compares this with -1 to choose between the mall picker and the
		// dashboard.
		return prefs.getInt(MALL_POSITION, -1);
	}

	public void setMallPosition(int position) {
		// commit is synchronous, so the value is on disk before SelectMallActivity starts the next
		// screen; its boolean result is not used.
		prefs.edit().putInt(MALL_POSITION, position).commit();
	}

	/**
	 * Never null: "" when no mall id has been stored.
	 */
	public String getMallId() {
		return prefs.getString(MALL_ID, "");
	}

	public void setMallId(String mallId) {
		prefs.edit().putString(MALL_ID, mallId).commit();
	}

	public boolean hasRegistered() {
		return prefs.getBoolean(REGISTERED, false);
	}

	public void setRegistered(boolean registered) {
		prefs.edit().putBoolean(REGISTERED, registered).commit();
	}

	public boolean hasFavouritesToRestore() {
		return prefs.getBoolean(FAVOURITES_TO_RESTORE, false);
	}

	public void setFavouritesToRestore(boolean restore) {
		prefs.edit().putBoolean(FAVOURITES_TO_RESTORE, restore).commit();
	}

	public List<String> getFavouriteRetailers() {
		return getList(FAVOURITE_RETAILERS);
	}

	public void setFavouriteRetailers(ArrayList<String> ids) {
		setList(FAVOURITE_RETAILERS, ids);
	}

	public List<String> getFavouriteOffers() {
		return getList(FAVOURITE_OFFERS);
	}

	public void setFavouriteOffers(ArrayList<String> ids) {
		setList(FAVOURITE_OFFERS, ids);
	}

	public List<String> getFavouriteEvents() {
		return getList(FAVOURITE_EVENTS);
	}

	public void setFavouriteEvents(ArrayList<String> ids) {
		setList(FAVOURITE_EVENTS, ids);
	}

	/**
	 * Time in ms when the offers were last seen; 0 means never, so every offer counts as new.
	 */
	public long getOffersNotificationTime() {
		return prefs.getLong(OFFERS_NOTIFICATION_TIME, 0);
	}

	public void setOffersNotificationTime(long time) {
		prefs.edit().putLong(OFFERS_NOTIFICATION_TIME, time).commit();
	}

	public long getEventsNotificationTime() {
		return prefs.getLong(EVENTS_NOTIFICATION_TIME, 0);
	}

	public void setEventsNotificationTime(long time) {
		prefs.edit().putLong(EVENTS_NOTIFICATION_TIME, time).commit();
	}

	public int getLoadingCount() {
		return prefs.getInt(LOADING_COUNT, 0);
	}

	public void setLoadingCount(int count) {
		prefs.edit().putInt(LOADING_COUNT, count).commit();
	}

	public String getUnSubscribeMall() {
		// The default is null, unlike the "" of getMallId, so callers must test for null.
		return prefs.getString(UNSUBSCRIBE_MALL, null);
	}

	public void setUnsubscribeMall(String name) {
		prefs.edit().putString(UNSUBSCRIBE_MALL, name).commit();
	}

	public boolean is2015VersionOrNewer() {
		return prefs.getBoolean(VERSION_2015, false);
	}

	public void set2015VersionOrNewer(boolean value) {
		prefs.edit().putBoolean(VERSION_2015, value).commit();
	}

	public boolean isMarch2016VersionOrNewer() {
		return prefs.getBoolean(VERSION_MARCH_2016, false);
	}

	public void setMarch2016VersionOrNewer(boolean value) {
		prefs.edit().putBoolean(VERSION_MARCH_2016, value).commit();
	}

	/**
	 * Lists are stored as a JSON array of strings. Never returns null.
	 */
	private List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		// Null only when the key was never written, because setList always stores at least "[]".
		String json = prefs.getString(key, null);
		if (json == null)
			return list;
		try {
			// Example: the text ["12","40"] gives the list "12", "40"; text that is not a JSON
			// array throws here, is caught, and the empty list is returned.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void setList(String key, ArrayList<String> ids) {
		JSONArray array = new JSONArray();
		// A null list is stored as "[]" and reads back as an empty list.
		if (ids != null) {
			for (String id : ids) {
				array.put(id);
			}
		}
		// The whole list is replaced on each call; order and duplicates are kept as given.
		prefs.edit().putString(key, array.toString()).commit();
	}
}
