/*
 * Robolectric tests that drive DashboardActivity on the first mall after AppRunner has reset
 * static state and run a full sync. Each test calls startDashboard, which sets the controller and
 * dashboard fields that the helpers below read. The tests click tabs, rows and stars, then check
 * list texts, toasts, started intents, view visibility and the favourite flags in the database.
 * Rows are found by matching their visible text exactly, anywhere in the row's view tree. Badges
 * are read by drawing the icon onto a shadow canvas and taking the first text drawn. Clicks are
 * followed by AppRunner.idle so that work posted to the main looper finishes before anything is
 * asserted. The texts and row helpers see only the rows a ListView has laid out as children, and
 * the tall screen qualifier leaves room for those rows.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torromex.db.DbHelper;
import com.torromex.db.InsertValueInDB;
import com.torromex.db.KBDatabaseTools;
import com.torromex.fragment.BottomTab1_YourMallFragment;
import com.torromex.fragment.OfferDetailDialog;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;
import com.torromex.model.FeaturedBase;
import com.torromex.model.MainObj;
import com.torromex.view.CircleNumberPictureView;
import com.torromex.view.HeaderListView;
import com.torromex.view.SlideLeftItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's Your Mall page, badges, category filter, search, mall switch and side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp")
public class DashboardTest {

	/**
	 * Kept so a test can recreate the same activity or pause and resume it; every startDashboard
	 * call replaces it.
	 */
	private ActivityController<DashboardActivity> controller;
	/**
	 * The activity under test; started, assertToast and the KBDatabaseTools checks all use it, so
	 * it must be refreshed after recreate().
	 */
	private DashboardActivity dashboard;

	@Before
	public void setUp() throws Exception {
		// Must run before the sync, which opens the database through DbHelper.getInstance;
		// otherwise state left by an earlier test carries over.
		AppRunner.reset();
		// Stores mall position 0 as the user's mall; the tests reach the second mall, Hilltop
		// Mall, at spinner position 1.
		AppRunner.syncAndChooseMall(0);
	}

	@Test
	public void yourMallTabsListTheMallsItemsAndTheirStarsToggleFavourites() {
		View page = startDashboard();

		// The offers tab is shown first, and its rows are compared as sets, so their order is not
		// checked.
		ListView offers = (ListView) page.findViewById(R.id.listHeader);
		assertEquals(set("20% off jackets", "Free muffin", "Student Tuesdays"), set(texts(offers, R.id.nameOfIteTV)));
		// The star toggles the offer: this first click adds offer 101 to the favourites, and the
		// second click below removes it.
		row(offers, "20% off jackets").findViewById(R.id.offerStarIv).performClick();
		assertToast(R.string.addFavouriteToast);
		// Counted after the click, so only cursors left open by the four favourite checks below
		// would change the number.
		int open = AppRunner.openCursors();
		assertTrue(KBDatabaseTools.getOfferIsFavourite(dashboard, "101"));
		assertFalse(KBDatabaseTools.getOfferIsFavourite(dashboard, "999")); // no such offer
		assertFalse(KBDatabaseTools.getRetailerIsFavourite(dashboard, "13"));
		assertFalse(KBDatabaseTools.getRetailerIsFavourite(dashboard, "999"));
		assertEquals(open, AppRunner.openCursors()); // the favourite checks close their cursors
		row(offers, "20% off jackets").findViewById(R.id.offerStarIv).performClick();
		assertToast(R.string.removeFavouritesToast);
		assertFalse(KBDatabaseTools.getOfferIsFavourite(dashboard, "101"));
		// A click on the row body, not the star, opens the detail dialog in the Your Mall
		// fragment's own child fragment manager under the tag "tag".
		row(offers, "20% off jackets").performClick();
		AppRunner.idle();
		assertTrue(yourMall().getChildFragmentManager().findFragmentByTag("tag") instanceof OfferDetailDialog);

		page.findViewById(R.id.tab_all).performClick();
		AppRunner.idle();
		ListView all = ((HeaderListView) page.findViewById(R.id.listHeader2)).getListView();
		// One header per first letter in use, in alphabetical order: the three retailers give B, C
		// and U.
		assertEquals(Arrays.asList("B", "C", "U"), texts(all, R.id.headerTEXT));
		assertEquals(Arrays.asList("Bean There Cafe", "Circuit Store", "Urban Threads"), texts(all, R.id.namewithoutOfIteTV));
		ViewGroup allView = (ViewGroup) page.findViewById(R.id.listHeader2).getParent();
		// The letter index is taken as the last child of the HeaderListView's parent.
		ViewGroup letters = (ViewGroup) allView.getChildAt(allView.getChildCount() - 1);
		assertEquals(26, letters.getChildCount()); // A to Z on a screen 1024 px or taller
		assertEquals("Z", ((TextView) letters.getChildAt(25)).getText().toString());
		row(all, "Circuit Store").findViewById(R.id.retailar_starIV).performClick();
		assertToast(R.string.addFavouriteToast);
		assertTrue(KBDatabaseTools.getRetailerIsFavourite(dashboard, "13"));
		row(all, "Circuit Store").performClick();
		// The row click starts the retailer screen with the retailer id as the "id" extra.
		assertEquals("13", started(RetailerDetailsActivity.class).getStringExtra("id"));

		page.findViewById(R.id.tab_events).performClick();
		AppRunner.idle();
		// The events tab uses the platform list id, not listHeader.
		ListView events = (ListView) page.findViewById(android.R.id.list);
		assertEquals(set("Late-night shopping", "Summer Fashion Show"), set(texts(events, R.id.nameOfIteTV)));
		row(events, "Summer Fashion Show").findViewById(R.id.featuredEvent_Favourites).performClick();
		assertToast(R.string.addFavouriteToast);
		row(events, "Summer Fashion Show").performClick();
		assertEquals("301", started(EventDetailsActivity.class).getStringExtra("id"));

		page.findViewById(R.id.tab_filter).performClick();
		AppRunner.idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.dashboard_filter_LLbuttom).getVisibility());
		// Before any category is chosen, the spinner view shows the prompt text.
		assertEquals("Select a category", ((TextView) page.findViewById(R.id.dashboard_filterItemList_Spn)).getText().toString());

		// Turning the device shows one tab again, the offers, not the kept filter tab beneath them.
		dashboard = controller.recreate().get();
		AppRunner.idle();
		// fl holds the content of the current tab; a single child means the recreated activity did
		// not stack the restored filter tab on top of it.
		ViewGroup tab = (ViewGroup) dashboard.findViewById(R.id.fl);
		assertEquals(1, tab.getChildCount());
		assertNotNull(tab.findViewById(R.id.listHeader));
	}

	@Test
	public void badgesCountNewItemsClearOnScrollAndRecountOnUpdate() {
		View page = startDashboard();
		// 3 and 2 match the three offers and two events that the first test lists for this mall.
		assertBadges(page, "3", "2");

		// Only the events are seen: at the next start their badge stays clear, the offers' does not.
		page.findViewById(R.id.tab_events).performClick();
		AppRunner.idle();
		((ListView) page.findViewById(android.R.id.list)).fling(2000);
		// The fling above scrolls the events list; that scroll is what marks the events as seen
		// and clears their badge.
		AppRunner.idle();
		assertBadges(page, "3", "");
		page = startDashboard();
		// The fresh start reads the stored seen state, so the events badge stays clear.
		assertBadges(page, "3", "");

		// A sync brings one event, then only the offers are seen: the next start counts that event alone.
		FeaturedBase event = new FeaturedBase();
		event.setId("303");
		event.setMallId("1");
		event.setHeadLine("Late event");
		// One past the stored events time, so the event counts as newer than the last time the
		// events were seen: a stored time T gives an importDate of T + 1.
		event.importDate = new Prefs(dashboard).getEventsNotificationTime() + 1;
		MainObj events = new MainObj();
		events.setArrayListCreate(event);
		new InsertValueInDB().insertEventValues(dashboard, events, DbHelper.getInstance(dashboard));
		((ListView) page.findViewById(R.id.listHeader)).fling(2000);
		AppRunner.idle();
		// The offers are now seen; the events badge is still clear because nothing has recounted
		// since the insert.
		assertBadges(page, "", "");
		page = startDashboard();
		// At the restart only event 303 is newer than the stored events time, so the count is 1.
		assertBadges(page, "", "1");

		// An offer imported later, by the app's own insert code, counts once the update arrives.
		FeaturedBase offer = new FeaturedBase();
		offer.setId("104");
		offer.setMallId("1");
		offer.setRetailerId("11");
		offer.setName("Late offer");
		offer.setSummary("Imported after the list was seen.");
		// Set past the offers time in the same way, so offer 104 counts as new.
		offer.importDate = new Prefs(dashboard).getOffersNotificationTime() + 1;
		MainObj batch = new MainObj();
		batch.setArrayListCreate(offer);
		new InsertValueInDB().insertOfferValues(dashboard, batch, DbHelper.getInstance(dashboard));
		// The insert alone does not redraw the badges.
		assertBadges(page, "", "1");
		// The app's update broadcast makes the open page recount, which brings the offers badge to
		// 1.
		LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("com.torromex.UPDATE"));
		AppRunner.idle();
		assertBadges(page, "1", "1");
	}

	@Test
	public void aPickedCategoryListsItsRetailersInTheMallWithTheirOffersAndStars() {
		View page = startDashboard();
		page.findViewById(R.id.tab_filter).performClick();
		AppRunner.idle();
		page.findViewById(R.id.dashboard_filterItemList_Spn).performClick();
		// Clicking the spinner view starts a separate CategorySpinnerActivity, which next() builds
		// with the intent the dashboard sent.
		CategorySpinnerActivity categories = AppRunner.next(dashboard, CategorySpinnerActivity.class);
		AppRunner.idle();
		ListView list = (ListView) categories.findViewById(R.id.spinner_widget);
		// An id of 0 makes texts read each row itself as a TextView; row 0 is the prompt.
		assertEquals(Arrays.asList("Select a category", "Electronics", "Fashion", "Food & Drink", "Health & Beauty"),
				texts(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Choosing the prompt keeps the category screen open.
		assertFalse(categories.isFinishing());
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Position 2 is Fashion; a real choice finishes the screen.
		assertTrue(categories.isFinishing());
		// Plays the dashboard coming back to the front once the category screen closes; the filter
		// tab is expected to show the choice after this.
		controller.pause().resume();
		AppRunner.idle();

		// The chosen category name is shown with " >" after it.
		assertEquals("Fashion >", ((TextView) page.findViewById(R.id.dashboard_filterItemList_Spn)).getText().toString());
		ListView retailers = (ListView) page.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Urban Threads"), texts(retailers, R.id.namewithoutOfIteTV));
		ViewGroup offers = (ViewGroup) retailers.getChildAt(0).findViewById(R.id.addoffersRL);
		// The retailer's offers are child views of addoffersRL, one per offer; Urban Threads has a
		// single offer.
		assertEquals(1, offers.getChildCount());
		assertEquals("Show this offer for 20% off all jackets.",
				((TextView) offers.getChildAt(0).findViewById(R.id.offerTV)).getText().toString());
		// This star changes the same offer 101 as the Your Mall star, so the database flag flips
		// in the same way.
		offers.getChildAt(0).findViewById(R.id.favourits_offerIV).performClick();
		assertToast(R.string.addFavouriteToast);
		assertTrue(KBDatabaseTools.getOfferIsFavourite(dashboard, "101"));
		offers.getChildAt(0).findViewById(R.id.favourits_offerIV).performClick();
		assertToast(R.string.removeFavouritesToast);
		assertFalse(KBDatabaseTools.getOfferIsFavourite(dashboard, "101"));
	}

	@Test
	public void searchListsTheMallsMatchesOpensThemAndCloseOrBackLeavesIt() {
		startDashboard();
		// Opening search swaps the mall spinner for the search bar.
		dashboard.findViewById(R.id.topbar_button3).performClick();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.topbar_searchbar).getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.topbar_spinner).getVisibility());
		EditText search = (EditText) dashboard.findViewById(R.id.searchET);
		ListView results = (ListView) dashboard.findViewById(R.id.listViewSliding);

		search.setText("s");
		AppRunner.idle();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.search_result_holder).getVisibility());
		// Each expected list holds only this mall's names that begin with the typed letter, upper
		// or lower case; for example "s" leaves out Urban Threads and Late-night shopping, which
		// have an s later on.
		assertEquals(set("Student Tuesdays", "Summer Fashion Show"), set(texts(results, R.id.searchTitleTV)));
		click(results, "Summer Fashion Show");
		assertEquals("301", started(EventDetailsActivity.class).getStringExtra("id"));

		search.setText("c");
		AppRunner.idle();
		assertEquals(Arrays.asList("Circuit Store"), texts(results, R.id.searchTitleTV));
		click(results, "Circuit Store");
		assertEquals("13", started(RetailerDetailsActivity.class).getStringExtra("id"));

		search.setText("f"); // Hilltop's "Farmers' Market" is not listed
		AppRunner.idle();
		assertEquals(Arrays.asList("Free muffin"), texts(results, R.id.searchTitleTV));
		click(results, "Free muffin");
		AppRunner.idle();
		// An offer opens the detail dialog in the activity's own fragment manager, unlike the Your
		// Mall list, which uses the fragment's child manager.
		assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("tag") instanceof OfferDetailDialog);

		// The close button brings back the spinner, hides the bar and the results, clears the text
		// and starts no screen.
		dashboard.findViewById(R.id.topbar_button4).performClick();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.topbar_spinner).getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.topbar_searchbar).getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.search_result_holder).getVisibility());
		assertEquals("", search.getText().toString());
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		dashboard.findViewById(R.id.topbar_button3).performClick();
		// While search is open, the first back press only closes it; the second back press
		// finishes the activity.
		dashboard.onBackPressed();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.topbar_spinner).getVisibility());
		assertFalse(dashboard.isFinishing());
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void theMallSpinnerSwitchesEveryTabAndTheScanAndWinButtonToThatMall() {
		View page = startDashboard();
		page.findViewById(R.id.tab_filter).performClick();
		AppRunner.idle();
		// A category is chosen first so that the filter tab has a list to switch when the mall
		// changes.
		pickCategory("Fashion");
		ImageView scanAndWin = (ImageView) dashboard.findViewById(R.id.topbar_button2);
		// The first mall's scan-and-win button is visible; after the switch below it becomes
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, scanAndWin.getVisibility());

		// Counted before the switch, so only cursors left open by the switch would change the
		// number.
		int open = AppRunner.openCursors();
		((Spinner) dashboard.findViewById(R.id.topbar_spinner)).setSelection(1);
		AppRunner.idle();
		assertEquals("Hilltop Mall", AppData.mallName);
		assertEquals(View.INVISIBLE, scanAndWin.getVisibility()); // Hilltop's campaign has ended
		assertEquals(open, AppRunner.openCursors()); // the campaign checks close their cursors
		// The Fashion choice survives the mall switch and now lists Hilltop's retailer.
		assertEquals(Arrays.asList("Denim Depot"), texts((ListView) page.findViewById(android.R.id.list), R.id.namewithoutOfIteTV));
		page.findViewById(R.id.tab_offers).performClick();
		AppRunner.idle();
		assertEquals(set("3 for 2 skincare", "Kids eat free"), set(texts((ListView) page.findViewById(R.id.listHeader), R.id.nameOfIteTV)));
		page.findViewById(R.id.tab_all).performClick();
		AppRunner.idle();
		ListView all = ((HeaderListView) page.findViewById(R.id.listHeader2)).getListView();
		assertEquals(Arrays.asList("Denim Depot", "Glow Pharmacy", "Pasta Place"), texts(all, R.id.namewithoutOfIteTV));
		page.findViewById(R.id.tab_events).performClick();
		AppRunner.idle();
		assertEquals(Arrays.asList("Farmers' Market"), texts((ListView) page.findViewById(android.R.id.list), R.id.nameOfIteTV));

		// The choice is kept: the next start opens that mall.
		DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The new activity reads the stored choice, so it opens on Hilltop without any selection
		// being made.
		AppRunner.idle();
		assertEquals("Hilltop Mall", AppData.mallName);
		assertEquals(1, ((Spinner) again.findViewById(R.id.topbar_spinner)).getSelectedItemPosition());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.topbar_button2).getVisibility());
	}

	@Test
	public void theSideMenuIsInTheDrawerAndItsEntriesOpenTheirScreens() {
		startDashboard();
		DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
		ViewGroup leftDrawer = (ViewGroup) dashboard.findViewById(R.id.left_drawer);
		// The side menu is the left drawer's first child.
		SlideLeftItem menu = (SlideLeftItem) leftDrawer.getChildAt(0);
		drawer.openDrawer(leftDrawer, false); // the slide animation runs in draw passes, which the host skips
		AppRunner.idle();
		assertTrue(drawer.isDrawerOpen(leftDrawer));

		EditText search = (EditText) menu.findViewById(R.id.searchET);
		ListView results = (ListView) menu.findViewById(R.id.listViewSliding);
		search.setText("s");
		AppRunner.idle();
		// While the search text is non-empty, the menu's other entries are hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.allHolderRL).getVisibility());
		click(results, "Summer Fashion Show");
		// The side menu's results open other screens than the top bar's do: an event has no
		// tableName, a retailer opens OfferDetailsActivity with "Retailers" and an offer opens
		// OfferWithNoListActivity with "Offers".
		open(EventDetailsActivity.class, "301", null);
		search.setText("c");
		AppRunner.idle();
		click(results, "Circuit Store");
		open(OfferDetailsActivity.class, "13", "Retailers");
		search.setText("f");
		AppRunner.idle();
		click(results, "Free muffin");
		open(OfferWithNoListActivity.class, "102", "Offers");
		search.setText("");
		AppRunner.idle();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.allHolderRL).getVisibility());

		assertEquals(View.VISIBLE, menu.findViewById(R.id.sliding_menu_scanandwin_LL).getVisibility());
		menu.findViewById(R.id.sliding_menu_scanandwin_LL).performClick();
		started(ScanAndWinDetailsActivity.class);
		menu.findViewById(R.id.sliding_menu_update_LL).performClick();
		// The update entry reuses the registration screen, telling it the mode through the "Type"
		// extra.
		assertEquals("Update", started(MemberRegistrationActivity.class).getStringExtra("Type"));
		menu.findViewById(R.id.myCard).performClick();
		// The card is shown as a dialog, not as a new screen, so it is read from the latest
		// dialog.
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		assertEquals("No Name", ((TextView) card.findViewById(R.id.textViewName)).getText().toString());
		assertEquals("xxxxxxx", ((TextView) card.findViewById(R.id.textViewCardName)).getText().toString());

		Spinner malls = (Spinner) menu.findViewById(R.id.sliding_spinner);
		malls.setSelection(1);
		AppRunner.idle();
		assertEquals("Hilltop Mall", AppData.mallName);
		// Choosing a mall in the menu also moves the top bar spinner to the same position.
		assertEquals(1, ((Spinner) dashboard.findViewById(R.id.topbar_spinner)).getSelectedItemPosition());
		// The menu hides its scan-and-win entry with GONE, while the top bar button uses
		// INVISIBLE.
		assertEquals(View.GONE, menu.findViewById(R.id.sliding_menu_scanandwin_LL).getVisibility());

		menu.findViewById(R.id.sliding_menu_appTour_LL).performClick();
		assertTrue(started(AppTourActivity.class).getBooleanExtra("fromT", false));
		// Opening the app tour from the menu finishes the dashboard.
		assertTrue(dashboard.isFinishing());
	}

	// ---- host helpers -------------------------------------------------------------------------

	/** Starts the dashboard of the stored mall and returns its Your Mall page. */
	private View startDashboard() {
		// setup() runs create, start and resume in order.
		controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard = controller.get();
		// Lets posted fragment work finish, so yourMall() below returns an attached fragment that
		// has a view.
		AppRunner.idle();
		return yourMall().getView();
	}

	/**
	 * Same flow as the category test, but it clicks the category by its name.
	 */
	private void pickCategory(String name) {
		dashboard.findViewById(R.id.dashboard_filterItemList_Spn).performClick();
		CategorySpinnerActivity categories = AppRunner.next(dashboard, CategorySpinnerActivity.class);
		AppRunner.idle();
		click((ListView) categories.findViewById(R.id.spinner_widget), name);
		controller.pause().resume();
		AppRunner.idle();
	}

	/** Starts the screen the dashboard asked for, as the host does, and checks what it was given. */
	private void open(Class<? extends android.app.Activity> expected, String id, String tableName) {
		Intent intent = started(expected);
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(tableName, intent.getStringExtra("tableName"));
		// Building the screen runs its startup with the given intent; the activity itself is not
		// kept.
		Robolectric.buildActivity(expected, intent).setup();
		AppRunner.idle();
	}

	private static void click(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// Passes the list's own position and item id, so the adapter's item click listener runs as
		// it would for a touch.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRunner.idle();
	}

	/** The toast shown since the last check. */
	private void assertToast(int text) {
		assertEquals(dashboard.getString(text), ShadowToast.getTextOfLatestToast());
		// Cleared so that the next check sees only later toasts; with no new toast, the latest
		// text is null and the check fails.
		ShadowToast.reset();
	}

	private BottomTab1_YourMallFragment yourMall() {
		// Read through a static field of DashboardActivity, so it points at the fragment of the
		// activity that set it most recently.
		return (BottomTab1_YourMallFragment) DashboardActivity.adapter.yourMallFragment;
	}

	private Intent started(Class<?> expected) {
		// Takes the next started activity off the queue, so each call consumes one intent.
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** What the offers and events badges show. */
	private static void assertBadges(View page, String offers, String events) {
		// tabpic1 is the offers icon and tabpic2 the events icon.
		assertEquals("offers badge", offers, badge((CircleNumberPictureView) page.findViewById(R.id.tabpic1)));
		assertEquals("events badge", events, badge((CircleNumberPictureView) page.findViewById(R.id.tabpic2)));
	}

	/** What the badge shows, read from what the icon draws. */
	private static String badge(CircleNumberPictureView icon) {
		// Each size is kept at least 1, because Bitmap.createBitmap rejects a width or height of
		// 0, as an icon that was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getWidth()), Math.max(1, icon.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.draw(canvas);
		org.robolectric.shadows.ShadowCanvas shadow = shadowOf(canvas);
		// onDraw draws only the number text, so the first text event is the badge; a count of 0 or
		// less draws no text, which reads as "".
		return shadow.getTextHistoryCount() == 0 ? "" : shadow.getDrawnTextEvent(0).text;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows that lack the view, or where it is not a TextView, are skipped; this lets the
			// same All list give header letters for headerTEXT and names for the name id.
			View text = id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id);
			if (text instanceof TextView)
				out.add(((TextView) text).getText().toString());
		}
		return out;
	}

	private static View row(ListView list, String text) {
		// Returns the first child whose tree holds a TextView with exactly this text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (contains(list.getChildAt(i), text))
				return list.getChildAt(i);
		throw new AssertionError("no row \"" + text + "\"");
	}

	private static boolean contains(View view, String text) {
		// Matches the whole text exactly, not a part of it, searching the tree depth-first.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().equals(text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (contains(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static TreeSet<String> set(String... s) {
		// A TreeSet makes the comparison ignore order, but duplicates merge: two rows with the
		// same name would count as one.
		return new TreeSet<String>(Arrays.asList(s));
	}

	private static TreeSet<String> set(List<String> s) {
		return new TreeSet<String>(s);
	}
}
