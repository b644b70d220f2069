package com.torromex.helper;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET that returns the response body. It throws on any network error or on a status
 * other than 200, so callers can treat both as a network failure.
 */
public class HttpCallValues {

	/**
	 * Returns the body of url, or "" when the response has no body; never null.
	 */
	public String getValues(String url) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (statusCode != HttpStatus.SC_OK)
				throw new IOException("HTTP " + statusCode + " for " + url);
			if (entity == null)
				return "";
			String responseStr = EntityUtils.toString(entity, "UTF-8");
			return responseStr == null ? "" : responseStr;
		} finally {
			// Closes the connection, also after an error status whose body was not read.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
