/*
 * Collects a membership card number and an email and checks them. When all checks pass, it opens
 * DashboardActivity. A link opens the terms and conditions screen, and the back arrow finishes the
 * activity. The LoginFace callback onResponse has an empty body.
 */
package com.torromex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torromex.helper.AppData;
import com.torromex.interfaces.LoginFace;
import com.torromex.mobile.R;
import com.torromex.model.TermsAndConditionsDailoag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterManually extends Activity implements LoginFace{

	/**
	 * Looked up once in initialize; validation reads their text on each Register click.
	 */
	private EditText memberShipCardNumberET, emailET;
	public TermsAndConditionsDailoag.myOnClickListener myListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_manually);
		
		initialize();
	}

	private void initialize() {

		memberShipCardNumberET = (EditText) findViewById(R.id.memberShipCardNumberET);
		emailET = (EditText) findViewById(R.id.emailET);

		((ImageView) findViewById(R.id.imagebacoIVRegistration))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		/***
		 * Register button click
		 */
		((Button) findViewById(R.id.registerBTN))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						validation();
					}
				});

		/***
		 * Pressing Only Terms and Condition...
		 */
		((TextView) findViewById(R.id.trmscTV))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(RegisterManually.this,
								TermAndConditionsActivity.class));
					}
				});
	}

	@Override
	public void onResponse(String Json) {
	}



	/**
	 * Checks run in order and stop at the first failure. The two isValidInput branches do nothing
	 * in this method, and only a bad email format shows a toast here. DashboardActivity starts
	 * only when all three checks pass.
	 */
	private void validation() {

		if (!AppData.isValidInput(memberShipCardNumberET.getText().toString(),
				this, "Card number.")) {

		} else if (!AppData.isValidInput(emailET.getText().toString(), this,
				"Email.")) {

		} else if (!isEmailValid(emailET.getText().toString())) {
			Toast.makeText(this, "Please enter your valid email.",
					Toast.LENGTH_SHORT).show();
		} 
		else {

			startActivity(new Intent(this, DashboardActivity.class));
		}
	}

	public boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

}
