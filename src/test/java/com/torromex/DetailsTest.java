/*
 * Drives the app's detail screens under Robolectric and checks what they show and which intents
 * they start: the favourites page, the offer dialog, the event and retailer screens, and the
 * screens the side-menu search opens. Each test starts from the state setUp prepares, builds a
 * DashboardActivity, then finds lists by their adapter class and rows by their visible text.
 * rows() lays a list out 20000 px tall so that every row exists as a child before it is searched.
 * Background work such as image loading, registration and the redemption response is awaited by
 * polling against a 10-second deadline, idling the main looper and sleeping 20 ms each round. Each
 * share check pops the activity's next started intent, so every share click must be followed by
 * its own assertShared before the next click.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.torromex.adapter.Bottomtab2_FavouritesAdapter;
import com.torromex.adapter.Toptab1_OffersAdapter;
import com.torromex.adapter.Toptab2_EventsAdapter;
import com.torromex.adapter.Toptab3_RetailerAdapter;
import com.torromex.asynctask.Registration;
import com.torromex.db.DbHelper;
import com.torromex.mobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Favourites page and the detail screens of offers, events and retailers, with sharing. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void setUp() {
		AppRunner.reset();
		// Mall position 0 is chosen before any test builds its dashboard, so the names, ids and
		// links asserted below are those of this mall's synced data.
		AppRunner.syncAndChooseMall(0); // Riverside Centre
	}

	@Test
	public void favouritesPageShowsStarredItemsByNameOpensThemAndAStarRemovesThem() {
		// setup() takes the activity through create, start and resume, so the Your mall tabs and
		// the favourites list already exist.
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		ListView favourites = list(dashboard, Bottomtab2_FavouritesAdapter.class);
		// With nothing starred, texts() collects every visible text of every row, and the whole
		// list yields just the empty-state message.
		assertEquals(Arrays.asList("You have no favourites yet. Tap a star to add one."), texts(favourites));

		// Star an offer, an event and a retailer on the Your mall page's tabs.
		row(list(dashboard, Toptab1_OffersAdapter.class), "Student Tuesdays").findViewById(R.id.offerStarIv).performClick();
		dashboard.findViewById(R.id.tab_events).performClick();
		// Idling after the tab switch lets the events list fill in before list() searches for it;
		// list() fails if no list with that adapter class is found.
		AppRunner.idle();
		row(list(dashboard, Toptab2_EventsAdapter.class), "Late-night shopping").findViewById(R.id.featuredEvent_Favourites).performClick();
		dashboard.findViewById(R.id.tab_all).performClick();
		AppRunner.idle();
		row(list(dashboard, Toptab3_RetailerAdapter.class), "Bean There Cafe").findViewById(R.id.retailar_starIV).performClick();

		dashboard.findViewById(R.id.dashboard_favorites_LL).performClick();
		AppRunner.idle();
		// The expected order is by name, not the order in which the stars were tapped (offer,
		// event, retailer).
		assertEquals(Arrays.asList("Bean There Cafe", "Late-night shopping", "Student Tuesdays"), names(favourites));

		row(favourites, "Bean There Cafe").performClick();
		// A retailer row starts an activity; AppRunner.next returns it, and its intent carries the
		// item's id as the string extra "id".
		assertEquals("12", AppRunner.next(dashboard, RetailerDetailsActivity.class).getIntent().getStringExtra("id"));
		row(favourites, "Late-night shopping").performClick();
		assertEquals("302", AppRunner.next(dashboard, EventDetailsActivity.class).getIntent().getStringExtra("id"));
		// An offer row opens a dialog instead of a screen, so the looper is idled before the
		// latest dialog is read.
		row(favourites, "Student Tuesdays").performClick();
		AppRunner.idle();
		assertEquals("Student Tuesdays", text(ShadowDialog.getLatestDialog(), R.id.nameOfIteTV));
		ShadowDialog.getLatestDialog().dismiss();
		AppRunner.idle();

		// Each row type keeps the star id of its own Your mall layout, and a tap on it removes the
		// item at once; names() needs no extra idle because rows() idles first.
		row(favourites, "Late-night shopping").findViewById(R.id.featuredEvent_Favourites).performClick();
		assertEquals(Arrays.asList("Bean There Cafe", "Student Tuesdays"), names(favourites));
		row(favourites, "Student Tuesdays").findViewById(R.id.offerStarIv).performClick();
		assertEquals(Arrays.asList("Bean There Cafe"), names(favourites));
		row(favourites, "Bean There Cafe").findViewById(R.id.retailar_starIV).performClick();
		// Once the last item is removed, the empty-state message comes back.
		assertEquals(Arrays.asList("You have no favourites yet. Tap a star to add one."), texts(favourites));
	}

	@Test
	public void offerDialogShowsTheOfferSharesItsLinkAndClosingRefreshesTheOffersList() {
		// Both share apps are installed before the dialog opens; the reopening at the end shows
		// that the icons' visibility follows which packages are present when the dialog is shown.
		install("com.facebook.katana");
		install("com.twitter.android");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		ListView offers = list(dashboard, Toptab1_OffersAdapter.class);
		row(offers, "Free muffin").performClick();
		AppRunner.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Free muffin", text(dialog, R.id.nameOfIteTV));
		assertEquals("A free muffin with any large coffee.", text(dialog, R.id.offerTV));
		assertLoaded((ImageView) dialog.findViewById(R.id.offersIV));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.offerShareFacebookIV).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.offerShareTwitterIV).getVisibility());

		// The Twitter share is checked for its package; the Facebook share after it passes null,
		// so only the action and the link are checked.
		dialog.findViewById(R.id.offerShareTwitterIV).performClick();
		assertShared(dashboard, "com.twitter.android", "https://www.example.com/offers/102");
		dialog.findViewById(R.id.offerShareFacebookIV).performClick();
		assertShared(dashboard, null, "https://www.example.com/offers/102");

		// Starring in the dialog shows the toast at once, but the row behind keeps its off icon
		// until the dialog is dismissed and the looper idles.
		dialog.findViewById(R.id.offerStarIv).performClick();
		assertEquals(dashboard.getString(R.string.addFavouriteToast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.feed_view_tabicon_favourite_off, res(row(offers, "Free muffin").findViewById(R.id.offerStarIv)));
		dialog.dismiss();
		AppRunner.idle();
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(row(offers, "Free muffin").findViewById(R.id.offerStarIv)));

		// Without the apps, their icons stay hidden.
		shadowOf(dashboard.getPackageManager()).removePackage("com.facebook.katana");
		shadowOf(dashboard.getPackageManager()).removePackage("com.twitter.android");
		row(offers, "Free muffin").performClick();
		AppRunner.idle();
		dialog = ShadowDialog.getLatestDialog();
		// With the packages removed, the icons are INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.offerShareFacebookIV).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.offerShareTwitterIV).getVisibility());
	}

	@Test
	public void eventDetailsShowTheEventTheStarUpdatesTheListAndBothSharesCarryTheLink() {
		install("com.twitter.android");
		// The stand-in sends one text for both networks; give Twitter its own so that the
		// Facebook share shows which one it carries.
		DbHelper.getInstance(AppRunner.app()).MyDB().execSQL("update events set twitter_description_final = 'Tweet text' where events_id = 302");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.findViewById(R.id.tab_events).performClick();
		AppRunner.idle();
		ListView events = list(dashboard, Toptab2_EventsAdapter.class);
		row(events, "Late-night shopping").performClick();
		EventDetailsActivity event = AppRunner.next(dashboard, EventDetailsActivity.class);

		assertEquals("Late-night shopping", text(event, R.id.details_nameOfIteTV));
		// The description goes into a WebView as HTML, and the shadow keeps the data of its last
		// loadData call.
		assertEquals("<p>Most stores stay open late on Thursdays.</p>",
				shadowOf((WebView) event.findViewById(R.id.featured_eventsdetails)).getLastLoadData().data);
		assertLoaded((ImageView) event.findViewById(R.id.imageViewbg));

		event.findViewById(R.id.favouritesStar).performClick();
		assertEquals(event.getString(R.string.addFavouriteToast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(event.findViewById(R.id.favouritesStar)));
		// The UPDATE broadcast refreshed the events list behind.
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(row(events, "Late-night shopping").findViewById(R.id.featuredEvent_Favourites)));

		event.findViewById(R.id.twitterSharBTN).performClick();
		assertShared(event, "com.twitter.android", "https://www.example.com/events/302");
		event.findViewById(R.id.faceBookShareBTN).performClick();
		Intent facebook = assertShared(event, null, "https://www.example.com/events/302");
		// The Facebook text begins with the event's own description, not with the text written for
		// Twitter above.
		assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).startsWith("Open until 22:00 every Thursday this month."));
	}

	@Test
	public void retailerDetailsShowTheRetailerItsLinkStarAndOffers() {
		install("com.twitter.android");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.findViewById(R.id.tab_all).performClick();
		AppRunner.idle();
		ListView all = list(dashboard, Toptab3_RetailerAdapter.class);
		// Touches are sent to the parent of the quick-scroll view, which holds both the strip and
		// the list, so both receive them.
		ViewGroup allView = (ViewGroup) dashboard.findViewById(R.id.quickscroll2).getParent();

		// A finger low down on the quick-scroll strip at the list's right edge scrolls to the last row
		// and shows its letter until it lifts.
		touch(allView, allView.getWidth() - 1, allView.getHeight() - 1, MotionEvent.ACTION_DOWN);
		PopupWindow letter = shadowOf(AppRunner.app()).getLatestPopupWindow();
		assertTrue(letter.isShowing());
		assertEquals("U", ((TextView) letter.getContentView()).getText().toString());
		touch(allView, allView.getWidth() - 1, allView.getHeight() - 1, MotionEvent.ACTION_UP);
		assertFalse(letter.isShowing());
		// After the finger lifts, the list has scrolled so that its last row is visible.
		assertEquals(all.getCount() - 1, all.getLastVisiblePosition());

		// A tap in the middle of a row, as a finger gives it, opens that row's retailer.
		View row = all.getChildAt(all.getChildCount() - 1);
		assertTrue(allTexts(row).contains("Urban Threads"));
		// Window positions are subtracted to turn the row's centre into allView coordinates; for
		// example, a 1080x120 row at window (0, 900) inside a view at (0, 200) gives x = 540 and y
		// = 760.
		int[] rowAt = new int[2], viewAt = new int[2];
		row.getLocationInWindow(rowAt);
		allView.getLocationInWindow(viewAt);
		float x = rowAt[0] - viewAt[0] + row.getWidth() / 2f, y = rowAt[1] - viewAt[1] + row.getHeight() / 2f;
		// DOWN and then UP at the same point, each followed by touch()'s 100 ms idle, is read as a
		// tap rather than a drag.
		touch(allView, x, y, MotionEvent.ACTION_DOWN);
		touch(allView, x, y, MotionEvent.ACTION_UP);
		RetailerDetailsActivity retailer = AppRunner.next(dashboard, RetailerDetailsActivity.class);

		assertEquals("Urban Threads", text(retailer, R.id.details_nameOfIteTV));
		assertEquals("Ground Floor", text(retailer, R.id.offerFloorTV));
		assertEquals("020 7946 0101", text(retailer, R.id.offerPhponeNoTV));
		assertEquals("Casual and smart clothing.", text(retailer, R.id.descrioptionTV));
		assertLoaded((ImageView) retailer.findViewById(R.id.offerImageTagTV));
		// The web link opens an ACTION_VIEW intent whose data is the retailer's own URL.
		retailer.findViewById(R.id.offerMallWebLinkTV).performClick();
		Intent web = shadowOf(retailer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/urbanthreads", web.getDataString());

		retailer.findViewById(R.id.favouritesIV).performClick();
		assertEquals(retailer.getString(R.string.addFavouriteToast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(retailer.findViewById(R.id.favouritesIV)));

		// addOffers gets one inflated child per offer of the retailer; this retailer has exactly
		// one.
		ViewGroup offers = (ViewGroup) retailer.findViewById(R.id.addOffers);
		assertEquals(1, offers.getChildCount());
		View offer = offers.getChildAt(0);
		assertEquals("Show this offer for 20% off all jackets.", ((TextView) offer.findViewById(R.id.offerTV)).getText().toString());
		offer.findViewById(R.id.offerStarIv).performClick();
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(offer.findViewById(R.id.offerStarIv)));
		offer.findViewById(R.id.offerShareTwitterIV).performClick();
		assertShared(retailer, "com.twitter.android", "https://www.example.com/offers/101");
		// Tapping the offer row opens the offer dialog, and its star is already on because the
		// row's star was tapped above.
		offer.performClick();
		AppRunner.idle();
		assertEquals("20% off jackets", text(ShadowDialog.getLatestDialog(), R.id.nameOfIteTV));
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(ShadowDialog.getLatestDialog().findViewById(R.id.offerStarIv)));
	}

	@Test
	public void offerScreenFromTheSideMenuSearchShowsTheOfferSharesAndRedeemsWithTheCard() {
		install("com.facebook.katana");
		install("com.twitter.android");
		// The member is registered before the dashboard is built, so that Redeem finds a card in
		// UserDetails.
		register("Ann", "Example");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		OfferWithNoListActivity offer = searchSideMenu(dashboard, "Free", "Free muffin", OfferWithNoListActivity.class);

		assertEquals("Free muffin", text(offer, R.id.details_nameOfIteTV));
		assertEquals("A free muffin with any large coffee.", text(offer, R.id.offerTextTV));
		assertLoaded((ImageView) offer.findViewById(R.id.offerImageTagTV));

		// The screen has two separate stars with different drawables: offerfafouriteIV switches to
		// the offer-details icon and favouritesIV to the feed-view icon.
		offer.findViewById(R.id.offerfafouriteIV).performClick();
		assertEquals(offer.getString(R.string.addFavouriteToast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.details_view_icon_fav_offer_on, res(offer.findViewById(R.id.offerfafouriteIV)));
		offer.findViewById(R.id.favouritesIV).performClick();
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(offer.findViewById(R.id.favouritesIV)));

		offer.findViewById(R.id.offerShareTwitterIV).performClick();
		assertShared(offer, "com.twitter.android", "https://www.example.com/offers/102");
		offer.findViewById(R.id.offerShareFacebookIV).performClick();
		// Unlike the dialog test, the Facebook share here is also checked for the target package.
		assertShared(offer, "com.facebook.katana", "https://www.example.com/offers/102");

		assertRedeems(offer, offer.findViewById(R.id.offerRedeemBTN), "Ann Example");
	}

	@Test
	public void retailerScreenFromTheSideMenuSearchShowsTheRetailerAndARowForEachOffer() {
		install("com.twitter.android");
		register("Bob", "Sample");
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Typing "Circ" brings up the retailer, and the screen it opens is an
		// OfferDetailsActivity.
		OfferDetailsActivity retailer = searchSideMenu(dashboard, "Circ", "Circuit Store", OfferDetailsActivity.class);

		assertEquals("Circuit Store", text(retailer, R.id.details_nameOfIteTV));
		assertEquals("First Floor", text(retailer, R.id.offerFloorTV));
		assertEquals("020 7946 0103", text(retailer, R.id.offerPhponeNoTV));
		assertEquals("Phones, laptops and repairs.", text(retailer, R.id.descrioptionTV));
		assertLoaded((ImageView) retailer.findViewById(R.id.offerImageTagTV));
		retailer.findViewById(R.id.favouritesIV).performClick();
		assertEquals(R.drawable.feed_view_tabicon_favourite_on, res(retailer.findViewById(R.id.favouritesIV)));

		ViewGroup offers = (ViewGroup) retailer.findViewById(R.id.addOffers);
		assertEquals(1, offers.getChildCount());
		View offer = offers.getChildAt(0);
		// The offer rows on this screen use offerTextTV and offerFafouriteIV, not the offerTV and
		// offerStarIv ids of RetailerDetailsActivity.
		assertEquals("10% off accessories for students on Tuesdays.", ((TextView) offer.findViewById(R.id.offerTextTV)).getText().toString());
		offer.findViewById(R.id.offerFafouriteIV).performClick();
		assertEquals(retailer.getString(R.string.addFavouriteToast), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.details_view_icon_fav_offer_on, res(offer.findViewById(R.id.offerFafouriteIV)));
		offer.findViewById(R.id.offerShareTwitterIV).performClick();
		assertShared(retailer, "com.twitter.android", "https://www.example.com/offers/103");
		offer.findViewById(R.id.offerShareFacebookIV).performClick();
		assertShared(retailer, "com.facebook.katana", "https://www.example.com/offers/103");

		assertRedeems(retailer, offer.findViewById(R.id.offerRedeemBTN), "Bob Sample");
	}

	// ---- helpers ----

	/** A finger's touch event at (x, y) in the view, then what the host runs until the next frame. */
	private static void touch(View view, float x, float y, int action) {
		// Down time and event time are the same, with meta state 0, as for a single fresh finger
		// event.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Advancing the main looper's clock by 100 ms runs whatever the view posted with a delay
		// up to then, before the next event comes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Types into the side menu's search and taps the result with this name. */
	static <T extends Activity> T searchSideMenu(DashboardActivity dashboard, String typed, String name, Class<T> screen) {
		// The drawer's first child is the menu layout that holds both the search field and the
		// results list.
		ViewGroup menu = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.left_drawer)).getChildAt(0);
		((TextView) menu.findViewById(R.id.searchET)).setText(typed);
		ListView results = (ListView) menu.findViewById(R.id.listViewSliding);
		// row() idles and lays the results out before searching, so results produced by the typed
		// text are in place.
		View result = row(results, name);
		int position = results.getPositionForView(result);
		// The click carries the row's real position and id, so the list's item listener gets the
		// same arguments as it would from a tap.
		results.performItemClick(result, position, results.getItemIdAtPosition(position));
		return AppRunner.next(dashboard, screen);
	}

	/** Registers a new member, as the registration screen does, so that Redeem has a card. */
	static void register(String forename, String surname) {
		// A bare host activity gives Registration a context to work in and an activity to finish.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The nanoTime in the address gives each call a different e-mail.
		new Registration("Ms", forename, surname, "h5." + System.nanoTime() + "@example.com",
				"17/05/1990", null, "501", DbHelper.getInstance(host), host, null, null).execute();
		// Completion is detected by the host finishing; each round idles so results posted to the
		// main thread can run, for up to 10 seconds.
		long until = System.currentTimeMillis() + 10000;
		while (!host.isFinishing() && System.currentTimeMillis() < until) {
			AppRunner.idle();
			AppRunner.sleep(20);
		}
		assertTrue("registration did not finish", host.isFinishing());
	}

	/** Redeem shows the member's card and posts the redemption, which the server accepts. */
	static void assertRedeems(Activity screen, View redeem, String memberName) {
		// The card shown by Redeem is expected to equal the stored user_id; with no registered
		// member, moveToFirst finds no row and getString fails.
		Cursor member = DbHelper.getInstance(screen).MyDB().rawQuery("select user_id from UserDetails", null);
		member.moveToFirst();
		String card = member.getString(0);
		member.close();
		// Logs are cleared so that the only "Http Response:" entry comes from this redemption.
		ShadowLog.clear();
		redeem.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(memberName, text(dialog, R.id.textViewName));
		assertEquals(card, text(dialog, R.id.textViewCardName));
		long until = System.currentTimeMillis() + 10000;
		// This loop only sleeps and never idles, so the response is waited for from the background
		// work that logs it.
		while (ShadowLog.getLogsForTag("Http Response:").isEmpty() && System.currentTimeMillis() < until)
			AppRunner.sleep(20);
		// If no response arrived within 10 seconds, get(0) throws instead of failing the
		// assertion.
		String answer = ShadowLog.getLogsForTag("Http Response:").get(0).msg;
		// The check looks for this exact JSON fragment, spacing included, and the failure message
		// is the whole response.
		assertTrue(answer, answer.contains("\"ResultCode\": \"1\""));
	}

	/** The activity started a text share (ACTION_SEND) to this app (null: any) carrying this link. */
	static Intent assertShared(Activity from, String app, String link) {
		// getNextStartedActivity removes the intent from the queue, and null means nothing was
		// started since the last call.
		Intent share = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was shared", share);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		if (app != null)
			assertEquals(app, share.getPackage());
		// The failure message is the shared text itself, so a missing link shows what was sent.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
		return share;
	}

	/** Waits until the image loader has put a picture from the server into this view. */
	static void assertLoaded(ImageView view) {
		long until = System.currentTimeMillis() + 10000;
		// Both tests are needed: a placeholder set from a resource may also be a BitmapDrawable,
		// but it has a positive resource id.
		while (!(view.getDrawable() instanceof BitmapDrawable && res(view) <= 0)
				&& System.currentTimeMillis() < until) {
			AppRunner.idle();
			AppRunner.sleep(20);
		}
		assertTrue("no image loaded", view.getDrawable() instanceof BitmapDrawable && res(view) <= 0);
	}

	/** The drawable resource an ImageView shows (none, -1, for a picture loaded from the server). */
	static int res(View view) {
		// The view must be an ImageView, or the cast throws.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The ListView of this activity whose adapter is of this class. */
	static ListView list(Activity activity, Class<? extends ListAdapter> adapterClass) {
		ListView found = findList(activity.getWindow().getDecorView(), adapterClass);
		assertNotNull("no list with a " + adapterClass.getSimpleName(), found);
		return found;
	}

	/**
	 * Searches depth-first and returns the first matching list in child order, or null.
	 */
	private static ListView findList(View v, Class<?> adapterClass) {
		// Lists with headers or footers wrap their adapter in a WrapperListAdapter, so the wrapped
		// adapter is the one compared.
		if (v instanceof ListView && adapterClass.isInstance(unwrap(((ListView) v).getAdapter())))
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) v).getChildAt(i), adapterClass);
				if (found != null)
					return found;
			}
		return null;
	}

	private static ListAdapter unwrap(ListAdapter a) {
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	/** Lays the list out tall enough for every row and returns its rows. */
	static List<View> rows(ListView list) {
		// A ListView only creates children for rows that fit, so it is measured and laid out at an
		// exact 1080x20000 to make every row a child; any rows beyond 20000 px would still be
		// missing.
		AppRunner.idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	/** The row holding a TextView with this text. */
	static View row(ListView list, String text) {
		for (View row : rows(list))
			if (allTexts(row).contains(text))
				return row;
		throw new AssertionError("no row '" + text + "' in " + texts(list));
	}

	/** The name of each row (its first text). */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Rows with no visible text are skipped, and the name is the first text in depth-first
		// order.
		for (View row : rows(list))
			if (!allTexts(row).isEmpty())
				names.add(allTexts(row).get(0));
		return names;
	}

	/**
	 * All visible, non-empty texts of all rows, in row order and then depth-first order within
	 * each row.
	 */
	static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list))
			texts.addAll(allTexts(row));
		return texts;
	}

	private static List<String> allTexts(View v) {
		List<String> texts = new ArrayList<String>();
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// still counts.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
		return texts;
	}

	static String text(Dialog dialog, int id) {
		// The id must name a TextView in the dialog, or the cast or the getText call fails.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void install(String packageName) {
		// A minimal package record whose application info carries the same name is enough for the
		// package manager to list the package as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(AppRunner.app().getPackageManager()).installPackage(info);
	}
}
