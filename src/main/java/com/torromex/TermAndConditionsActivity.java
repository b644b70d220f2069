/*
 * Shows terms-and-conditions text. The HTML string arrives as the "value" extra, or comes from
 * saved state after recreation. It is rendered with Html.fromHtml, and the built-in
 * R.string.trmsText is shown when no text is available.
 */
package com.torromex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.torromex.mobile.R;

public class TermAndConditionsActivity extends Activity {

	private String tempString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.term_conditions);


		// Any exception here, such as a failed cast of the saved value, leaves tempString null, so
		// the built-in text is shown.
		try {	
			if (savedInstanceState == null) {
				Bundle extras = getIntent().getExtras();
				if(extras == null) {
				    tempString= null;
				} else {
					tempString= extras.getString("value");
				}
			} else {
				// On recreation this reads the value onSaveInstanceState kept. A null here also
				// falls back to the default text.
				tempString= (String) savedInstanceState.getSerializable("value");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (tempString == null) {
			((TextView)findViewById(R.id.textView_body)).setText(R.string.trmsText);
			
		} else {

			((TextView)findViewById(R.id.textView_body)).setText(Html.fromHtml(tempString));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The text is saved here so that a recreated activity can rebuild the same body without
		// the launching intent.
		outState.putSerializable("value", tempString);
	}
}
