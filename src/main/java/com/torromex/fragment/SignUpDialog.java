/*
 * Tells the user that registration is needed. Its button records an analytics screen view and
 * opens MemberRegistrationActivity. The Intent given to newInstance carries the "After Signup"
 * request code and is passed on whole to the registration screen.
 */
package com.torromex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torromex.MemberRegistrationActivity;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.helper.Constants;
import com.torromex.mobile.R;

public class SignUpDialog extends DialogFragment {

	private View dialogView;
	private Intent intent;
	
	public static SignUpDialog newInstance(Intent intent){
		SignUpDialog frag = new SignUpDialog();
		Bundle args = new Bundle();
		// The intent travels in the arguments too, so a fragment rebuilt from saved state has it.
		args.putParcelable("intent", intent);
		frag.setArguments(args);
		frag.intent = intent;
		
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DbHelper.getInstance(getActivity());
		// The field is always refreshed from the arguments here, whichever way the fragment was
		// built.
		intent = getArguments().getParcelable("intent");

		dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sign_up_notice_dialog, null);

		Button b = (Button) dialogView.findViewById(R.id.button);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EasyTracker.getInstance(getActivity()).set("&cd", AppData.mallName+" : Registration pop up");
				EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

				Intent i = new Intent(getActivity(),
						MemberRegistrationActivity.class);
				i.putExtra("intent", intent);
				// Without an "After Signup" extra the request code defaults to
				// AFTER_REGISTRATION_SHOW_CARD, while OfferDetailDialog passes
				// AFTER_REGISTRATION_DO_NOTHING; intent must not be null at this point.
				startActivityForResult(i, intent.getIntExtra("After Signup", Constants.AFTER_REGISTRATION_SHOW_CARD));
				// The dialog is dismissed right after the registration screen is started, so it is
				// gone when that screen returns.
				dismiss();
			}
		});

		return new AlertDialog.Builder(getActivity())
				.setView(dialogView).create();
	}
	
}
