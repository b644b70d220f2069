/*
 * Sends a redeem request in the background: the offer id and member id are posted as a URL-encoded
 * form to the redeem URL, and the response body, or an empty string after a failure, becomes the
 * task's result.
 */
package com.torromex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torromex.inappurls.ProjectUrls;
import com.torromex.interfaces.RedeemFace;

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

public class Redeem extends AsyncTask<Void, Void, String> {
	private String offerId, memberId;
	RedeemFace redeemFace;
	/**
	 * Only the two ids are kept; each goes into the form exactly as passed in.
	 */
	public Redeem(String offerId, String memberId, Context mContext) {
		this.memberId = memberId;
		this.offerId = offerId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Runs on the task's worker thread, which keeps the blocking HTTP call off the main thread
		// where Android rejects network access.
		return postRedeemValues();
	}

	/***
	 * For Redeem Http Post
	 * 
	 * @return hhtp response
	 */
	private String postRedeemValues() {
		// Stays "" when sending the request fails, so the task yields an empty string
		// rather than null on error.
		String responseStr = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ProjectUrls.redeemCard);
		// The capacity of 2 matches the two form fields added below.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

		nameValuePair.add(new BasicNameValuePair("offerId", offerId));
		nameValuePair.add(new BasicNameValuePair("memberId", memberId));

		try {
			// If encoding throws, the entity is never set and the request below still goes out,
			// without a body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse response = httpClient.execute(httpPost);
			// The status code is not checked, so any body the server returns becomes the result,
			// whatever its status.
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
	}
	/**
	 * Stores the callback on the task; each call replaces the previous one.
	 */
	public void setRedeemCard(RedeemFace  redeemFace) {
		this.redeemFace = redeemFace;
	}
}
