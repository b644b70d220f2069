/*
 * Builds the left sliding menu and uses it to drive which mall the whole app shows. The mall
 * spinner is filled from the database. A selection writes AppData.mallId and AppData.mallName,
 * then refreshes several fragments through static calls, and shows or hides the scan-and-win entry
 * based on ScanAndWin rows. The search box runs a prefix query over events, retailers and offers
 * for the current mall and sends item clicks to the matching detail activity. The card icon reads
 * the UserDetails row and shows a dialog with a CODE_39 barcode of the user id.
 */
package com.torromex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torromex.AppTourActivity;
import com.torromex.EventDetailsActivity;
import com.torromex.MemberRegistrationActivity;
import com.torromex.OfferDetailsActivity;
import com.torromex.OfferWithNoListActivity;
import com.torromex.ScanAndWinDetailsActivity;
import com.torromex.adapter.MallListslideMenu;
import com.torromex.adapter.SearchListAdapter;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.fragment.BottomTab2_FavouritesFragment;
import com.torromex.fragment.Toptab2_EventsFragment;
import com.torromex.fragment.Toptab3_RetailersFragment;
import com.torromex.fragment.Toptab4_FilterFragment;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.SearchBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class SlideLeftItem extends RelativeLayout{
	private DbHelper dbHelper;
	private Context mContext;
	 private static final int WHITE = 0xFFFFFFFF;
	    private static final int BLACK = 0xFF000000;
	    private String name,cardNumber;
	    /**
	     * Static so other classes can reach it; each new instance overwrites it, and the same
	     * holds for searchET, dashBoardSpinner and list.
	     */
	    public static Spinner spinner;
	    /**
	     * Counts onItemSelected calls. Only the first call (check at most 1) restores the saved
	     * mall position instead of using the position passed in.
	     */
	    protected int check;
	    private LayoutInflater inflater;
		View view;
		public static EditText searchET;
		private RelativeLayout allHolderRL;
		private ListView listViewSliding;
		private ArrayList<SearchBase> searchList;
		private static Spinner dashBoardSpinner;
		public MallListslideMenu spinnerArrayAdapter;
		/**
		 * Mall rows behind the spinner, replaced each time MallSpinner runs. Spinner positions
		 * index straight into this list.
		 */
		static ArrayList<GenericItem> list;
	/**
	 * Inflates sliding_menu and wires it through getView, so every view exists before a listener
	 * or lookup runs. The dashboard spinner is kept in step with this menu's spinner.
	 */
	public SlideLeftItem(Context context,Spinner dashBoardSpinners) {
		super(context);
		this.mContext=context;
		dashBoardSpinner = dashBoardSpinners;
		dbHelper = DbHelper.getInstance(mContext);
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		view = inflater.inflate(R.layout.sliding_menu, null);	
		addView(view);
		getView();
	}
	/**
	 * Shows the scan-and-win entry and its border only when three things hold: the global setting
	 * is on, some ScanAndWin row is linked to the current AppData.mallId, and that row passes the
	 * date checks. Otherwise both are hidden. This method reads mallId, so callers set it first.
	 */
	public void scanAndWin(){
		boolean isView = false;
		Cursor cursorMain = getCursurScanWin();
		if(scanAndWinSettings() && cursorMain!=null && cursorMain.getCount()>0){
    		cursorMain.moveToFirst();
    		// Walks the rows in order and stops at the first one that qualifies. The moveToNext
    		// below runs on every pass that does not break, whichever branch was taken.
    		for (int i = 0; i < cursorMain.getCount(); i++)
    		{
    		  	Cursor cursorMall = getCursurScanWinMall(cursorMain.getString(cursorMain.getColumnIndex("scan_and_win_id")));
    		  	if(cursorMall!=null && cursorMall.getCount()>0){
    		  		// only its row count is needed
    		  		cursorMall.close();
    		  		int dateCompareStartResult = AppData.compareDate(getCurrentDateTime(), cursorMain.getString(cursorMain.getColumnIndex("StartDate")));
    		  		int dateCompareEndResult = AppData.compareDate(getCurrentDateTime(), cursorMain.getString(cursorMain.getColumnIndex("EndDate")));
    		  		 // Shown when comparing now with StartDate gives 1 and with EndDate gives -1.
    		  		 // The next branch has the same effect when the EndDate comparison gives 0.
    		  		 if (dateCompareStartResult == 1 && dateCompareEndResult == -1)
    		  	      {
    		  		
    		  			LinearLayout li = (LinearLayout) view.findViewById(R.id.sliding_menu_scanandwin_LL);
    		  			li.setVisibility(View.VISIBLE);
    		  			LinearLayout li1 = (LinearLayout) view.findViewById(R.id.border2);
    		  			li1.setVisibility(View.VISIBLE);
    		  			isView = true;
    		  			break;
    		  	      }
    		  	      else if (dateCompareStartResult == 1 && dateCompareEndResult ==0)
    		  	      {
    		  	    	  	LinearLayout li = (LinearLayout) view.findViewById(R.id.sliding_menu_scanandwin_LL);
    		  	    	  	li.setVisibility(View.VISIBLE);
    		  	    	  	LinearLayout li1 = (LinearLayout) view.findViewById(R.id.border2);
		  			li1.setVisibility(View.VISIBLE);
    		  	    	  	isView = true;
    		  	    	  	break;
    		  	      }
    		  	}
    		  	else if(cursorMall!=null)
    		  		cursorMall.close();
    		  		cursorMain.moveToNext();
    		}
    		
		  	
		}
		// Reached when the setting is off, no rows exist, or no row qualified.
		if(!isView){
			LinearLayout li = (LinearLayout) view.findViewById(R.id.sliding_menu_scanandwin_LL);
			li.setVisibility(View.GONE);
			LinearLayout li1 = (LinearLayout) view.findViewById(R.id.border2);
			li1.setVisibility(View.GONE);
		}
		cursorMain.close();
		
	}
	/**
	 * True only if the first Settins row has scan_win exactly equal to "true". No row, any other
	 * value, null, or any exception all give false.
	 */
	private boolean scanAndWinSettings(){
		boolean isGlobalScan = false;		
		try{
		Cursor cursor = getCursurScanWinSettings();
		if (cursor != null && cursor.getCount() > 0) 
		{
			cursor.moveToFirst();
			if (cursor.getString(cursor.getColumnIndex("scan_win")) != null && !cursor.getString(cursor.getColumnIndex("scan_win"))
					.equals("") && cursor.getString(cursor.getColumnIndex("scan_win")).equals("true")) {
				isGlobalScan = true;
			}
		} 
		if (cursor != null)
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isGlobalScan;
	}
	/**
	 * This helper and the other getCursur* helpers return null instead of throwing when the query
	 * fails.
	 */
	private Cursor getCursurScanWinSettings(){
		Cursor c=null;
		try{
			 c = dbHelper.MyDB().rawQuery("select scan_win from Settins",null);
		}catch(Exception e){
			e.printStackTrace();
		}
        return c;
	}
	private String getCurrentDateTime() {
		SimpleDateFormat dateformatJava = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return dateformatJava.format(new Date());
	}
	/**
	 * Rows linking the given scan id to the mall in AppData.mallId. scanAndWin only checks whether
	 * any row exists.
	 */
	private Cursor getCursurScanWinMall(String scankId){
		Cursor c=null;
		try{
			
			 c = dbHelper.MyDB().rawQuery("select mall from ScanAndWinforMall where scanId = "+scankId +" and mall = "+AppData.mallId,null);
		}catch(Exception e){
			e.printStackTrace();
		}
       return c;
	}
	private Cursor getCursurScanWin(){
		Cursor c=null;
		try{
			 c = dbHelper.MyDB().rawQuery("select scan_and_win_id,StartDate,EndDate from ScanAndWin",null);
		}catch(Exception e){
			e.printStackTrace();
		}
        return c;
	}
	/**
	 * Fills name and cardNumber from the first UserDetails row, joining forename and surname with
	 * a space. With no rows it falls back to placeholder values. showDialoag reads these fields,
	 * so this must run first, as the card click does.
	 */
	private void  gettCardDetails() {
			Cursor cursor = getCursur();
			cursor.moveToFirst();
			if(cursor != null && cursor.getCount() >0){
				name = cursor.getString(cursor.getColumnIndex("for_name"))+" "+cursor.getString(cursor.getColumnIndex("sur_name"));
				cardNumber = cursor.getString(cursor.getColumnIndex("user_id"));
			}else{
				 name ="No Name";
					cardNumber="xxxxxxx";
			}
			cursor.close();
			
	}
	private  Cursor getCursur(){
		Cursor c=null;
		try{
			 c = dbHelper.MyDB().rawQuery("select user_id,for_name,sur_name from UserDetails",null);
		}catch(Exception e){
			e.printStackTrace();
		}
         return c;
	}
	/**
	 * Shows a titleless dialog with the user's name, the card number and a CODE_39 barcode of that
	 * number. Tapping the main layout dismisses it.
	 */
	private void showDialoag() {
		final  Dialog dialog;
		dialog = new Dialog(this.mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.inflate_dialoag);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;          
		TextView nameTV = (TextView)dialog.findViewById(R.id.textViewName);
		nameTV.setText(name);
		final TextView cardTV = (TextView)dialog.findViewById(R.id.textViewCardName);
		String cardNumberStr = cardNumber;
		cardTV.setText(cardNumberStr);
		Bitmap mBit = null;
		final ImageView barCodeView = (ImageView)dialog.findViewById(R.id.reMyCaredIV);
		try {
			// Requested at 610 by 150. If the writer keeps that size, the 90 degree rotation below
			// leaves the image 150 wide and 610 tall.
			mBit = encodeAsBitmap(cardNumberStr, BarcodeFormat.CODE_39, 610, 150);
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// show the barcode rotated by 90 degrees
			mBit = Bitmap.createScaledBitmap(mBit, mBit.getWidth(), mBit.getHeight(), true); 
			mBit = Bitmap.createBitmap(mBit, 0, 0, mBit.getWidth(), mBit.getHeight(), matrix, true);
		} catch (WriterException e) {
			e.printStackTrace();
		}				
		// encodeAsBitmap can return null, in which case the image view is left as it is.
		if(mBit != null)
			barCodeView.setImageBitmap(mBit);

		RelativeLayout relativeLayoutmain = (RelativeLayout)dialog.findViewById(R.id.relativeLayoutmain);
		relativeLayoutmain.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }});
		
		 dialog.show();
		
	}

	/**
	 * Turns text into a barcode bitmap. Null text, or contents the writer rejects with
	 * IllegalArgumentException, give null, while a WriterException reaches the caller. Each true
	 * cell of the matrix becomes an opaque black pixel and every other cell opaque white.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format,int img_width, int img_height) throws WriterException {
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contentsToEncode);
		// A character-set hint is passed only when a character above 0xFF was found; otherwise the
		// writer uses its default.
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, format, img_width,
					img_height, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		// Uses the matrix's own dimensions, which the writer may choose differently from the
		// requested ones.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Row-major layout: with width 610, cell (3, 2) lands at index 2 * 610 + 3 = 1223.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents) {
		// UTF-8 only when a character lies outside Latin-1
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
/**
 * Looks up the menu views and installs every listener. MallSpinner runs while the adapter is
 * built, so list is already filled when AppData.mallId is seeded below. It takes the id at the
 * saved position, or "0" when there are no malls.
 */
public void getView(){
	spinner = (Spinner)view.findViewById(R.id.sliding_spinner);
	searchET = (EditText)view.findViewById(R.id.searchET);
	allHolderRL = (RelativeLayout)view.findViewById(R.id.allHolderRL);
	listViewSliding = (ListView)view.findViewById(R.id.listViewSliding);
	spinnerArrayAdapter = new MallListslideMenu(mContext,MallSpinner());
	ImageView searchIV = (ImageView)view.findViewById(R.id.sliding_search_IV);
	searchIV.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			
				// Gives the search box focus and asks for the soft keyboard without forcing it.
				searchET.requestFocus();
			
			searchET.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);
			
		}
	});
	spinner.setAdapter(spinnerArrayAdapter);
	if(list != null && list.size() > 0){
		AppData.mallId = list.get(AppData.getMallPosition(mContext)).getId();
	}else{
		AppData.mallId="0";
	}
	
	// Each selection updates AppData.mallName and AppData.mallId before scanAndWin and the
	// fragment refreshes, because those read the current mall id. The first call uses
	// AppData.getMallPosition instead of position, since Android fires this listener once when the
	// spinner is first laid out.
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) 
        {
		AppData.mallTextSize=false;
		check++;
		if (check <= 1) {
			spinner.setSelection(AppData.getMallPosition(mContext));
			dashBoardSpinner.setSelection(AppData.getMallPosition(mContext));
			// no child yet while a restored spinner measures after the device turns
			if (parent.getChildAt(0) != null)
				((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.light_read));
			AppData.mallName = list.get(AppData.getMallPosition(mContext)).getMallName();
			AppData.mallId = list.get(AppData.getMallPosition(mContext)).getId();
			Log.d("", "KKK mallid "+AppData.mallId);
			scanAndWin();
			Toptab2_EventsFragment.population();
			Toptab3_RetailersFragment.spinnotify();
			BottomTab2_FavouritesFragment.notifyValues();
			Toptab4_FilterFragment.getValues();
			AppData.createParseChanel(list.get(AppData.getMallPosition(mContext)).getMallName(),mContext);
			
		}else{
			if (parent.getChildAt(0) != null)
				((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.light_read));
			// Keeps the dashboard spinner on the same mall as this menu.
			dashBoardSpinner.setSelection(position);
			AppData.mallName = list.get(position).getMallName();
			AppData.mallId = list.get(position).getId();
			scanAndWin();
			Toptab2_EventsFragment.population();
			Toptab3_RetailersFragment.spinnotify();
			BottomTab2_FavouritesFragment.notifyValues();
			Toptab4_FilterFragment.getValues();
			AppData.createParseChanel(list.get(position).getMallName(),mContext);
		}
		   
        }
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		} 
	});
		        	
	
	
	final LinearLayout scanAndWinLL = (LinearLayout)view.findViewById(R.id.sliding_menu_scanandwin_LL);
	scanAndWinLL.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext,ScanAndWinDetailsActivity.class));
		}
	});
	final LinearLayout updateLL = (LinearLayout)view.findViewById(R.id.sliding_menu_update_LL);
	updateLL.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle updateBundle = new Bundle();
			Intent updateIntent = new Intent(mContext,MemberRegistrationActivity.class);
			updateBundle.putString("Type", "Update");
			updateIntent.putExtras(updateBundle);
			mContext.startActivity(updateIntent);
		}
	});
	final LinearLayout appTourLL = (LinearLayout)view.findViewById(R.id.sliding_menu_appTour_LL);
	appTourLL.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts the tour with the fromT flag set and then finishes the host activity, so
			// mContext must be an Activity here.
			Intent tourIntent = new Intent(mContext,AppTourActivity.class);
			Bundle tourBundle = new Bundle();
			tourBundle.putBoolean("fromT", true);
			tourIntent.putExtras(tourBundle);
			mContext.startActivity(tourIntent);
			((Activity)mContext).finish();
		}
	});
	searchET.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!searchET.getText().toString().equals("")){
				allHolderRL.setVisibility(View.GONE);
				listViewSliding.setVisibility(View.VISIBLE);
				searchValues(searchET.getText().toString());	
			}else{
				allHolderRL.setVisibility(View.VISIBLE);
				listViewSliding.setVisibility(View.GONE);
				hideSoftKeyboard();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	});
	ImageView myCardIv = (ImageView)view.findViewById(R.id.myCard);
	myCardIv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Card details are reloaded on every tap, so the dialog shows the current UserDetails
			// row.
			gettCardDetails();
			showDialoag();
		}
	});
	
	
	
}


	/**
	 * Refills the one searchList in place. The adapter created on the first non-empty search keeps
	 * pointing at it, so notifyDataSetChanged is enough afterwards. An empty result still notifies
	 * an existing adapter, which clears the shown rows.
	 */
	private void searchValues(String value) {
		if(searchList == null){
			searchList = new ArrayList<SearchBase>();
		}else{
			searchList.clear();
		}
		Cursor cursor = getSearchCursur(value);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				SearchBase searchBase = new SearchBase();
				searchBase.setId(cursor.getString(cursor.getColumnIndex("id")));
				searchBase.setMallId(cursor.getString(cursor.getColumnIndex("mall_id")));
				searchBase.setTableType(cursor.getString(cursor.getColumnIndex("tableid")));
				searchBase.setName(cursor.getString(cursor.getColumnIndex("Name")));
				searchBase.setSummery(cursor.getString(cursor.getColumnIndex("summary")));
				searchList.add(searchBase);
				cursor.moveToNext();
			}
		}
		cursor.close();
		if(searchList.size()>0){
			if(listAdapter == null){
				listAdapter = new SearchListAdapter(mContext,searchList);
				listViewSliding.setAdapter(listAdapter);	
			}else{
				listAdapter.notifyDataSetChanged();
			}
			
		}else{
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
		}
		// The click listener is replaced on each search and reads searchList at click time, so
		// positions match the latest results.
		listViewSliding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// tableid "1" opens event details; "3" opens offer details with tableName
				// "Retailers"; any other value opens OfferWithNoListActivity with tableName
				// "Offers". All three set AppData.ismenuOpenFromMallDetails first.
				if(searchList.get(position).getTableType().equals("1")){
					AppData.ismenuOpenFromMallDetails = true;	
					Intent eventDetailsIntent = new Intent(mContext,EventDetailsActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("id", searchList.get(position).getId());
					eventDetailsIntent.putExtras(bundle1);
					mContext.startActivity(eventDetailsIntent);
				}else if(searchList.get(position).getTableType().equals("3")){
					AppData.ismenuOpenFromMallDetails = true;	
					Intent offerDetailsIntent = new Intent(mContext,OfferDetailsActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("tableName", "Retailers");
					bundle1.putString("id", searchList.get(position).getId());
					offerDetailsIntent.putExtras(bundle1);
					mContext.startActivity(offerDetailsIntent);
				}else{
					AppData.ismenuOpenFromMallDetails = true;	
					Intent retaileroffer = new Intent(mContext,OfferWithNoListActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("tableName", "Offers");
					bundle1.putString("id", searchList.get(position).getId());
					retaileroffer.putExtras(bundle1);
					mContext.startActivity(retaileroffer);
				}
				
			}
		});
	}
	SearchListAdapter listAdapter;

	/**
	 * Prefix search over the current mall's events, Retailers and Offers. Each select aliases its
	 * columns to Name, summary and id, so searchValues reads one row shape. Retailers supply their
	 * flore column as summary, and UNION drops duplicate rows.
	 */
	private Cursor getSearchCursur(String name){
		Cursor c = null;
		try{
			String strquery = "select events.headline \"Name\",events.summary \"summary\",events.events_id \"id\",mall_id,tableid from events where headline  like ?  and mall_id = " + AppData.mallId +
			" union select Retailers.name \"Name\",Retailers.flore \"summary\",Retailers.Retailers_id \"id\",mall_id,tableid from Retailers where name like ?  and mall_id = " + AppData.mallId +
					" union select Offers.name \"Name\",Offers.summary \"summary\",Offers.offers_id \"id\",mall_id,tableid from Offers where name like ?  and mall_id = " + AppData.mallId ;
			// Typing "Sh" gives "Sh%", which matches names starting with Sh. The same pattern is
			// bound once for each of the three placeholders.
			String pattern = name + "%";
			c = dbHelper.MyDB().rawQuery(strquery,new String[]{pattern, pattern, pattern});
		}catch(Exception e){
			e.printStackTrace();
		}
		return c;
	}
	/**
	 * Replaces the static list with a new one filled from the database and returns it for the
	 * spinner adapter.
	 */
	private ArrayList<GenericItem> MallSpinner() {
		list = new ArrayList<GenericItem>();
		new DatabaseTools().selectMallList(mContext, list, DbHelper.getInstance(mContext));	
		return list;
	}
	
	 /**
	  * Runs the same four fragment refreshes as a spinner selection, without touching AppData,
	  * scanAndWin or the dashboard spinner.
	  */
	 public static void notiFySpinnerChange(){
		Toptab2_EventsFragment.population();
		Toptab3_RetailersFragment.spinnotify();
		BottomTab2_FavouritesFragment.notifyValues();
		Toptab4_FilterFragment.getValues();
	 }
	 /**
	  * Assumes mContext is an Activity. Any exception, such as when no view has focus and
	  * getCurrentFocus returns null, is printed and ignored.
	  */
	 private void hideSoftKeyboard() {
		 try{
			 InputMethodManager inputMethodManager = (InputMethodManager) ((Activity)mContext).getSystemService(Activity.INPUT_METHOD_SERVICE);
			 inputMethodManager.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), 0);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	    }
}
