/*
 * Exercises LoaderService's sync into the app's SQLite tables and the dialog that LoadingActivity
 * shows when the sync fails. The section URLs in ProjectUrls are static and shared between tests,
 * so setUp saves them and restoreUrls puts them back after every test. Tests that need another
 * server rewrite the URLs' host with urlsOn and setSectionUrls. rowCounts and firstString query
 * the tables directly to compare counts and single values around a sync. One test starts a second
 * server process on a free port with an edited copy of data.json, to show how a later sync handles
 * changed, added and withdrawn items.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.inappurls.ProjectUrls;
import com.torromex.mobile.R;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** LoaderService's sync from the stand-in content server, and what LoadingActivity does when it fails. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Table order here matches the expected counts in the first test, index for index.
	 */
	private static final String[] TABLES = { "mall_list", "MallFloorPlans", "features", "events", "Offers",
			"Retailers", "CategoriesList", "CatagorieItem", "OfferCategoriesList", "OfferCatagoryItem", "ScanAndWin",
			"ScanAndWinforMall" };

	/**
	 * The nine section URLs as setUp found them, in sectionUrls order.
	 */
	private String[] savedUrls;

	@Before
	public void setUp() {
		AppRunner.reset();
		savedUrls = sectionUrls();
	}

	@After
	public void restoreUrls() {
		setSectionUrls(savedUrls);
	}

	@Test
	public void syncFillsTheTablesAndASecondSyncAddsNothingTwice() {
		AppRunner.sync();

		Map<String, Integer> filled = rowCounts();
		// data.json: 2 malls with 3 floor plans, 6 features, 3 events, 5 offers, 6 retailers, 4 store
		// categories with 7 retailer links, 3 offer categories with 6 offer links, 2 campaigns with 2 mall links.
		int[] expected = { 2, 3, 6, 3, 5, 6, 4, 7, 3, 6, 2, 2 };
		// Each table's count is compared with the number at the same index, and the table name is
		// the failure message.
		for (int i = 0; i < TABLES.length; i++)
			assertEquals(TABLES[i], expected[i], (int) filled.get(TABLES[i]));
		assertEquals("Hilltop Mall", firstString("select name from mall_list where mall_id = 2"));
		// Stored URLs are the server's path prefixed with ProjectUrls.imageMainPath.
		assertEquals(ProjectUrls.imageMainPath + "/images/floorplans/hilltop-0.png",
				firstString("select url from MallFloorPlans where mall_id = 2"));
		assertEquals("11", firstString("select retailers_id from Offers where offers_id = 101"));
		long stamp = KBDatabaseTools.getTimestamp(AppRunner.app());
		assertTrue("the sync stores its time", stamp > 0);

		// The next sync asks with the stored time and gets only what changed since: nothing here.
		AppRunner.sync();
		// Map equality compares every table's count, so any duplicate row from the second sync
		// fails here.
		assertEquals(filled, rowCounts());
		assertTrue(KBDatabaseTools.getTimestamp(AppRunner.app()) >= stamp);
	}

	@Test
	public void aLaterSyncChangesUpdatedItemsInPlaceAndDeletesWithdrawnOnes() throws Exception {
		AppRunner.sync();
		Map<String, Integer> before = rowCounts();
		// Kept to compare the format of the date the later sync writes for this event.
		String eventStart = firstString("select start_date_time from events where events_id = 301");

		// A later state of data.json: a mall, an offer and an event changed after the stored sync time,
		// an offer added and an event withdrawn then.
		long later = KBDatabaseTools.getTimestamp(AppRunner.app()) + 1;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		// changed moves each item's old modified time into created, so the item reads as existing
		// before and changed later.
		changed(data, "malls", 1, later).put("name", "Riverside Centre & Market");
		changed(data, "offers", 101, later).put("name", "25% off jackets");
		changed(data, "events", 301, later).put("headline", "Winter Fashion Show");
		item(data, "events", 302).put("removed", later);
		// The new offer is a copy of offer 102 with id 104, so it carries 102's category links,
		// which is why OfferCatagoryItem grows by one.
		data.getJSONArray("offers").put(new JSONObject(item(data, "offers", 102).toString())
				.put("id", 104).put("name", "Free coffee").put("modified", later));
		File file = File.createTempFile("later", ".json");
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		int port = freePort();
		// Runs the server script with the chosen port and the edited file as arguments.
		Process server = new ProcessBuilder("python3", "stubs/server/server.py", "" + port, file.getPath()).start();
		try {
			// Polls up to 100 times, 50 ms apart (about 5 seconds), for the port to accept
			// connections.
			for (int i = 0; i < 100 && !listening(port); i++)
				AppRunner.sleep(50);
			setSectionUrls(urlsOn("http://127.0.0.1:" + port));
			AppRunner.sync();
		} finally {
			// The process is stopped and the temporary file deleted even when the sync throws.
			server.destroy();
			file.delete();
		}

		Map<String, Integer> after = rowCounts();
		assertEquals(before.get("Offers") + 1, (int) after.get("Offers"));
		assertEquals(before.get("events") - 1, (int) after.get("events"));
		assertEquals(before.get("mall_list"), after.get("mall_list"));
		assertEquals(before.get("MallFloorPlans"), after.get("MallFloorPlans"));
		assertEquals(before.get("OfferCatagoryItem") + 1, (int) after.get("OfferCatagoryItem")); // the new offer's link
		// The updated offer keeps exactly one category link instead of gaining a second one.
		assertEquals("1", firstString("select count(*) from OfferCatagoryItem where Offer_id = '101'"));
		assertEquals("25% off jackets", firstString("select name from Offers where offers_id = 101"));
		assertEquals("Free coffee", firstString("select name from Offers where offers_id = 104"));
		assertEquals("Winter Fashion Show", firstString("select headline from events where events_id = 301"));
		// The changed event's start date is stored in the same form as a created one's.
		assertEquals(eventStart.replaceAll("\\d", "0"), firstString("select start_date_time from events where events_id = 301").replaceAll("\\d", "0"));
		assertEquals("0", firstString("select count(*) from events where events_id = 302"));
		assertEquals("Riverside Centre & Market", firstString("select name from mall_list where mall_id = 1"));
		// The renamed mall still resolves from its remote id to local id 1.
		assertEquals("1", KBDatabaseTools.getMallIdFromRemote("501", AppRunner.app())); // scan & win still finds it
	}

	/**
	 * Linear search by id; an absent item fails with the section and id.
	 */
	private static JSONObject item(JSONObject data, String section, int id) throws Exception {
		JSONArray items = data.getJSONArray(section);
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getInt("id") == id)
				return items.getJSONObject(i);
		throw new AssertionError(section + " " + id);
	}

	private static JSONObject changed(JSONObject data, String section, int id, long when) throws Exception {
		JSONObject item = item(data, section, id);
		// Returns the item so that callers can chain put calls on it.
		return item.put("created", item.getLong("modified")).put("modified", when);
	}

	private static int freePort() throws IOException {
		// Binding port 0 yields a port that was free at that moment; the socket is closed before
		// the number is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static boolean listening(int port) {
		// True when a connection to the port succeeds, false on any IOException.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void unreachableServerShowsNetworkDialogWhoseButtonRetries() throws Exception {
		// The port was just released, so nothing is listening on it.
		int closedPort = freePort();
		setSectionUrls(urlsOn("http://127.0.0.1:" + closedPort));
		LoadingActivity loading = openLoadingScreen();
		AppRunner.runStartedService();

		Dialog dialog = shownDialog();
		assertEquals("Could not connect to the server. Please try again.", errorText(dialog));

		// The server is back: the dialog's button starts LoaderService again, and the screen moves on.
		setSectionUrls(savedUrls);
		dialog.findViewById(R.id.button).performClick();
		AppRunner.idle();
		assertFalse(dialog.isShowing());
		AppRunner.runStartedService();
		// The retried run must finish with the completed status before the loading screen moves on
		// to mall selection.
		assertEquals(LoaderService.LOADING_STATUS_COMPLETED, LoaderService.status);
		AppRunner.next(loading, SelectMallActivity.class);
	}

	@Test
	public void noConnectionShowsNetworkDialogAndCancellingClosesTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity loading = openLoadingScreen();
		AppRunner.runStartedService();

		Dialog dialog = shownDialog();
		assertEquals("No internet connection. Please check your connection and try again.", errorText(dialog));
		// Backing out of the dialog cancels it, and the loading screen then finishes.
		dialog.onBackPressed();
		AppRunner.idle();
		assertTrue(loading.isFinishing());
	}

	@Test
	public void serverAnsweringGarbageShowsNetworkDialog() {
		// Settings answered with an image instead of JSON.
		ProjectUrls.settings = ProjectUrls.imageMainPath + "/images/settings/";
		openLoadingScreen();
		AppRunner.runStartedService();

		Dialog dialog = shownDialog();
		assertEquals("Could not read the data from the server. Please try again.", errorText(dialog));
	}

	/** A first start: the splash, the tour's Skip, then the loading screen while the sync runs. */
	private LoadingActivity openLoadingScreen() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Runs one second of the main looper's clock, so that the splash's posted work starts the
		// tour.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppTourActivity tour = AppRunner.next(splash, AppTourActivity.class);
		tour.findViewById(R.id.button_skip).performClick();
		return AppRunner.next(tour, LoadingActivity.class);
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no NetworkDialog was shown", dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String errorText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.errorText)).getText().toString();
	}

	private static Map<String, Integer> rowCounts() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String table : TABLES)
			counts.put(table, Integer.valueOf(firstString("select count(*) from " + table)));
		return counts;
	}

	private static String firstString(String sql) {
		Cursor c = DbHelper.getInstance(AppRunner.app()).MyDB().rawQuery(sql, null);
		try {
			c.moveToFirst();
			// Returns the first column of the first row as text.
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	private static String[] sectionUrls() {
		// Nine URLs in the fixed order that setSectionUrls reads back by index.
		return new String[] { ProjectUrls.settings, ProjectUrls.mallLIst, ProjectUrls.featuredLIst,
				ProjectUrls.eventsLIst, ProjectUrls.offersLIst, ProjectUrls.retailerLIst, ProjectUrls.categorisLIst,
				ProjectUrls.offerCategorisLIst, ProjectUrls.scanAndWin };
	}

	private static String[] urlsOn(String server) {
		String[] urls = sectionUrls();
		for (int i = 0; i < urls.length; i++)
			urls[i] = urls[i].replace(ProjectUrls.imageMainPath, server);
		return urls;
	}

	private static void setSectionUrls(String[] u) {
		ProjectUrls.settings = u[0];
		ProjectUrls.mallLIst = u[1];
		ProjectUrls.featuredLIst = u[2];
		ProjectUrls.eventsLIst = u[3];
		ProjectUrls.offersLIst = u[4];
		ProjectUrls.retailerLIst = u[5];
		ProjectUrls.categorisLIst = u[6];
		ProjectUrls.offerCategorisLIst = u[7];
		ProjectUrls.scanAndWin = u[8];
	}
}
