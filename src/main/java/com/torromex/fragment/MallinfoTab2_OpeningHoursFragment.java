/*
 * Shows a mall's opening hours. onCreate loads the mall's details from the database by
 * AppData.mallName. onCreateView then writes each weekday's hours from page 1 of the first entry
 * into that day's own text view, and a day whose value is null or empty has its view removed from
 * the layout. The special opening comes from page 2: it is rendered as HTML with tappable links,
 * or replaced by a fixed message when absent. onCreate must run first, since the view only reads
 * the list it fills.
 */
package com.torromex.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;
import com.torromex.model.MallDetailsObj;
import com.torromex.model.MallDetailsObjPage;

import java.util.ArrayList;

public class MallinfoTab2_OpeningHoursFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two parameters and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Filled in onCreate. onCreateView reads pages 1 and 2 of entry 0: weekday hours from page 1
     * and the special opening from page 2. With no entry the layout is shown empty; an entry
     * always has three pages.
     */
    private ArrayList<MallDetailsObj> detailsOfMall = new ArrayList<MallDetailsObj>();

    public MallinfoTab2_OpeningHoursFragment() {
        // Required empty public constructor
    }
    /**
     * Parameters travel in the arguments Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static  MallinfoTab2_OpeningHoursFragment newInstance(String param1, String param2) {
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
        // Loading here, before any view exists, means onCreateView only reads the list. A later
        // change of AppData.mallName is not picked up until the fragment is created again.
        PopulateDetails(AppData.mallName);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.inflate_mall_details_two, container, false);
        // With no entry, the layout is returned as inflated: no day is filled in or hidden.
        if (detailsOfMall.isEmpty())
            return v;

        //monday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_monday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_monday().equals("")){
            // Every day follows the same rule: its page-1 value is shown only when it is non-null
            // and non-empty. The null check comes first, so equals is never called on null.
            TextView monday = (TextView) v.findViewById(R.id.mondayTime);
            monday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_monday());

        }
        else{
            // GONE, unlike INVISIBLE, frees the view's space so the remaining rows close up.
            v.findViewById(R.id.mondayTime).setVisibility(View.GONE);
        }

        //tuesday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_tuesday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_tuesday().equals("")){
            TextView tuesday = (TextView) v.findViewById(R.id.tuesdayTime);
            tuesday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_tuesday());

        }
        else{
            v.findViewById(R.id.tuesdayTime).setVisibility(View.GONE);
        }

        //wednesday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_wednesday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_wednesday().equals("")){
            TextView wednesday = (TextView) v.findViewById(R.id.wednesdayTime);
            wednesday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_wednesday());

        }
        else{
            v.findViewById(R.id.wednesdayTime).setVisibility(View.GONE);
        }

        //thursday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_thursday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_thursday().equals("")){
            TextView thursday = (TextView) v.findViewById(R.id.thursdayTime);
            thursday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_thursday());

        }
        else{
            v.findViewById(R.id.thursdayTime).setVisibility(View.GONE);
        }

        //friday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_friday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_friday().equals("")){
            TextView friday = (TextView) v.findViewById(R.id.fridayTime);
            friday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_friday());

        }
        else{
            v.findViewById(R.id.fridayTime).setVisibility(View.GONE);
        }

        //saturday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_saturday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_saturday().equals("")){
            TextView saturday = (TextView) v.findViewById(R.id.saturdayTime);
            saturday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_saturday());

        }
        else{
            v.findViewById(R.id.saturdayTime).setVisibility(View.GONE);
        }

        //Sunday
        if(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_sunday()!=null && !detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_sunday().equals("")){
            TextView sunday = (TextView) v.findViewById(R.id.sundayTime);
            sunday.setText(detailsOfMall.get(0).getListDetailsPage().get(1).getOpen_sunday());

        }
        else{
            v.findViewById(R.id.sundayTime).setVisibility(View.GONE);
        }

        //special
        TextView spical = (TextView)v.findViewById(R.id.spicalTv);
        // The special opening is the only field read from page 2. The same null-then-empty check
        // chooses between it and the fixed "No Special Opening." text.
        if(detailsOfMall.get(0).getListDetailsPage().get(2).getOpen_special()!=null && !detailsOfMall.get(0).getListDetailsPage().get(2).getOpen_special().equals("")){

            spical.setText(Html.fromHtml(detailsOfMall.get(0).getListDetailsPage().get(2).getOpen_special()));
            spical.setLinksClickable(true);
            // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps;
            // without it they would render as links but do nothing.
            spical.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        spical.setText("No Special Opening.");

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
     * Replaces detailsOfMall with a new list that DatabaseTools fills with the rows for name.
     * getActivity must be non-null here, as it is from onCreate on.
     */
    private void PopulateDetails(String name){

        Log.d("", "KKK POPULATEDETAILS "+name);
        DbHelper dbHelper = DbHelper.getInstance(getActivity());
        detailsOfMall = new ArrayList<MallDetailsObj>();
        DatabaseTools dbtool = new DatabaseTools();
        dbtool.selectMallDetails(getActivity(), detailsOfMall, dbHelper, name);

    }
}
