/*
 * Checks each tab of the mall information screen, the contact, map and social icons, the floor
 * plans and opening hours, for both synced malls, and how closing the screen returns to the
 * dashboard. Every test syncs, chooses a mall by position and builds a dashboard before doing
 * anything else, and most open the screen through the arrow button. tab() clicks a tab and idles
 * so its content is filled before it is read. AppData.mallName is global state that the screen
 * reads: one test overwrites it to show tabs with no matching details. The two close tests differ
 * in whether the dashboard is still open under the screen when it closes.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torromex.helper.AppData;
import com.torromex.inappurls.ProjectUrls;
import com.torromex.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mall information screen opened from the dashboard, on synced data for the two stand-in malls. */
@RunWith(RobolectricTestRunner.class)
public class MallInfoTest {

	/**
	 * Positions in the synced mall list, as passed to syncAndChooseMall.
	 */
	private static final int RIVERSIDE = 0, HILLTOP = 1;

	@Before
	public void setUp() {
		AppRunner.reset();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void infoTabShowsContactsAndSocialIconsAndOpensMailAndWebsite() {
		MallInfoActivity info = openMallInfo(RIVERSIDE);

		assertEquals("Riverside Centre", text(info, R.id.mallInformation_topTitleTV));
		assertEquals("1 River Walk, London SE1 9XX", text(info, R.id.mallAddressTv));
		assertEquals("020 7946 0001", text(info, R.id.mallTelephone));
		assertEquals("info@riverside.example.com", text(info, R.id.mallEmail));
		// Facebook, Twitter, Google+ and Instagram side by side, 55dp apart at density 1.5.
		int[] icons = { R.id.social1, R.id.social2, R.id.social4, R.id.social3 }, leftMargins = { 0, 82, 165, 247 };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(View.VISIBLE, info.findViewById(icons[i]).getVisibility());
			assertEquals(leftMargins[i], ((ViewGroup.MarginLayoutParams) info.findViewById(icons[i]).getLayoutParams()).leftMargin);
		}

		info.findViewById(R.id.mallEmail).performClick();
		// The e-mail click starts a chooser, and the ACTION_SEND it wraps travels as EXTRA_INTENT.
		Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("info@riverside.example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		info.findViewById(R.id.mallWebsite).performClick();
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.shopcentre.example/riverside-centre", text(info, R.id.mallWebsite));
		// The URL opened is the same as the one shown in the website field.
		assertEquals(text(info, R.id.mallWebsite), web.getDataString());
	}

	@Test
	public void openingHoursTabShowsEachDayAndTheSpecialOpening() {
		MallInfoActivity info = openMallInfo(RIVERSIDE);
		tab(info, R.id.openingHoursRL);

		assertEquals("9:00 - 20:00", text(info, R.id.mondayTime));
		assertEquals("9:00 - 21:00", text(info, R.id.fridayTime));
		assertEquals("9:00 - 19:00", text(info, R.id.saturdayTime));
		assertEquals("11:00 - 17:00", text(info, R.id.sundayTime));
		assertEquals("Bank holidays: 10:00 - 16:00. All dates", text(info, R.id.spicalTv));

		// A mall whose details row is gone (renamed by a sync since it was chosen) shows its tabs empty.
		AppData.mallName = "Riverside Centre (old name)";
		tab(info, R.id.clickMalldetailsRL);
		assertEquals("Riverside Centre (old name)", text(info, R.id.mallInformation_topTitleTV));
		assertEquals("", text(info, R.id.mallAddressTv));
		tab(info, R.id.openingHoursRL);
		assertEquals("", text(info, R.id.mondayTime));
	}

	@Test
	public void floorPlanTabHasATabPerPlanAndLoadsTheTappedPlan() {
		MallInfoActivity info = openMallInfo(RIVERSIDE);
		tab(info, R.id.clickFloorPlanRL);

		ViewGroup tabs = floorTabs(info);
		// Two plans give two tabs, and the plan loaded at first is the first tab's plan.
		assertEquals(2, tabs.getChildCount());
		assertEquals("First Floor", text(tabs.getChildAt(0), R.id.floorNameTV));
		assertEquals("Ground Floor", text(tabs.getChildAt(1), R.id.floorNameTV));
		WebView plan = (WebView) info.findViewById(R.id.webView);
		assertEquals(ProjectUrls.imageMainPath + "/images/floorplans/riverside-1.png", shadowOf(plan).getLastLoadedUrl());

		// Tapping the second tab loads that plan's image into the same WebView.
		tabs.getChildAt(1).performClick();
		assertEquals(ProjectUrls.imageMainPath + "/images/floorplans/riverside-0.png", shadowOf(plan).getLastLoadedUrl());
	}

	@Test
	public void mapTabMarksTheMallAndDirectionsOpenItsPosition() {
		MallInfoActivity info = openMallInfo(RIVERSIDE);
		tab(info, R.id.mapRL);

		// The map container's first child holds text giving the marker's name and coordinates.
		assertTrue(mapText(info).contains("Riverside Centre (51.5055,-0.0865)"));
		info.findViewById(R.id.mapDirectionButton).performClick();
		Intent directions = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions URL puts the same coordinates into its daddr parameter.
		assertEquals("http://maps.google.com/maps?daddr=51.5055,-0.0865", directions.getDataString());
	}

	@Test
	public void everyTabShowsTheSecondMallsOwnDetails() {
		MallInfoActivity info = openMallInfo(HILLTOP);

		assertEquals("Hilltop Mall", text(info, R.id.mallInformation_topTitleTV));
		assertEquals("Summit Road, Manchester M1 1XX", text(info, R.id.mallAddressTv));
		for (int id : new int[] { R.id.social1, R.id.social2, R.id.social3, R.id.social4 })
			assertFalse(info.findViewById(id).getVisibility() == View.VISIBLE);

		tab(info, R.id.openingHoursRL);
		assertEquals("10:00 - 18:00", text(info, R.id.mondayTime));
		// A day with no hours is hidden (GONE) rather than shown empty.
		assertEquals(View.GONE, info.findViewById(R.id.sundayTime).getVisibility());
		assertEquals("No Special Opening.", text(info, R.id.spicalTv));

		tab(info, R.id.clickFloorPlanRL);
		assertEquals(1, floorTabs(info).getChildCount());
		assertEquals("Main Level", text(floorTabs(info).getChildAt(0), R.id.floorNameTV));

		tab(info, R.id.mapRL);
		assertTrue(mapText(info).contains("Hilltop Mall (53.4808,-2.2426)"));
		assertFalse(mapText(info).contains("Riverside"));
	}

	@Test
	public void closeAfterTheArrowReturnsToTheOpenDashboard() {
		DashboardActivity dashboard = dashboardOf(HILLTOP);
		dashboard.findViewById(R.id.topbar_button4).performClick();
		MallInfoActivity info = AppRunner.next(dashboard, MallInfoActivity.class);

		info.findViewById(R.id.btnCloseMall).performClick();
		// Closing finishes only the information screen; the dashboard under it stays open.
		assertTrue(info.isFinishing());
		assertFalse(dashboard.isFinishing());
		// The dashboard below comes back; no second one is started.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void closeAfterADownwardFlingBringsBackTheDashboard() {
		DashboardActivity dashboard = dashboardOf(HILLTOP);
		// A fling from y=2 to y=300 opens the screen by a different route, and here the dashboard
		// finishes itself.
		fling(dashboard, 2, 300);
		assertTrue(dashboard.isFinishing());
		MallInfoActivity info = AppRunner.next(dashboard, MallInfoActivity.class);

		info.findViewById(R.id.btnCloseMall).performClick();
		assertTrue(info.isFinishing());
		// With no dashboard left below, closing has to start a new one, and it keeps the mall
		// chosen earlier.
		AppRunner.next(info, DashboardActivity.class);
		assertEquals("Hilltop Mall", AppData.mallName);
	}

	// --- helpers ---

	private static DashboardActivity dashboardOf(int position) {
		// The mall has to be synced and chosen before the dashboard is built, since the dashboard
		// reads it.
		AppRunner.syncAndChooseMall(position);
		return Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	/** The user's way in: the dashboard's arrow button. */
	private static MallInfoActivity openMallInfo(int position) {
		DashboardActivity dashboard = dashboardOf(position);
		dashboard.findViewById(R.id.topbar_button4).performClick();
		MallInfoActivity info = AppRunner.next(dashboard, MallInfoActivity.class);
		// Idling lets the first tab's content fill in before any test reads it.
		AppRunner.idle();
		return info;
	}

	private static void tab(MallInfoActivity info, int tabId) {
		info.findViewById(tabId).performClick();
		AppRunner.idle();
	}

	private static ViewGroup floorTabs(MallInfoActivity info) {
		// The scroll view's single child holds one tab per floor plan.
		return (ViewGroup) ((ViewGroup) info.findViewById(R.id.horizontalScrollView)).getChildAt(0);
	}

	private static String mapText(MallInfoActivity info) {
		// The map container's first child is a TextView.
		return ((TextView) ((ViewGroup) info.findViewById(R.id.map)).getChildAt(0)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A finger drawn down the dashboard from y=from to y=to within 100 ms, as the window hands it
	 * over; it starts on the top bar's free edge.
	 */
	private static void fling(Activity activity, float from, float to) {
		// All events share one down time, so they form a single gesture.
		long down = SystemClock.uptimeMillis();
		float x = 150;
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		// Four moves 25 ms apart cover a quarter of the distance each; for 2 to 300 that is y =
		// 76.5, 151, 225.5 and 300, followed by UP at 100 ms.
		for (int i = 1; i <= 4; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 25 * i, MotionEvent.ACTION_MOVE, x,
					from + (to - from) * i / 4, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, to, 0));
		AppRunner.idle();
	}
}
