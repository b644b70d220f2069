/*
 * Shows the scan-and-win campaign for the current mall and leads into the scanner. setValues reads
 * the campaign id for AppData.mallId from ScanAndWinforMall, then loads that campaign's row from
 * ScanAndWin into the views, strtrms and shareUrl. It also stores the id in AppData.scanandwin,
 * which ScannerActivity later uses to look up its win and lose messages. The share buttons pass
 * shareUrl to AppData.customFBorTwitterShare, and the terms link passes strtrms to
 * TermAndConditionsActivity.
 */
package com.torromex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.TermsAndConditionsDailoag;

public class ScanAndWinDetailsActivity extends Activity {
	/**
	 * Terms text from the campaign row; if no row is found it stays null, and
	 * TermAndConditionsActivity then shows its built-in text.
	 */
	private String strtrms;
	public TermsAndConditionsDailoag.myOnClickListener myListener;
	private EasyTracker easyTracker=null;

	/**
	 * The campaign's twitter_url_final value, used by both share buttons; null until setValues
	 * finds a row.
	 */
	private String shareUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanto_details);
		easyTracker = EasyTracker.getInstance(this);
		
		// The screen name is set before the hit is sent so the view is recorded under "<mall
		// name>:Scan and win".
		easyTracker.set("&cd", AppData.mallName+":Scan and win");
		easyTracker.send(MapBuilder.createAppView().build());

		// When AppData.isIntentAvailable reports nothing for the Twitter package, the Twitter
		// share button is removed from the layout.
		boolean isTwitterAvailable = AppData.isIntentAvailable(ScanAndWinDetailsActivity.this, "com.twitter.android");

		if(!isTwitterAvailable)
		{
			((ImageView)findViewById(R.id.twitterSharBTN)).setVisibility(View.GONE);
		}

		((Button)findViewById(R.id.scanCodeBTNTV)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(ScanAndWinDetailsActivity.this, ScannerActivity.class));
			
			}
		});

		((ImageView)findViewById(R.id.faceBookShareBTN)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppData.customFBorTwitterShare("com.facebook.katana", ScanAndWinDetailsActivity.this, shareUrl);
			}
		});
		((ImageView)findViewById(R.id.twitterSharBTN)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppData.customFBorTwitterShare("com.twitter.android", ScanAndWinDetailsActivity.this, shareUrl);
			}
		});

		// The listeners read shareUrl and strtrms only when clicked, so they see what setValues
		// stores here.
		setValues();

		// initialize attaches the same scanner-launching listener to scanCodeBTNTV again,
		// replacing the one set above, and also wires the terms link.
		initialize();

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Two lookups in sequence: the mall's campaign id from ScanAndWinforMall, then that campaign's
	 * details from ScanAndWin. Only the first row of each cursor is used.
	 */
	private void setValues() {

		DbHelper dbHelper=DbHelper.getInstance(ScanAndWinDetailsActivity.this);

		Cursor cursorMall=getResultMall(dbHelper);

		// With no campaign for the mall, the views keep their layout defaults and
		// AppData.scanandwin keeps whatever value it already had.
		if (cursorMall !=null && cursorMall.getCount() > 0) {

			cursorMall.moveToFirst();

			Cursor cursor=getResult(dbHelper, cursorMall.getString(cursorMall.getColumnIndex("scanId")));

			// Stored globally so ScannerActivity.getResult can find the win and lose messages for
			// this campaign.
			AppData.scanandwin=cursorMall.getString(cursorMall.getColumnIndex("scanId"));



			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				
				strtrms=cursor.getString(cursor.getColumnIndex("terms"));

				((TextView)findViewById(R.id.giftCardPriceDetailsTV)).
				setText(cursor.getString(cursor.getColumnIndex("name")));

				((TextView)findViewById(R.id.featured_eventsdetails)).
				setText(cursor.getString(cursor.getColumnIndex("description")));

				shareUrl=cursor.getString(cursor.getColumnIndex("twitter_url_final"));
				ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("image")),(ImageView)findViewById(R.id.scanGiftCardIV));

			}
			if (cursor != null)
				cursor.close();

		}

		// cursorMall is null if the query threw; the resulting exception from close is caught here
		// and only printed.
		try {
			cursorMall.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Cursor getResult(DbHelper dbHelper,String scID) {

		Cursor cursor = null;

		try {

			// The campaign id is bound as a parameter; the query selects exactly the columns
			// setValues reads back.
			String strQuery = "select name,description,terms,twitter_url_final,image"+
					" from ScanAndWin where scan_and_win_id = ?";


			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { String.valueOf(scID) });


		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}


	private Cursor getResultMall(DbHelper dbHelper) {

		Cursor cursorMall = null;

		try {

			// The mall id is concatenated straight into the SQL text rather than bound.
			String strQuery = "select scanId"+

					" from ScanAndWinforMall where mall = "+AppData.mallId;


			cursorMall = dbHelper.MyDB().rawQuery(strQuery, null);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursorMall;
	}

	private void initialize() {
		((Button)findViewById(R.id.scanCodeBTNTV)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(ScanAndWinDetailsActivity.this, ScannerActivity.class));

			}
		});

		((TextView)findViewById(R.id.trmscTV)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ScanAndWinDetailsActivity.this, TermAndConditionsActivity.class);
    			// "value" is the extra key that TermAndConditionsActivity reads and renders as
    			// HTML.
    			intent.putExtra("value", strtrms);
    				startActivity(intent);

			}
		});
	

		
	}
	
	
	
}
