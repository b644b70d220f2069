/*
 * Registers a new member or updates an existing one, depending on whether typeClass is null.
 * onPreExecute shows a progress dialog on mContext, doInBackground posts the member fields to the
 * add or update URL, and onPostExecute parses the JSON reply, copies the returned member into the
 * local UserDetails table through the shared DbHelper, shows a toast and dismisses the dialog. A
 * successful registration also sets the registered flags and finishes the calling Activity, so
 * mContext must be an Activity for that path.
 */
package com.torromex.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.helper.Prefs;
import com.torromex.inappurls.ProjectUrls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private String title, surname, email, dOB, preferredMallID, forename, memberId,typeClass;
	private ProgressDialog pd;
	DbHelper dbHelper;
	private Intent forwardIntent;

	/**
	 * memberId comes before preferredMallID in this argument list, which is not the order of the
	 * field declarations, so check positions at call sites. memberId is only sent and used on the
	 * update path.
	 */
	public Registration(String title, String forename, String surname,
			String email, String dOB, String memberId,String preferredMallID,
			DbHelper dbHelper, Context mContext, String typeClass, Intent forwardIntent) {
		try {
			this.title = title;
			this.forename = forename;
			this.surname = surname;
			this.email = email;
			this.dOB = dOB;
			this.preferredMallID = preferredMallID;
			this.dbHelper = dbHelper;
			this.mContext = mContext;
			this.typeClass = typeClass;
			this.memberId = memberId;
			this.forwardIntent = forwardIntent;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The same null test picks the endpoint in postRegistrationValues and the insert-or-update
		// branch in jsonValues, so all three stay in step.
		if (typeClass == null)
			pd = ProgressDialog.show(mContext, "", "Registering..", true);
		else
			pd = ProgressDialog.show(mContext, "", "Updating..", true);
	}

	@Override
	protected String doInBackground(Void... params) {
		return postRegistrationValues();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// postRegistrationValues returns "" after any network or read failure, so an
		// empty result means the request did not complete.
		if (result != null && !result.equals("")) {
			jsonValues(result);
		} else {
			Toast.makeText(mContext, "Error in server.", Toast.LENGTH_SHORT)
					.show();
		}
		// Dismissed only after jsonValues has run, including after the Activity was finished on
		// the registration path.
		pd.dismiss();
	}

	/***
	 * For Registration Http Post
	 * 
	 * @return hhtp response
	 */
	private String postRegistrationValues() {
		String responseStr = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost=null;
		// The capacity is only a hint; the list grows to six entries for registration and seven
		// for an update.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

		if (typeClass == null) {
			httpPost = new HttpPost(ProjectUrls.addMember);
			nameValuePair.add(new BasicNameValuePair("Title", title));
			nameValuePair.add(new BasicNameValuePair("Forename", forename));
			nameValuePair.add(new BasicNameValuePair("Surname", surname));
			nameValuePair.add(new BasicNameValuePair("Email", email));
			nameValuePair.add(new BasicNameValuePair("DOB", dOB));
			nameValuePair.add(new BasicNameValuePair("PreferredMallID",
					preferredMallID));
		} else {
			// The update form repeats the registration fields and adds memberId.
			httpPost = new HttpPost(ProjectUrls.updateMember);

			nameValuePair.add(new BasicNameValuePair("Title", title));
			nameValuePair.add(new BasicNameValuePair("Forename", forename));
			nameValuePair.add(new BasicNameValuePair("Surname", surname));
			nameValuePair.add(new BasicNameValuePair("Email", email));
			nameValuePair.add(new BasicNameValuePair("DOB", dOB));
			nameValuePair.add(new BasicNameValuePair("memberId", memberId));
			nameValuePair.add(new BasicNameValuePair("PreferredMallID",
					preferredMallID));
		}
		try {
			// If encoding throws, the post is sent without a body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse response = httpClient.execute(httpPost);
			// Any network or read failure leaves responseStr as "", which onPostExecute reports as
			// a server error.
			responseStr = EntityUtils.toString(response.getEntity());
			Log.d("Http Response:", responseStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	/**
	 * Expects {"Data":{"Result":{"ResultText":...},"Member":{...}}}. Only a ResultText of exactly
	 * "Success" counts. A missing Data, Result or Member object throws JSONException, which is
	 * reported as a server error. optString gives "" for a missing member field, so those
	 * columns store empty strings rather than null.
	 */
	private void jsonValues(String json) {
		try {
			JSONObject responseObject = new JSONObject(json);
			JSONObject dataObject = responseObject.getJSONObject("Data");
			JSONObject resultObject = dataObject.getJSONObject("Result");
			if (resultObject.optString("ResultText").equals("Success")) {
				JSONObject memberObject = dataObject.getJSONObject("Member");
				ContentValues values = new ContentValues();;
				values.put("title", memberObject.optString("Title"));
				values.put("for_name", memberObject.optString("Forename"));
				values.put("sur_name", memberObject.optString("Surname"));
				values.put("emai_id", memberObject.optString("Email"));
				values.put("date_of_birth", memberObject.optString("DOB"));
				values.put("address_one", memberObject.optString("Address1"));
				values.put("address_two", memberObject.optString("Address2"));
				values.put("town", memberObject.optString("Town"));
				values.put("post_code", memberObject.optString("Postcode"));
				values.put("telephone", memberObject.optString("Telephone"));
				values.put("legacy_card_number",
						memberObject.optString("LegacyCardNumber"));
				values.put("preferred_mall_id",
						memberObject.optString("PreferredMallID"));
				values.put("date_created", memberObject.optString("DateCreated"));
				values.put("last_update_date",
						memberObject.optString("last_update_date"));

				try {
					// Only registration sets user_id, from the server's ID; an update leaves that
					// column as it is and finds the row by the memberId passed to the constructor.
					// Because user_id is the primary key, inserting an ID that already exists
					// throws and lands in the catch below.
					if (typeClass == null) {
						values.put("user_id", memberObject.optString("ID"));
						dbHelper.MyDB().insertOrThrow("UserDetails", null, values);
						Toast.makeText(mContext,
								"Successfully Registered.",
								Toast.LENGTH_SHORT).show();
						
						AppData.isRegisterd = true;
						// The static flag and the stored preference are both set before finish()
						// runs; if mContext is not an Activity the cast throws, the catch shows
						// "Registration failed.", and these flags stay set.
						new Prefs(mContext).setRegistered(true);
						
						Log.d("", "XXX forwardintnet " + forwardIntent);
						
						((Activity) mContext).finish();
					}else {
						// The row count returned by update is not checked, so when no row matches
						// memberId the toast still says "Successfully Updated."
						dbHelper.MyDB().update("UserDetails", values,
								"user_id = ?", new String[] { String.valueOf(memberId) });
						Toast.makeText(mContext, "Successfully Updated.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A failed local insert or update is reported, and the keyType value below is
					// not written.
					e.printStackTrace();
					Toast.makeText(mContext, "Registration failed.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Runs after every "Success" response whose local write went through, for both
				// registration and update.
				SharedPreferences sp = mContext.getSharedPreferences("keyType", Context.MODE_PRIVATE);
				// commit() writes synchronously on the calling thread.
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putInt("keyType", 1);
				editor1.commit();
				
			} else {
				// This message is shown for any ResultText other than "Success", in update mode as
				// well.
				Toast.makeText(mContext, "Registration failed.",
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Also reached when the body is not valid JSON at all.
			Toast.makeText(mContext, "Error in server.", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
