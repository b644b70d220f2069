/*
 * Shows one mall's contact page. onCreate loads the mall's details from the local database by
 * AppData.mallName into detailsOfMall. onCreateView then fills the address, phone, email and a
 * website link from page 0 of the first entry. Tapping the website opens it in a browser, and
 * tapping the email opens a mail chooser addressed to it. Social icons start hidden and are shown
 * left to right in a fixed order when their ID is present; each opens that network's page for its
 * ID. onCreate must run before onCreateView, because the view reads the list that onCreate fills.
 */
package com.torromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.MallDetailsObj;
import com.torromex.model.MallDetailsObjPage;

import java.util.ArrayList;

/**
 * Shows the address, contact details and social links of the current mall.
 */
public class MallinfoTab1_InfoFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back, so both sides must use the same strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    /**
     * Replaced by PopulateDetails in onCreate. onCreateView reads page 0 of entry 0; with no entry
     * it shows only the mall name, and an entry must have at least one page, or get(0) throws.
     */
    private ArrayList<MallDetailsObj> detailsOfMall = new ArrayList<MallDetailsObj>();

    private String mParam2;
    /**
     * The social IDs are kept in fields because the click listeners read them when tapped, not
     * when they are set. Each onCreateView overwrites them from page 0.
     */
    private String facebookID;
    private String twitterID;
    private String googplePlusID;
    private String instagramID;

    public MallinfoTab1_InfoFragment() {
        // Required empty public constructor
    }
    /**
     * Creates an opening hours fragment with the given parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of MallinfoTab2_OpeningHoursFragment.
     */
    public static  MallinfoTab2_OpeningHoursFragment newInstance(String param1, String param2) {
         // Parameters travel in the arguments Bundle because the framework recreates fragments
         // through the empty constructor and restores only that Bundle.
         MallinfoTab2_OpeningHoursFragment fragment= new  MallinfoTab2_OpeningHoursFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Details are looked up by the name held when the fragment is created, while the title
        // reads AppData.mallName again each time the view is built.
        PopulateDetails(AppData.mallName);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.inflate_mall_address_one, container, false);
        TextView mallName = (TextView) v.findViewById(R.id.mallInformation_topTitleTV);
        mallName.setText(AppData.mallName);
        // A mall with no details row (no longer in the database) shows only its name.
        if (detailsOfMall.isEmpty())
            return v;

        //address
        TextView address = (TextView)v.findViewById(R.id.mallAddressTv);
        // Html.fromHtml renders markup in the stored address, so tags show as formatting rather
        // than as raw text.
        address.setText(Html.fromHtml(detailsOfMall.get(0).getListDetailsPage().get(0).getAddress()));

        //phone
        TextView phone = (TextView)v.findViewById(R.id.mallTelephone);
        phone.setText(detailsOfMall.get(0).getListDetailsPage().get(0).getTelephoneNo());

        //mail
        TextView mail = (TextView)v.findViewById(R.id.mallEmail);
        mail.setText(detailsOfMall.get(0).getListDetailsPage().get(0).getEmail());

        //website
        TextView website = (TextView)v.findViewById(R.id.mallWebsite);
        // The link is derived from the mall name, lower-cased with each space turned into a
        // hyphen, so "Main Square" gives the base URL plus "main-square". String.valueOf turns a
        // null name into "null".
        website.setText("http://www.shopcentre.example/"+String.valueOf(AppData.mallName).toLowerCase().replace(" ","-"));

        website.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The URL is rebuilt from AppData.mallName at tap time, so it follows the current
                // name rather than the text shown.
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.shopcentre.example/"+String.valueOf(AppData.mallName).toLowerCase().replace(" ","-")));
                startActivity(webIntent);
            }
        });
        mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The message/rfc822 type narrows the targets to apps that send email. The
                // recipient is read from page 0 at tap time, and subject and body start empty.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[] { detailsOfMall.get(0).getListDetailsPage().get(0).getEmail() });

              email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");

                // A chooser with no title lets the user pick the mail app on each tap rather than
                // using a saved default.
                Intent mailer = Intent.createChooser(email, null);
                startActivity(mailer);
            }
        });


        // Icons are added in the order Facebook, Twitter, Google+, Instagram. That order alone
        // sets their left-to-right position, whatever their resource IDs are.
        ArrayList<ImageView> show_Social_array = new ArrayList<ImageView>();
        //social
        ImageView facebookBtton = (ImageView) v.findViewById(R.id.social1);
        ImageView twitterBtton = (ImageView) v.findViewById(R.id.social2);
        ImageView googplePlusBtton = (ImageView) v.findViewById(R.id.social4);
        ImageView instagramBtton = (ImageView) v.findViewById(R.id.social3);

        // All four start INVISIBLE, and the loop below makes visible only those that pass the ID
        // checks.
        facebookBtton.setVisibility(View.INVISIBLE);
        twitterBtton.setVisibility(View.INVISIBLE);
        googplePlusBtton.setVisibility(View.INVISIBLE);
        instagramBtton.setVisibility(View.INVISIBLE);

        // Each getter must return a non-null string, since equals is called on it directly.
        facebookID = detailsOfMall.get(0).getListDetailsPage().get(0).getFaceBookID();
        twitterID = detailsOfMall.get(0).getListDetailsPage().get(0).getTwitterID();
        googplePlusID = detailsOfMall.get(0).getListDetailsPage().get(0).getGoogleID();
        instagramID = detailsOfMall.get(0).getListDetailsPage().get(0).getInstagramID();

     
        // An ID counts as absent when it is empty or the literal text "null". For IDs "a", "",
        // "null", "b", only Facebook and Instagram are added, at offsets 0 and 55dp.
        if(!facebookID.equals("") && !facebookID.equals("null"))
            show_Social_array.add(facebookBtton);
        if(!twitterID.equals("") && !twitterID.equals("null"))
            show_Social_array.add(twitterBtton);
        if(!googplePlusID.equals("") && !googplePlusID.equals("null"))
            show_Social_array.add(googplePlusBtton);
        if(!instagramID.equals("") && !instagramID.equals("null"))
            show_Social_array.add(instagramBtton);

        facebookBtton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/"+facebookID));
                startActivity(webIntent);
            }
        });
        twitterBtton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.twitter.com/"+twitterID));
                startActivity(webIntent);
            }
        });
        googplePlusBtton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://plus.google.com/"+googplePlusID));
                startActivity(webIntent);
            }
        });
        instagramBtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://instagram.com/"+instagramID));
                startActivity(webIntent);
            }
        });
        // Show the available social icons side by side, 55dp apart
        int startX = 0;
        for (ImageView i :show_Social_array) {
            i.setVisibility(View.VISIBLE);
            // New params are built from the icon's current ones, taking their width and height, so
            // only the left margin differs per icon.
            RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(i.getLayoutParams());
            // The product is cast to int, so at density 1.5 the offsets are 0, 82, 165 and 247 px,
            // and at density 2.0 they are 0, 110, 220 and 330 px.
            margin.leftMargin = (int) (getResources().getDisplayMetrics().density * startX);
            // The offset grows only for icons that are shown, so hidden ones leave no gap.
            startX += 55;
            i.setLayoutParams(margin);

        }

        return v;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces detailsOfMall with a fresh list, which DatabaseTools fills with the rows matching
     * name. getActivity must be non-null here, and it is from onCreate onward.
     */
    private void PopulateDetails(String name){

        Log.d("", "KKK POPULATEDETAILS "+name);
        DbHelper dbHelper = DbHelper.getInstance(getActivity());
        detailsOfMall = new ArrayList<MallDetailsObj>();
        DatabaseTools dbtool = new DatabaseTools();
        dbtool.selectMallDetails(getActivity(), detailsOfMall, dbHelper, name);

    }


}
