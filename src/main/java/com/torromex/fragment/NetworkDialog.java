/*
 * Shows a message passed in through newInstance, with one button that starts LoaderService and
 * closes the dialog; if the dialog is cancelled instead, the host activity is finished.
 */
package com.torromex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torromex.LoaderService;
import com.torromex.db.DbHelper;
import com.torromex.mobile.R;

public class NetworkDialog extends DialogFragment {

    private View dialogView;
    private String mText;
    private Intent intent;

    /**
     * The text is kept in the arguments under "TEXT" so a recreated fragment can show it again.
     */
    public static NetworkDialog newInstance(String text){
        NetworkDialog frag = new NetworkDialog();
        Bundle args = new Bundle();
        args.putString("TEXT", text);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel closes the host activity as well, not just the dialog.
        getActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DbHelper.getInstance(getActivity());
        mText = getArguments().getString("TEXT");

        dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.network_dialog,
                null);

        TextView tv = (TextView) dialogView.findViewById(R.id.errorText);
        tv.setText(mText);

        Button b = (Button) dialogView.findViewById(R.id.button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started with an intent that carries no extras, then the dialog
                // closes itself.
                Intent msgIntent = new Intent(getActivity(), LoaderService.class);
                getActivity().startService(msgIntent);
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setCancelable(false)
                .create();
    }
}
