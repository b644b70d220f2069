package com.torromex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/**
 * Plays the host's part for the tests: runs the LoaderService that the app starts, waits for its
 * sync against the stand-in content server, and starts the activities the app asks for.
 */
class AppRunner {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new user's process starts with the app's static state empty; Robolectric keeps one class
	 * loader for all tests, so this clears what earlier tests left (the open database of an older
	 * test, the broadcast receivers of older screens, the fragments' static adapters, the chosen
	 * mall and category, the loader's status).
	 */
	static void reset() {
		DbHelper old = (DbHelper) getStatic(DbHelper.class, "instance");
		if (old != null)
			old.close();
		setStatic(DbHelper.class, "instance", null);
		setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		setStatic(com.torromex.fragment.Toptab1_OffersFragment.class, "adapter", null);
		setStatic(com.torromex.fragment.Toptab2_EventsFragment.class, "adapter", null);
		setStatic(com.torromex.fragment.Toptab3_RetailersFragment.class, "AllRetailAdapter", null);
		setStatic(com.torromex.fragment.Toptab4_FilterFragment.class, "adapter", null);
		setStatic(com.torromex.fragment.BottomTab2_FavouritesFragment.class, "adapter", null);
		AppData.catagoryId = "-1";
		AppData.spinnerSelectionPosition = -1;
		AppData.mallId = "";
		AppData.mallName = "";
		LoaderService.status = 0;
		LoaderService.setLoadingInterface(null);
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
	}

	/** Runs the LoaderService start the app asked for last and waits until its sync ends. */
	static void runStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null)
			throw new AssertionError("no service was started");
		LoaderService service = Robolectric.buildService(LoaderService.class, intent).create().get();
		service.onHandleIntent(intent);
		long until = System.currentTimeMillis() + 30000;
		while (LoaderService.status == LoaderService.LOADING_STATUS_LOADING && System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A full sync from the stand-in server, as the app's first start runs it. */
	static void sync() {
		app().startService(new Intent(app(), LoaderService.class));
		runStartedService();
		if (LoaderService.status != LoaderService.LOADING_STATUS_COMPLETED)
			throw new AssertionError("sync failed with status " + LoaderService.status);
	}

	/** Syncs, then stores the mall at this position of the mall list as the user's mall. */
	static void syncAndChooseMall(int position) {
		sync();
		java.util.ArrayList<com.torromex.db.GenericItem> malls = new java.util.ArrayList<com.torromex.db.GenericItem>();
		new com.torromex.db.DatabaseTools().selectMallList(app(), malls, DbHelper.getInstance(app()));
		new Prefs(app()).setMallPosition(position);
		new Prefs(app()).setMallId(malls.get(position).getId());
	}

	/** Starts, through the host, the activity that this one asked for last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static Object getStatic(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Cursors the app opened and has not closed, as the host's close guards count them. */
	static int openCursors() {
		int open = 0;
		for (Throwable guard : ShadowCloseGuard.getErrors())
			if (String.valueOf(guard.getMessage()).contains("AbstractCursor.close"))
				open++;
		return open;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
