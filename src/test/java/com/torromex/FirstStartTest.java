/*
 * Walks a fresh start from the splash through the tour, the loading screen and the mall list to
 * the dashboard, then checks that a second start goes straight to the stored mall. Each step takes
 * the activity the previous one started from AppRunner.next. The first run is linked to the second
 * only through what it stores: the "doneTour" flag and the mall position.
 */
package com.torromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, from the splash to the dashboard of the chosen mall. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Before
	public void setUp() {
		AppRunner.reset();
	}

	@Test
	public void firstStartGoesThroughTourLoadingAndMallPickerToTheChosenMall() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// One second of main-looper time lets the splash's delayed start of the next screen run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppTourActivity tour = AppRunner.next(splash, AppTourActivity.class);

		ViewPager pager = (ViewPager) tour.findViewById(R.id.pagerMallInformation);
		assertEquals(7, pager.getAdapter().getCount());
		// Turning the device rebuilds the shown page.
		AppTourActivity turned = Robolectric.buildActivity(AppTourActivity.class, tour.getIntent()).setup().recreate().get();
		assertEquals("1. " + turned.getString(R.string.welcome),
				((TextView) turned.findViewById(R.id.textView_inflater_apptour_header)).getText().toString());
		tour.findViewById(R.id.button_skip).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("doneTour", false));

		LoadingActivity loading = AppRunner.next(tour, LoadingActivity.class);
		// The loading screen moves on to mall selection only once the service it started has run.
		AppRunner.runStartedService();
		SelectMallActivity select = AppRunner.next(loading, SelectMallActivity.class);

		ListView malls = (ListView) select.findViewById(R.id.selectMallList);
		assertEquals(2, malls.getAdapter().getCount());
		// Choosing the second mall (position 1, id 1) sets both the global mall name and the
		// stored position.
		malls.performItemClick(malls.getChildAt(1), 1, 1);
		DashboardActivity dashboard = AppRunner.next(select, DashboardActivity.class);
		assertEquals("Hilltop Mall", AppData.mallName);
		assertEquals(1, new Prefs(dashboard).getMallPosition());

		// A later start opens the dashboard of the stored mall.
		splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppRunner.next(splash, DashboardActivity.class);
		assertEquals("Hilltop Mall", AppData.mallName);
	}
}
