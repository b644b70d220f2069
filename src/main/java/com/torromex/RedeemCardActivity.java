/*
 * Shows the redeem card screen with a back arrow that finishes it; the RedeemFace callback
 * onRedeem has an empty body.
 */
package com.torromex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torromex.interfaces.RedeemFace;
import com.torromex.mobile.R;

public class RedeemCardActivity extends Activity implements RedeemFace {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redeem_card);
		((ImageView) findViewById(R.id.imageBack)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onRedeem(String response) {

	}

}
