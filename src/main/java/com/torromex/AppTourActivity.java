/*
 * Shows a seven-page swipeable guide whose pages each pair a numbered header and body text with an
 * image, with a row of seven dot images marking the current page. onCreate logs a screen view and
 * reads the launch flags, then init wires the skip button and PopulateAppTour attaches the pager
 * adapter and the swipe listener. The adapter creates one PlaceHolder fragment per position and
 * passes it a 1-based page number, which the fragment turns into its text and image. The skip
 * button saves a "doneTour" preference, then picks the next screen from the launch extras, the
 * loader state and the stored mall position.
 */
package com.torromex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

/**
 * Activity that owns the pager and its dot indicator; the seven selector images line up with pager
 * positions 0 to 6.
 */
@SuppressLint("ValidFragment")
public class AppTourActivity extends FragmentActivity{
	
	AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	ViewPager mViewPager;
	Button btn_skip;
	private ImageView iv_selector1,iv_selector2, iv_selector3, iv_selector4, iv_selector5, iv_selector6, iv_selector7,iv_inflater;
	TextView tv_inflaterHeader, tv_inflaterBody;

	/**
	 * Set from the "FIRST_LOAD" extra; when true, init gives the skip button its first-run label.
	 */
	private boolean isFirstTime;
	/**
	 * Set from the "fromT" extra; when true, skip always leads to the dashboard.
	 */
	private boolean isfromMenu;
	private EasyTracker easyTracker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apptour);
		
		easyTracker = EasyTracker.getInstance(this);
		// The screen name gets the mall name as a prefix only when a non-empty name is known;
		// otherwise the view is sent without setting it.
		if(AppData.mallName != null && !AppData.mallName.equals(""))
			easyTracker.set("&cd", AppData.mallName + ":App Tour");
		easyTracker.send(MapBuilder.createAppView().build());
		
		// getExtras returns null when the intent has no extras, so the catch absorbs the resulting
		// exception and both flags stay false.
		try{
			Bundle extras = getIntent().getExtras();
			isFirstTime = extras.getBoolean("FIRST_LOAD", false);
			isfromMenu = extras.getBoolean("fromT");
		}catch(Exception e){}
		
		// init reads isFirstTime, so it must run after the extras are parsed.
		init();
		PopulateAppTour();
		
	}
	
	
	private void init(){
		iv_selector1 = (ImageView) findViewById(R.id.imageView_selector1);
		iv_selector2 = (ImageView) findViewById(R.id.imageView_selector2);
		iv_selector3 = (ImageView) findViewById(R.id.imageView_selector3);
		iv_selector4 = (ImageView) findViewById(R.id.imageView_selector4);
		iv_selector5 = (ImageView) findViewById(R.id.imageView_selector5);
		iv_selector6 = (ImageView) findViewById(R.id.imageView_selector6);
		iv_selector7 = (ImageView) findViewById(R.id.imageView_selector7);
		
		btn_skip = (Button) findViewById(R.id.button_skip);
		// The label changes only on a first load; otherwise the layout's text stays.
		if(isFirstTime)btn_skip.setText(R.string.skipTourInitial);
		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//set pref doneTour = true
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppTourActivity.this);
				// commit writes synchronously, so the flag is stored before this activity finishes
				// and the next screen starts.
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("doneTour", true);
				ed.commit();
				
				// A "quitAfter" extra only closes the tour and returns to whatever screen is
				// underneath, skipping all the routing below.
				if(getIntent().getBooleanExtra("quitAfter", false)){
					finish();
				}
				else if(!isfromMenu && !LoaderService.hasFinishedSuccessfully()){
					Intent i = new Intent(getBaseContext(),LoadingActivity.class);
		    		startActivity(i);
		    		finish();
				}
				else if(!isfromMenu){
					Prefs p = new Prefs(AppTourActivity.this);
					int mallPos = p.getMallPosition();
					Log.d("", "MALL POSITION2 "+mallPos);
					// A stored mall position of -1 means no mall has been chosen, so the user goes
					// to mall selection instead of the dashboard.
					if(mallPos == -1){
						Intent i1 = new Intent(getBaseContext(),SelectMallActivity.class);
						startActivity(i1);
						finish();
					}
					else{
						Intent i1 = new Intent(getBaseContext(),DashboardActivity.class);
			    		startActivity(i1);
			    		finish();
					}
					
				}else {
					// Opened from the menu, skip always returns to the dashboard; every routing
					// branch calls finish so the tour does not remain on the back stack.
					Intent i1 = new Intent(getBaseContext(),DashboardActivity.class);
		    		startActivity(i1);
		    		finish();
				}
			}
		});
	}
	
	
	private void PopulateAppTour(){
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager, attach the adapter and highlight the page indicator on swipe
		mViewPager = (ViewPager) findViewById(R.id.pagerMallInformation);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
    	mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
    		@Override
    		public void onPageSelected(int position) {
    			// Pager positions are 0-based, so position 0 lights iv_selector1 and position 6
    			// lights iv_selector7.
    			changeTabText(position);
    		}
    		private void changeTabText(int position){
    			// Each branch clears all dots and then lights one; a position outside 0 to 6
    			// leaves the indicator unchanged.
    			if(position == 0){
    				iv_setAllImagesDeselect();
    				iv_selector1.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    				
    			}else if(position == 1){
    				iv_setAllImagesDeselect();
    				iv_selector2.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}else if(position == 2){
    				iv_setAllImagesDeselect();
    				iv_selector3.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}else if(position == 3){
    				iv_setAllImagesDeselect();
    				iv_selector4.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}else if(position == 4){
    				iv_setAllImagesDeselect();
    				iv_selector5.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}
    			else if(position == 5){
    				iv_setAllImagesDeselect();
    				iv_selector6.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}
    			else if(position == 6){
    				iv_setAllImagesDeselect();
    				iv_selector7.setImageDrawable(getResources().getDrawable(R.drawable.pager_selected));
    			}
    			
    		}
    	});

	}
	/**
	 * Resets all seven dots to the deselected drawable, so after a swipe exactly one dot shows as
	 * selected.
	 */
	protected void iv_setAllImagesDeselect(){
		iv_selector1.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector2.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector3.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector4.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector5.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector6.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
		iv_selector7.setImageDrawable(getResources().getDrawable(R.drawable.pager_deselected));
	}
	
	/**
	 * One tour page. The fragment manager recreates fragments by class, so it is public and
	 * static, and each page holds its own views.
	 */
	public static class PlaceHolder extends Fragment {
		/**
		 * Argument key for the 1-based page number that the adapter stores in each fragment.
		 */
		@SuppressLint("ValidFragment")
		public static final String ARG_SECTION_NUMBER = "section_number";
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			/** 
			 * Return Views with information
			 */
			int position=0;
			// The number is 1-based; for example, pager index 2 arrives as 3 and shows "3. " plus
			// the howToFindOffers string. The adapter always sets these arguments, so getArguments
			// is not null for pages it creates.
			position = getArguments().getInt(ARG_SECTION_NUMBER);
			
		    // attachToRoot is false because the pager adds the returned view to its container
		    // itself.
		    View rootView = inflater.inflate(R.layout.inflater_app_tour, container, false);
		    TextView tv_inflaterHeader, tv_inflaterBody;
		    ImageView iv_inflater;
		    tv_inflaterHeader = (TextView) rootView.findViewById(R.id.textView_inflater_apptour_header);
		    tv_inflaterBody = (TextView) rootView.findViewById(R.id.textView_inflater_apptour_body);
		    iv_inflater = (ImageView) rootView.findViewById(R.id.imageView_inflater_apptour);
		   
		    // Numbers 1 to 7 each set a header, body and image; any other number leaves the views
		    // as inflated from the layout.
		    if(position == 1){
		    	
		    	tv_inflaterHeader.setText("1. "+getString(R.string.welcome));
		    	tv_inflaterBody.setText(getResources().getString(R.string.welcomeBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_1_welcome));
		    }else if(position == 2){
		    	
		    	tv_inflaterHeader.setText("2. "+getString(R.string.featured));
		    	tv_inflaterBody.setText(getResources().getString(R.string.featuredBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_2_featured));
		    }else if(position == 3){
		    	
		    	tv_inflaterHeader.setText("3. "+getString(R.string.howToFindOffers));
		    	tv_inflaterBody.setText(getResources().getString(R.string.howToFindOffersBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_3_filter));
		    }else if(position == 4){
		    	
		    	tv_inflaterHeader.setText("4. "+getString(R.string.howToRedeemAnOffer));
		    	tv_inflaterBody.setText(getResources().getString(R.string.howToRedeemAnOfferBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_4_redeem));
		    }else if(position == 5){
		    	
		    	tv_inflaterHeader.setText("5. "+getString(R.string.favourites));
		    	tv_inflaterBody.setText(getResources().getString(R.string.favouritesBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_5_favourites));
		    }else if(position == 6){
		    	
		    	tv_inflaterHeader.setText("6. "+getString(R.string.mallInformation));
		    	tv_inflaterBody.setText(getResources().getString(R.string.mallInformationBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_6_mailinfo));
		    }else if(position == 7){
		    	
		    	tv_inflaterHeader.setText("7. "+getString(R.string.sideMenu));
		    	tv_inflaterBody.setText(getResources().getString(R.string.sideMenuBody));
		    	iv_inflater.setImageDrawable(getResources().getDrawable(R.drawable.apptour_images_7_sidedrawer));
		    }
		    
			return rootView;
				

		}
		
		
	}

	/**
	 * Inner (non-static) class; FragmentPagerAdapter calls getItem only when the fragment for a
	 * position is not already held by the fragment manager.
	 */
	class AppSectionsPagerAdapter extends FragmentPagerAdapter{

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new PlaceHolder();
		    Bundle args = new Bundle();
		    // Stores i+1 so the fragment sees page numbers 1 to 7 for pager positions 0 to 6.
		    args.putInt(PlaceHolder.ARG_SECTION_NUMBER, i+1);
		    fragment.setArguments(args); 
		    return fragment;
		}

		@Override
		public int getCount() {
			// Must agree with the seven indicator dots and the seven content branches in
			// PlaceHolder; an eighth page would get no dot and blank content.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are 1-based as well; position 0 gives "Section 1".
			return "Section " + (position + 1);
		}
		
		
	}

}
