package com.torromex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.torromex.fragment.NetworkDialog;
import com.torromex.helper.Prefs;
import com.torromex.interfaces.LoadingFace;
import com.torromex.mobile.R;

/**
 * Waits for LoaderService. On success it opens the mall picker or the dashboard; on failure it
 * shows NetworkDialog, whose button restarts the service and whose cancel closes this screen.
 */
public class LoadingActivity extends FragmentActivity implements LoadingFace {

	private static final String DIALOG_TAG = "networkDialog";

	/** LoaderService cannot take a null listener, so late callbacks are ignored through this. */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

		// Replays a finished status at once, so this may route or show the dialog right here.
		LoaderService.setLoadingInterface(this);
	}

	@Override
	protected void onDestroy() {
		// setLoadingInterface(null) would throw once a final status is stored, so the listener
		// stays registered until the next screen replaces it.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onLoadingSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (destroyed || isFinishing())
					return;
				route();
			}
		});
	}

	@Override
	public void onLoadingNetworkFailed() {
		showNetworkDialog("Could not connect to the server. Please try again.");
	}

	@Override
	public void onLoadingParsingFailed() {
		showNetworkDialog("Could not read the data from the server. Please try again.");
	}

	@Override
	public void onNotOnline() {
		showNetworkDialog("No internet connection. Please check your connection and try again.");
	}

	/**
	 * Same routing as the tour's Skip button: the mall picker when no mall is stored, else the
	 * dashboard.
	 */
	private void route() {
		int mallPos = new Prefs(this).getMallPosition();
		if (mallPos == -1) {
			Intent i1 = new Intent(getBaseContext(), SelectMallActivity.class);
			startActivity(i1);
			finish();
		} else {
			Intent i1 = new Intent(getBaseContext(), DashboardActivity.class);
			startActivity(i1);
			finish();
		}
	}

	/**
	 * May be called from the service's thread, so the dialog is shown on the UI thread. State
	 * loss is allowed because the callback can arrive while this screen is stopped.
	 */
	private void showNetworkDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (destroyed || isFinishing())
					return;
				if (getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null)
					return;
				getSupportFragmentManager().beginTransaction()
						.add(NetworkDialog.newInstance(message), DIALOG_TAG)
						.commitAllowingStateLoss();
			}
		});
	}
}
