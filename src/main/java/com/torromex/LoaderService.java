package com.torromex;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.torromex.asynctask.ParseDetails;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.interfaces.LoadingFace;

/**
 * Runs pending data upgrades, then starts ParseDetails and relays its outcome. status is static,
 * so listeners attached later still get the last result through setLoadingInterface.
 */
public class LoaderService extends IntentService implements LoadingFace {

	/*
	 * An IntentService must always have a constructor that calls the super
	 * constructor. The string supplied to the super constructor is used to give
	 * a name to the IntentService's background thread.
	 */
	public LoaderService() {
		super("LoaderService");
	}

	public static int LOADING_STATUS_NOT_ONLINE = 1;
	public static int LOADING_STATUS_COMPLETED = 2;
	public static int LOADING_STATUS_LOADING = 3;
	public static int LOADING_STATUS_NETWORK_FAILED = 4;
	public static int LOADING_STATUS_PARSING_FAILED = 5;
	/**
	 * This is written from the worker thread and the callbacks and read elsewhere, hence volatile.
	 * A value of 0 means no load has started.
	 */
	public static volatile int status = 0;
	private static LoadingFace loadingInterface = null;

	long start = 0;

	/*
	 * Handles intents to fetch available data - via a new thread
	 */
	@Override
	protected void onHandleIntent(Intent workIntent) {
		// Gets data from the incoming Intent
		String dataString = workIntent.getDataString();
		Log.d("", "LLL LoaderService start");

		status = LOADING_STATUS_LOADING;

		start = System.currentTimeMillis();
		// Force App update to 2015 version if needed
		boolean is2015 = new Prefs(this).is2015VersionOrNewer();
		// The 2015 flag is set only in onLoadingSuccess, after favourites are copied, so these
		// steps repeat on every start until a sync succeeds.
		if (!is2015) {
			Log.d("", "LLL Updating to 2015 version...");

			// zero the timestamp
			KBDatabaseTools.setTimestamp(this, 0);

			// copy user details from database v1 in case there are some
			KBDatabaseTools.copyUserDetails_From_v1database_To_v2Database(this);
		}

		boolean is2016 = new Prefs(this).isMarch2016VersionOrNewer();
		if (!is2016) {
			Log.d("", "LLL Updating to 2016 version...");

			// back up favourites before the data is purged
			KBDatabaseTools.backupFavourites(this);

			// erase the whole database
			DbHelper.getInstance(this).openDataBase();
			DbHelper.getInstance(this).purgeData();

			// zero the timestamp so new data can be downloaded from server
			KBDatabaseTools.setTimestamp(this, 0);

			Prefs prefs = new Prefs(this);
			prefs.setMarch2016VersionOrNewer(true); // update the version key
			prefs.setFavouritesToRestore(true); // ensure favourites are
												// re-applied after data
												// download sync is finished
		}

		// now do the connection check and sync
		if (AppData.isOnline(this)) {

			DbHelper.getInstance(this);

			Log.d("",
					"SSS Loader startload 1 "
							+ (System.currentTimeMillis() - start));

			// This is 0 right after either upgrade, which asks the server for the full data set.
			long timeMachine = KBDatabaseTools.getTimestamp(this);

			try {

				String times = String.valueOf(timeMachine);

				// Start the parse
				ParseDetails pd = new ParseDetails(this, times);

				// set interface so we can call back here when download and
				// processing is completed
				pd.setLoading(this);

				// From API 11, plain execute runs tasks serially, so the thread pool is requested
				// explicitly. onHandleIntent returns right after this, and the result arrives
				// through the LoadingFace callbacks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					pd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					pd.execute();
				}

			} catch (Exception e) {
				// If starting the parse throws, status stays LOADING and no callback fires.
				e.printStackTrace();
			}

		} else {
			Log.d("", "LLL LOADING FAILED calling interface " + loadingInterface);
			status = LOADING_STATUS_NOT_ONLINE;
			if (loadingInterface != null) {
				loadingInterface.onNotOnline();
			}

		}

	}

	@Override
	public void onLoadingSuccess() {
		status = LOADING_STATUS_COMPLETED;
		Log.d("", "LLL loaderService onloadingComplete()");

		// Copy favourites in to upgraded 2015 version
		boolean is2015 = new Prefs(this).is2015VersionOrNewer();
		if (!is2015) {
			Log.d("", "Updating to 2015 version2...");
			KBDatabaseTools.copyFavourites_From_v1database_To_v2Database(this);
			new Prefs(this).set2015VersionOrNewer(true);
		}

		if (loadingInterface != null) {
			loadingInterface.onLoadingSuccess();
		}

	}

	@Override
	public void onNotOnline() {
		status = LOADING_STATUS_NOT_ONLINE;
		Log.d("", "LLL loaderService onNotOnline()");
		if (loadingInterface != null) {
			loadingInterface.onNotOnline();
		}
	}

	@Override
	public void onLoadingNetworkFailed() {
		status = LOADING_STATUS_NETWORK_FAILED;

		Log.d("", "LLL loaderService onloadingNetworkFailed() loadingInterface=" + loadingInterface);
		if (loadingInterface != null) {
			loadingInterface.onLoadingNetworkFailed();
		}
	}

	@Override
	public void onLoadingParsingFailed() {
		status = LOADING_STATUS_PARSING_FAILED;
		Log.d("", "LLL loaderService onloadingParsingFailed() interface=" + loadingInterface);

		if (loadingInterface != null) {
			loadingInterface.onLoadingParsingFailed();
		}
	}

	/**
	 * Only one listener is kept; a new call replaces the previous one. A finished status is
	 * replayed at once, while 0 or LOADING replays nothing.
	 */
	public static void setLoadingInterface(LoadingFace lf) {
		Log.d("", "LLL SetLoadingInterface " + lf);
		loadingInterface = lf;
		if (status == LOADING_STATUS_COMPLETED) {
			lf.onLoadingSuccess();
		}
		if (status == LOADING_STATUS_NOT_ONLINE) {
			lf.onNotOnline();
		}
		if (status == LOADING_STATUS_NETWORK_FAILED) {
			lf.onLoadingNetworkFailed();
		}
		if (status == LOADING_STATUS_PARSING_FAILED) {
			lf.onLoadingParsingFailed();
		}
	}

	public int getLoadingState() {
		return status;
	}

	public static boolean hasFinishedSuccessfully() {

		return status == LOADING_STATUS_COMPLETED;
	}
}
