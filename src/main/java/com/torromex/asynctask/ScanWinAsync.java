/*
 * A caller builds the task with the mall id and member id, registers a LoginFace through
 * setLoginFace, then runs it. doInBackground does the network work on a worker thread, and
 * onPostExecute hands the body over on the UI thread. The listener field is read only at that
 * hand-over, so it can be set any time before the task finishes.
 */
package com.torromex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torromex.inappurls.ProjectUrls;
import com.torromex.interfaces.LoginFace;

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

/**
 * Sends mallId and memberId as a form POST to ProjectUrls.scanWin off the UI thread, then hands
 * the response body ("" on any failure) to the LoginFace on the UI thread.
 */
public class ScanWinAsync extends AsyncTask<Void, Void, String> {
	private String remoteMallId, userId;
	LoginFace loginFace;

	public ScanWinAsync(String remoteMallId, String userId, Context mContext) {
		this.remoteMallId = remoteMallId;
		this.userId = userId;
	}

	@Override
	protected String doInBackground(Void... params) {
		return postScanWinValues();
	}

	private String postScanWinValues() {
		// Stays "" when sending the request fails.
		String responseStr = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ProjectUrls.scanWin);
		// Capacity 2 matches the two form fields added below.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

		nameValuePair.add(new BasicNameValuePair("mallId", remoteMallId));
		nameValuePair.add(new BasicNameValuePair("memberId", userId));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse response = httpClient.execute(httpPost);
			// The status code is not checked, so the body of any response, error pages included,
			// becomes the result.
			responseStr = EntityUtils.toString(response.getEntity());
			Log.d("Http Response:", responseStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With no listener set, the result is dropped.
		if (loginFace != null) {
			loginFace.onResponse(result);
		}
	}

	public void setLoginFace(LoginFace loginFace) {
		this.loginFace = loginFace;
	}
}
