/*
 * Starts the app: it initializes the Facebook SDK and the image loader, then starts LoaderService.
 * After a one-second delay it routes the user to the next screen. Users who have not finished the
 * tour go to the app tour. Users with no saved mall (-1) and a stored timestamp above 0 go to mall
 * selection. The rest go to the loading screen until LoaderService reports success, and to the
 * dashboard once it has. The splash finishes itself on every path.
 */
package com.torromex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

public class SplashActivity extends Activity {


	DbHelper dbHelper;

	int highScore;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("", "LLL 00000000000000--");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		
		SharedPreferences prefs = PreferenceManager.
				  getDefaultSharedPreferences(this);
		
		// Read once before the delay and captured as final for the Runnable.
		final boolean doneTour = prefs.getBoolean("doneTour", false);
		
		Log.d("", "LLL 00000000000001");

		FacebookSdk.sdkInitialize(getApplicationContext());
		// The image loader is initialized here because other screens call
		// ImageLoader.getInstance().displayImage, which needs an initialized instance.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		Log.d("", "LLL 00000000000003");

        final int mallPosition = new Prefs(SplashActivity.this).getMallPosition();
        Log.d("", "LLL 00000000000004");
        
        Intent msgIntent = new Intent(this, LoaderService.class);
        startService(msgIntent);
        
        Log.d("", "LLL starting loaderService");

		final Handler mUiHandler = new Handler();

		mUiHandler.postDelayed(new Runnable() {
			public void run() {
				if(!doneTour) {
					Intent i = new Intent(getBaseContext(), AppTourActivity.class);
					i.putExtra("FIRST_LOAD", true);

					startActivity(i);
					finish();
				} else {
					// The timestamp is read when the delay ends, not when onCreate runs.
					long ts = KBDatabaseTools.getTimestamp(SplashActivity.this);
					
					// If no mall is saved but the timestamp is 0, this test fails and the user
					// goes to the loading or dashboard path instead of mall selection.
					if(mallPosition==-1 && ts>0) {
						Log.d("","LLLKKK SMA2");
						Intent i = new Intent(getBaseContext(), SelectMallActivity.class);
						startActivity(i);
						finish();
					} else {
						if(!LoaderService.hasFinishedSuccessfully()) {
							Intent i = new Intent(getBaseContext(), LoadingActivity.class);
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(getBaseContext(), DashboardActivity.class);
							startActivity(i);
							finish();
						}
					}
				}
			}
		}, 1 * 1000);

	}
}
