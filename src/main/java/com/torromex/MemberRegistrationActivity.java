/*
 * Shows a form that either registers a new member or, when the launching intent carries a "Type"
 * extra, edits the member stored in the local UserDetails table. onCreate reads the extras, binds
 * the views, fills the title and mall spinners and, in edit mode, prefills the form from the first
 * database row. Fields are checked inline as the keyboard moves between them. The button re-checks
 * every field and, if the device is online, hands the values to a Registration AsyncTask along
 * with the mall remote id, the stored user id on update, and the forwarded intent.
 */
package com.torromex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.adapter.MallListslideMenu;
import com.torromex.asynctask.Registration;
import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.helper.Prefs;
import com.torromex.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberRegistrationActivity extends Activity implements View.OnClickListener {
	private Button memberRegistrationBTN;
	private Spinner spinnerPrefered, spinnerTitle;
	private TextView nameET, surNameET, emailET;
	private TextView dateOfBirth;
	/**
	 * Counts callbacks from the mall spinner so that only the first one is replaced by the saved
	 * mall position.
	 */
	protected int check;
	/**
	 * Mall items behind the mall spinner, filled by MallSpinner; the spinner's position indexes it
	 * to find mallRemoteId.
	 */
	ArrayList<GenericItem> list;
	MallListslideMenu spinnerArrayAdapter;
	ArrayAdapter<String> spinnerArrayAdapterTitle;
	DbHelper dbHelper;
	/**
	 * A non-null typeClass puts the screen in update mode; userId is read from UserDetails only in
	 * that mode.
	 */
	private String typeClass,userId;
	private String mallRemoteId;
	private EasyTracker easyTracker;
	private ImageView imagebacoIVRegistration;
	private LinearLayout name_wrong_textLL,surname_wrong_textLL,email_wrong_textLL;
	private Intent forwardIntent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_registration);
		dbHelper = DbHelper.getInstance(this);
		easyTracker = EasyTracker.getInstance(this);
		// Optional intent from the caller; its "After Signup" extra becomes this activity's result
		// code.
		forwardIntent = getIntent().getParcelableExtra("intent");
		if(forwardIntent!=null){
			// The result is set at once, so the caller gets this code whenever the screen
			// finishes, including through the back arrow; without an "After Signup" extra it
			// defaults to AFTER_REGISTRATION_SHOW_CARD.
			setResult(forwardIntent.getIntExtra("After Signup", Constants.AFTER_REGISTRATION_SHOW_CARD));
		}
		try {
			// getExtras() is null when the intent has no extras, so the call throws; the catch
			// leaves typeClass null, which selects new-registration mode.
			typeClass = getIntent().getExtras().getString("Type");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		// Order matters: typeClass must be known before createReferance sets the button label and
		// populateSpinner sets the default birth date. setValuesFromDB must run after
		// populateSpinner because it relies on the title adapter.
		createReferance();
		populateSpinner();

		Log.d("", "DDD TYPECLASS "+ typeClass);
		if(typeClass!=null){
			setValuesFromDB();
			imagebacoIVRegistration.setVisibility(View.VISIBLE);
			imagebacoIVRegistration.setOnClickListener(this);
			easyTracker.set(Fields.SCREEN_NAME,AppData.mallName+": Update User Details");
			easyTracker.send(MapBuilder.createAppView().build());
		}
		else{
			easyTracker.set(Fields.SCREEN_NAME," Registration New User");
			easyTracker.send(MapBuilder.createAppView().build());
		}
		// Registers the keyboard-action checks; the submit button repeats them all in isFieldsOk.
		validationChecking();
		findViewById(R.id.tourButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyTracker.set(Fields.SCREEN_NAME,AppData.mallName+": Registration take tour");
				easyTracker.send(MapBuilder.createAppView().build());
				Intent tourActivity = new Intent(MemberRegistrationActivity.this, AppTourActivity.class);
				// The "quitAfter" flag goes to the tour screen.
				tourActivity.putExtra("quitAfter", true);
				startActivity(tourActivity);
			}
		});
	}

	private void validationChecking() {

		// Each listener returns false, even after handling its action, so the keyboard's own
		// handling of Next or Done still runs after the check.
		nameET.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						switch (actionId) {
							case EditorInfo.IME_ACTION_NEXT:


								// On a failed check the red error row is shown and the normal
								// border hidden; on a pass the two swap back.
								if(!AppData.isValidInput(nameET.getText().toString(), MemberRegistrationActivity.this, "")  ){
									name_wrong_textLL.setVisibility(View.VISIBLE);
									((LinearLayout) findViewById(R.id.ll_border_name)).setVisibility(View.GONE);
								}
								else{
									((LinearLayout) findViewById(R.id.ll_border_name)).setVisibility(View.VISIBLE);
									name_wrong_textLL.setVisibility(View.GONE);
								}
								break;
							default:
								return false;
						}
						return false;
					}
				});

		surNameET.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						switch (actionId) {
							case EditorInfo.IME_ACTION_NEXT:


								if(!AppData.isValidInput(surNameET.getText().toString(), MemberRegistrationActivity.this, "")){
									((LinearLayout) findViewById(R.id.ll_border_surname)).setVisibility(View.GONE);
									surname_wrong_textLL.setVisibility(View.VISIBLE);

								}
								else{
									((LinearLayout) findViewById(R.id.ll_border_surname)).setVisibility(View.VISIBLE);
									surname_wrong_textLL.setVisibility(View.GONE);
								}
								break;
							default:
								return false;
						}
						return false;
					}
				});
		emailET.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						switch (actionId) {
							case EditorInfo.IME_ACTION_DONE:

								// Email is checked only on Done, the last field's action, and must
								// pass both the generic input check and the regex in isEmailValid.
								if(AppData.isValidInput(emailET.getText().toString(), MemberRegistrationActivity.this, "") && isEmailValid(emailET.getText().toString()) ){
									((LinearLayout) findViewById(R.id.ll_border_email)).setVisibility(View.VISIBLE);
									email_wrong_textLL.setVisibility(View.GONE);

								}
								else{
									((LinearLayout) findViewById(R.id.ll_border_email)).setVisibility(View.GONE);
									email_wrong_textLL.setVisibility(View.VISIBLE);
								}
								break;
							default:
								return false;
						}
						return false;
					}
				});


	}

	/**
	 * Copies only the first UserDetails row into the form and keeps its user_id for the update
	 * request.
	 */
	private void setValuesFromDB(){
		Cursor cursor = getValues();
		Log.d("", "DDD reg:setValuesFromDb cursor="+cursor);
		Log.d("", "DDD reg:setValuesFromDb cursor size="+cursor.getCount());

		if (cursor!=null && cursor.getCount()>0) {
			cursor.moveToFirst();
			// getPosition looks up the stored title string among the five fixed titles.
			spinnerTitle.setSelection(spinnerArrayAdapterTitle.getPosition(cursor.getString(cursor.getColumnIndex("title"))));
			dateOfBirth.setText(grtDateFotmat(cursor.getString(cursor.getColumnIndex("date_of_birth"))));
			nameET.setText(cursor.getString(cursor.getColumnIndex("for_name")));
			surNameET.setText(cursor.getString(cursor.getColumnIndex("sur_name")));
			userId = cursor.getString(cursor.getColumnIndex("user_id"));
			emailET.setText(cursor.getString(cursor.getColumnIndex("emai_id")));
		}
		cursor.close();
	}

    private String grtDateFotmat(String date)
    {
		// Turns a stored "yyyy-MM-dd..." value into the form's "dd/MM/yyyy". For example,
		// "1990-05-23T00:00:00" is cut to "1990-05-23", split on "-", and rebuilt as "23/05/1990".
		String strTemp="";
		try
		{
			if(date!=null && !date.equals("")){
			// Input shorter than 10 characters makes substring throw. Fewer than three dash parts
			// makes the index at 213 throw after strTemp was reset. In either case the catch
			// returns "".
			strTemp = date.substring(0, 10);
			String[] splitValue = strTemp.split("-");	
			strTemp="";
			strTemp=splitValue[2]+"/"+splitValue[1]+"/"+splitValue[0];	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return strTemp;
	}
	private Cursor getValues() {
		Cursor cursor = null;
		try {
			String query =  "select user_id,title,for_name,sur_name,emai_id,date_of_birth,address_one,address_two,town,post_code,telephone,legacy_card_number,preferred_mall_id,user_id from UserDetails";
			// A failed query is logged and null is returned.
			cursor = dbHelper.MyDB().rawQuery(query, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	private void createReferance() {
		imagebacoIVRegistration = (ImageView) findViewById(R.id.imagebacoIVRegistration);

		name_wrong_textLL =(LinearLayout)findViewById(R.id.name_wrong_textLL);
		surname_wrong_textLL =(LinearLayout)findViewById(R.id.surname_wrong_textLL);
		email_wrong_textLL =(LinearLayout)findViewById(R.id.email_wrong_textLL);

		dateOfBirth = (TextView) findViewById(R.id.dateOfBirthTV);
		memberRegistrationBTN = (Button) findViewById(R.id.memberRegistrationBTN);
		// Update mode relabels the submit button and the top bar title.
		if (typeClass != null) {
			memberRegistrationBTN.setText("Update Details");
			((TextView)findViewById(R.id.topbar_spinner)).setText(getResources().getString(R.string.update_your_details));
		}

		memberRegistrationBTN.setOnClickListener(this);
		
		spinnerPrefered = (Spinner) findViewById(R.id.preferedMallSpi);

		nameET = (TextView) findViewById(R.id.nameET);
		surNameET = (TextView) findViewById(R.id.surNameET);
		emailET = (TextView) findViewById(R.id.emailET);

		dateOfBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The argument is ignored; the picker starts from whatever dateOfBirth shows.
				showDatePickerDialog("");
			}
		});

		((TextView) findViewById(R.id.trmscTV)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MemberRegistrationActivity.this,TermAndConditionsActivity.class));
			}
		});
	}

	/**
	 * Populate All the spinner..
	 */
	private void populateSpinner() {
		// dateSt and monthSt are zero-padded from today's date; for example, day 7 becomes "07".
		Calendar c = Calendar.getInstance();
		String dateSt = String.valueOf(c.get(Calendar.DATE));
		if (String.valueOf(c.get(Calendar.DATE)).length() == 1) {
			dateSt = "0" + String.valueOf(c.get(Calendar.DATE));
		}
		String monthSt = String.valueOf(c.get(Calendar.MONTH) + 1);
		if (String.valueOf(c.get(Calendar.MONTH) + 1).length() == 1) {
			monthSt = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
		}

		if(typeClass==null){
			// New registrations start at 01/01/2000. In update mode the date comes from
			// setValuesFromDB instead.
			dateOfBirth.setText("01/01/2000");
		}

		spinnerPrefered.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The first callback is the spinner's initial selection. It is overridden with the
				// mall position saved in Prefs, and mallRemoteId is taken from that entry. Later
				// callbacks come from the user and take mallRemoteId from the chosen position.
				check++;
				if (check <= 1) {
					spinnerPrefered.setSelection(new Prefs(
							MemberRegistrationActivity.this).getMallPosition());
					// no child yet while a restored spinner measures after the device turns
					if (parent.getChildAt(0) != null)
						((TextView) parent.getChildAt(0))
								.setTextColor(getResources().getColor(
										R.color.light_read));
					mallRemoteId = list.get(
							new Prefs(MemberRegistrationActivity.this)
									.getMallPosition()).getMallRemoteId();
				} else {

					if (parent.getChildAt(0) != null)
						((TextView) parent.getChildAt(0))
								.setTextColor(getResources().getColor(
										R.color.light_read));
					mallRemoteId = list.get(position).getMallRemoteId();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerArrayAdapter = new MallListslideMenu(this, MallSpinner());
		spinnerPrefered.setAdapter(spinnerArrayAdapter);

		// Title spinner
		List<String> listTitle = new ArrayList<String>();
		// Fixed order; setValuesFromDB matches a stored title against these exact strings.
		listTitle.add("Mr");
		listTitle.add("Mrs");
		listTitle.add("Miss");
		listTitle.add("Dr");
		listTitle.add("Master");

		spinnerTitle = (Spinner) findViewById(R.id.registerTitleSpi);

		spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Recolours the collapsed spinner's text view, which may not exist yet.
				if (parent.getChildAt(0) != null)
					((TextView) parent.getChildAt(0))
							.setTextColor(getResources().getColor(
									R.color.light_read));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Closed items use the platform's simple_spinner_item layout; the dropdown rows use the
		// app's item_selection_color layout.
		spinnerArrayAdapterTitle = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, listTitle);
		spinnerArrayAdapterTitle
				.setDropDownViewResource(R.layout.item_selection_color);
		spinnerTitle.setAdapter(spinnerArrayAdapterTitle);

	}

	/**
	 * Expects dateOfBirth to hold "dd/MM/yyyy"; empty text opens the picker at 01/01/2000, the
	 * default of a new registration. Differently shaped text makes the split or parseInt throw.
	 */
	private void showDatePickerDialog(String date) {

		DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int yearP, int monthOfYear,
								  int dayOfMonth) {

				// Pads the day and month to two digits, and monthOfYear is zero-based. For
				// example, day 5 with month index 2 in 1995 becomes "05/03/1995".
				String day = String.valueOf(dayOfMonth);
				if (String.valueOf(dayOfMonth).length() == 1) {
					day = "0" + String.valueOf(dayOfMonth);
				}
				String monthString = String.valueOf(monthOfYear + 1);
				if (String.valueOf(monthOfYear + 1).length() == 1) {
					monthString = "0" + String.valueOf(monthOfYear + 1);
				}
				dateOfBirth.setText(day + "/" + monthString + "/" + String.valueOf(yearP));

			}
		};

		String dateTest = dateOfBirth.getText().toString();
		// These defaults are used only when dateOfBirth is empty.
		String dateF = "01", monthF = "01", yearF = "2000";
		if (dateTest != null && !dateTest.equals("")) {
			String[] splitValue = dateTest.split("/");
			dateF = splitValue[0];
			monthF = splitValue[1];
			yearF = splitValue[2];
		}
		// DatePickerDialog takes a zero-based month, so "15/08/1995" opens at year 1995, month
		// index 7, day 15.
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				MemberRegistrationActivity.this, pDateSetListener,
				Integer.parseInt(yearF), (Integer.parseInt(monthF) - 1),
				Integer.parseInt(dateF));
		// Dates after the current moment cannot be picked.
		datePickerDialog.getDatePicker().setMaxDate(
				System.currentTimeMillis());
		datePickerDialog.show();
	}

	/**
	 * Shows Mall list made by mall name in spinner.
	 *
	 * @return {@link ArrayList} of {@link GenericItem}
	 */
	private ArrayList<GenericItem> MallSpinner() {
		list = new ArrayList<GenericItem>();
		// selectMallList fills list in place, and the same instance is returned and kept in the
		// field.
		new DatabaseTools().selectMallList(this, list,DbHelper.getInstance(this));
		return list;
	}

	private boolean isFieldsOk() {
		// Every check runs without stopping early, so all error rows are updated in a single
		// press. Name, surname and email pass an empty label and manage their own error row and
		// border; mall, title and birth date pass a label to AppData instead.
		boolean isOk = true;
        // mallRemoteId stays null until the mall spinner's first selection callback has fired.
        if (!AppData.isValidInput(mallRemoteId, this, "Mall.")) {
			isOk = false;
		}
		if (!AppData
				.isValidInput(spinnerTitle.getSelectedItem().toString(), this,
						"Title.")) {
			isOk = false;
		}

		if (!AppData.isValidInput(nameET.getText().toString(), this, "")) {

			isOk = false;
			name_wrong_textLL.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_border_name)).setVisibility(View.GONE);

		}
		else{
			name_wrong_textLL.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_border_name)).setVisibility(View.VISIBLE);
		}
		if (!AppData.isValidInput(surNameET.getText().toString(), this, "")) {
			isOk = false;
			surname_wrong_textLL.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_border_surname)).setVisibility(View.GONE);
		}
		else{
			surname_wrong_textLL.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_border_surname)).setVisibility(View.VISIBLE);

		}

		if (!(AppData.isValidInput(emailET.getText().toString(), this, "") && isEmailValid(emailET.getText().toString()))) {
			isOk = false;
			email_wrong_textLL.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_border_email)).setVisibility(View.GONE);

		}
		else{
			email_wrong_textLL.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_border_email)).setVisibility(View.VISIBLE);

		}

		if (!AppData.isValidInput(dateOfBirth.getText().toString(), this,
				"date of birth.")) {
			isOk = false;
		}

		return isOk;

	}

	private void validation() {
		if (isFieldsOk()) {

			// Field checks come first; connectivity is checked only once the form is valid.
			if (AppData.isOnline(this)) {
				if (typeClass==null) {
					// The success screen view is sent before the request runs, and only for new
					// registrations.
					easyTracker.set(Fields.SCREEN_NAME,AppData.mallName+":Registration success");
					easyTracker.send(MapBuilder.createAppView().build());
					// On Honeycomb and later, AsyncTask.execute runs tasks one after another on a
					// shared serial executor, so the thread pool is requested explicitly. Older
					// versions use plain execute.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						// A new registration sends "" in the user id slot; the update branch below
						// sends the userId loaded from UserDetails.
						new Registration(spinnerTitle.getSelectedItem()
								.toString(), nameET.getText().toString(),
								surNameET.getText().toString(), emailET
								.getText().toString(), dateOfBirth
								.getText().toString(), "", mallRemoteId, dbHelper,
								MemberRegistrationActivity.this,typeClass,forwardIntent)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new Registration(spinnerTitle.getSelectedItem()
								.toString(), nameET.getText().toString(),
								surNameET.getText().toString(), emailET
								.getText().toString(), dateOfBirth
								.getText().toString(), "", mallRemoteId, dbHelper,
								MemberRegistrationActivity.this,typeClass,forwardIntent)
								.execute();

					}
				}
				else{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						new Registration(spinnerTitle.getSelectedItem()
								.toString(), nameET.getText().toString(),
								surNameET.getText().toString(), emailET
								.getText().toString(), dateOfBirth
								.getText().toString(), userId, mallRemoteId, dbHelper,
								MemberRegistrationActivity.this,typeClass,forwardIntent)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new Registration(spinnerTitle.getSelectedItem()
								.toString(), nameET.getText().toString(),
								surNameET.getText().toString(), emailET
								.getText().toString(), dateOfBirth
								.getText().toString(), userId, mallRemoteId, dbHelper,
								MemberRegistrationActivity.this,typeClass,forwardIntent)
								.execute();

					}
				}
			} else {
				Toast.makeText(this, "No internet connection.",
						Toast.LENGTH_SHORT).show();

			}
		}

	}


	public boolean isEmailValid(String email)
	{
		boolean isValid = false;

			String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
			CharSequence inputStr = email;

			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(inputStr);
		// matches() requires the whole string to fit the pattern, not just a part of it.
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			// The register/update button and the update screen's back arrow are routed through this
			// handler.
			case R.id.memberRegistrationBTN:
				validation();
				break;
			// Only shown and wired in update mode; finish returns the result code set in onCreate.
			case R.id.imagebacoIVRegistration:
				finish();
				break;
		}

	}

}
