package com.torromex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torromex.db.DbHelper;
import com.torromex.helper.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the tests: runs the LoaderService that the app starts, waits for its
 * sync against the stand-in content server, and starts the activities the app asks for.
 */
class AppRunner {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Clears what a previous test left in static state. Each test has a new application, database
	 * and prefs, but DbHelper would hand on the previous test's database.
	 */
	static void reset() {
		try {
			java.lang.reflect.Field instance = DbHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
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
