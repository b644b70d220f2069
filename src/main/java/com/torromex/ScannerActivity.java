/*
 * Reads QR codes from the camera and asks a server whether the scan wins. The first decoded text
 * is split on "mall=" to get a mall id. If the device is online, that id and the user id from
 * KBDatabaseTools are sent through ScanWinAsync, which calls back onResponse as a LoginFace.
 * onResponse loads the campaign's win and lose messages from the campaign in AppData.scanandwin,
 * then shows a dialog chosen by ResultCode. Each dialog's button logs the outcome to analytics and
 * finishes the activity.
 */
package com.torromex;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.asynctask.ScanWinAsync;
import com.torromex.db.DbHelper;
import com.torromex.db.KBDatabaseTools;
import com.torromex.helper.AppData;
import com.torromex.interfaces.LoginFace;
import com.torromex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener, LoginFace {
    private QRCodeReaderView mydecoderview;
    /**
     * Fallback texts used when no campaign row is found; both defaults are the same losing
     * message.
     */
    private String strWin="Sorry, you've not won this time.";
    private String strlose="Sorry, you've not won this time.";
    private EasyTracker easyTracker=null;
    
    /**
     * Set when a request starts and never cleared in this class, so each instance sends at most
     * one request.
     */
    private boolean isAsyncGoing = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_and_win);

        easyTracker = EasyTracker.getInstance(this);
        
        mydecoderview = (QRCodeReaderView)findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
    }

    /**
     * Replaces strWin and strlose with the massage_win and massage_lose values of the current
     * campaign, when that row exists.
     */
    private void showMessage() {
    	
    	DbHelper dbHelper=DbHelper.getInstance(ScannerActivity.this);

		Cursor cursor=getResult(dbHelper);

		if (cursor !=null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			strWin=cursor.getString(cursor.getColumnIndex("massage_win"));
			strlose=cursor.getString(cursor.getColumnIndex("massage_lose"));

		}
		
		// If getResult returned null, close throws; the exception is caught and only printed.
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    private Cursor getResult(DbHelper dbHelper) {

		Cursor cursor = null;

		try {

			String strQuery = "select massage_win,massage_lose"+
					" from ScanAndWin where scan_and_win_id = ?";


			cursor = dbHelper.MyDB().rawQuery(strQuery, new String[] { String.valueOf(AppData.scanandwin) });


		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}
	@Override
    public void onQRCodeRead(String text, PointF[] points) {

		// The listener is detached before anything else so later camera frames don't trigger more
		// reads. It is not reattached, so only the first decoded code is handled.
		mydecoderview.setOnQRCodeReadListener(null);

    	// For example, "abc mall=12" splits into ["abc ", "12"], giving the id "12". Text without
    	// "mall=" gives a one-element array, which leads to the error dialog.
    	String[] retStr = text.split("mall=");
    	
    	String remoteMallId = null;
    	
    	if(retStr != null && retStr.length >= 2) {
    		remoteMallId = retStr[1];
    		Log.d("", "WWW MALLID="+remoteMallId+"  "+KBDatabaseTools.getUserId(this));
    	} else {
    		Log.d("", "WWW Split gone badly string="+text);
    		showErrorDialoag("Incorrect QR code");
    		return;
    	}
		
		if (AppData.isOnline(ScannerActivity.this)) {
			
			Log.d("", "WWW Sending detials to server for win/lose");
			if(!isAsyncGoing) {
				isAsyncGoing = true;
				ScanWinAsync async1=new ScanWinAsync(remoteMallId, KBDatabaseTools.getUserId(this), ScannerActivity.this);
				async1.setLoginFace(ScannerActivity.this);

				// On Honeycomb and later, the thread-pool executor runs the task in parallel with
				// other AsyncTasks; older versions use plain execute.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					async1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					async1.execute();
				}
			}


		} else {

			// When offline only a toast is shown; since the listener was removed, no further codes
			// are read.
			Toast.makeText(ScannerActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();

		}
		
		

    }
	
	@Override
    public void cameraNotFound() {

    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

	/**
	 * Expects a JSON object of the form {"Data":{"Result":{"ResultCode":...}}}. If Data or Result
	 * is missing, a JSONException is caught and no dialog appears.
	 */
	@Override
	public void onResponse(String Json) {
		try {
			JSONObject jsonObject = new JSONObject(Json);
			// The messages are loaded before the dialog is built so it shows the campaign's own
			// texts.
			showMessage();
			String rawResult = jsonObject.getJSONObject("Data").getJSONObject("Result").
								  optString("ResultCode");
			// optString gives "" when ResultCode is absent, so that case is shown as a loss.
			showWinLoseDialoag(rawResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void showWinLoseDialoag(String rawResult) {

		final Dialog dialog;

		dialog= new Dialog(ScannerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.inflate_response_dialoag);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		String resultLabel;
				
		// Only the exact string "1" counts as a win; any other value, including "", takes the
		// "Lost" branch.
		if(rawResult.equals("1")){
			resultLabel = "Win";

			((TextView)dialog.findViewById(R.id.messageTV)).setText(strWin);
			((TextView)dialog.findViewById(R.id.titelTV)).setText("Congratulations!");
		}else{
			resultLabel = "Lost";

			((TextView)dialog.findViewById(R.id.messageTV)).setText(strlose);
			((TextView)dialog.findViewById(R.id.titelTV)).setText("Sorry!");
		}
		
		// A final copy is made so the anonymous click listener can read the label.
		final String resultLabel2 = resultLabel;

		((LinearLayout)dialog.findViewById(R.id.buttonLL)).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				// Records a screen view such as "<mall>:Scan and Win:Win" only when the user
				// presses the button.
				easyTracker.set("&cd", AppData.mallName+":Scan and Win:"+resultLabel2);
				easyTracker.send(MapBuilder.createAppView().build());
				
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void showErrorDialoag(String message) {

		final Dialog dialog;

		dialog= new Dialog(ScannerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.inflate_response_dialoag);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView)dialog.findViewById(R.id.messageTV)).setText(message);
		((TextView)dialog.findViewById(R.id.titelTV)).setText("Sorry!");

		// A bad QR code is tracked under the same "Lost" label as a losing scan.
		final String resultLabel;
		resultLabel = "Lost";
		
		((LinearLayout)dialog.findViewById(R.id.buttonLL)).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				easyTracker.set("&cd", AppData.mallName+":Scan and Win:" + resultLabel);
				easyTracker.send(MapBuilder.createAppView().build());
				
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
