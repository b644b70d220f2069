/*
 * Shows a mall's floor plans. onCreateView reads the plans for AppData.mallId from the database,
 * builds one tab per floor in a horizontal row, highlights the first tab and loads its URL into a
 * WebView. Tapping a tab rebuilds the row, highlights that tab and loads its plan, and a progress
 * bar shows while each page loads. dbHelper is fetched in onCreate and the views in onCreateView,
 * and both must be set before MallFloorPlan and populateFloorView run. floorView holds the tab
 * views in the same order as mallFloorPlanlist, and each tab's tag is its index in both.
 */
package com.torromex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.db.DatabaseTools;
import com.torromex.db.DbHelper;
import com.torromex.db.GenericItem;
import com.torromex.helper.AppData;
import com.torromex.mobile.R;

import java.util.ArrayList;

public class MallinfoTab3_FloorPlanFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    HorizontalScrollView scrollView;
    ProgressBar mProgressBar;
    private WebView mWebView;
    private FrameLayout frame;
    private ArrayList<View> floorView;
    private DbHelper dbHelper;
    private ArrayList<GenericItem> mallFloorPlanlist;
    public MallinfoTab3_FloorPlanFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a floor plan fragment with the given parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of MallinfoTab3_FloorPlanFragment.
     */


    public static  MallinfoTab3_FloorPlanFragment newInstance(String param1, String param2) {
        MallinfoTab3_FloorPlanFragment fragment= new  MallinfoTab3_FloorPlanFragment();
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
        try{
            // If getting the helper fails, the exception is printed and dbHelper stays null for
            // the query in onCreateView.
            dbHelper = DbHelper.getInstance(getActivity());
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.floor_plan_view, container, false);
        scrollView = (HorizontalScrollView)v.findViewById(R.id.horizontalScrollView);
        mWebView = (WebView) v.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        Log.d("", "XXX SCROLLVIEW "+scrollView+" mallfloorplanlist "+mallFloorPlanlist);
        frame = (FrameLayout) v.findViewById(R.id.planframe);
        // AppData.mallId must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        MallFloorPlan(Integer.parseInt(AppData.mallId));
        Log.d("","XXX mallfloorplanlist "+mallFloorPlanlist);
        if(mallFloorPlanlist!=null) {
            Log.d("", "XXX SIZE=" + mallFloorPlanlist.size());
        }
        if(mallFloorPlanlist!=null && mallFloorPlanlist.size() > 0) {
            populateFloorView();
        }
        // MallFloorPlan always assigns a new list, so it is non-null here. The first floor's plan
        // is loaded by default.
        if(mallFloorPlanlist.size()>0)
            loadFloorPlan(mallFloorPlanlist.get(0).getUrl());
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
     * Rebuilds the tab row from scratch: it empties the scroll view, makes a new horizontal
     * LinearLayout and a new floorView, and highlights tab 0 at the end.
     */
    private void populateFloorView(){
        LinearLayout topLinearLayout = new LinearLayout(getActivity());
        try {
            scrollView.removeAllViews();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        floorView = new ArrayList<View>();

        for(int i=0; i<mallFloorPlanlist.size(); i++){
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the tab's size comes from the params passed to addView
            // below.
            View view = inflater.inflate(R.layout.floor_plan_item, null);
            TextView floorName = (TextView) view.findViewById(R.id.floorNameTV);
            floorName.setText(mallFloorPlanlist.get(i).getTitleName());
            // The tag stores the tab's index, which the click listener uses both to highlight the
            // tab and to pick its URL.
            view.setTag(i);
            floorView.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rebuilding resets the highlight to tab 0, so the tapped index must be
                    // highlighted after this call, not before.
                    if(mallFloorPlanlist!=null && mallFloorPlanlist.size() > 0) {
                        populateFloorView();
                    }
                    // The highlight is applied to the new floorView, matched by index; the old
                    // view v only supplies its tag.
                    colorChangeFloorplanItem((int)v.getTag());
                    loadFloorPlan(mallFloorPlanlist.get((int) v.getTag()).getUrl());
                }
            });

            // Each tab is the screen width divided by the floor count, minus 10 px, using integer
            // division. At 1080 px, 4 floors give 260 px each and 7 floors give 144 px.
            LinearLayout.LayoutParams paramsBottom2 = new LinearLayout.LayoutParams((getScreenWith()/mallFloorPlanlist.size()) - 10,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLinearLayout.addView(view, paramsBottom2);
        }
        scrollView.addView(topLinearLayout);
        if(floorView.size()>0)
            colorChangeFloorplanItem(0);
    }
    /**
     * Gives the tab at position the active background with white text, and every other tab the
     * reverse. A position outside the list leaves all tabs unhighlighted.
     */
    private void colorChangeFloorplanItem(int position){
        for(int i=0; i<floorView.size(); i++){
            if(i == position){
                ((RelativeLayout)floorView.get(i).findViewById(R.id.inflfloorplanRL)).setBackgroundColor(getResources().getColor(R.color.tabTextColorActive));
                ((TextView)floorView.get(i).findViewById(R.id.floorNameTV)).setTextColor(getResources().getColor(R.color.white));

            }
            else{
                ((RelativeLayout)floorView.get(i).findViewById(R.id.inflfloorplanRL)).setBackgroundColor(getResources().getColor(R.color.white));
                ((TextView)floorView.get(i).findViewById(R.id.floorNameTV)).setTextColor(getResources().getColor(R.color.tabTextColorActive));

            }

        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void loadFloorPlan(String url){
        // JavaScript is enabled for the plan page. Wide viewport with overview mode fits the page
        // to the view's width, and built-in zoom lets the user enlarge it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.loadUrl(url);
        // A new client is set on each load. It shows the progress bar when a page starts and hides
        // it when the page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(mProgressBar!=null)
                    mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(mProgressBar!=null)
                    mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView and true is returned, so navigation stays inside
                // the tab instead of opening another app.
                view.loadUrl(url);
                return true;
            }
        });

    }
    /**
     * Returns the default display's width in pixels, which the tab width calculation divides among
     * the floors.
     */
    @SuppressLint("NewApi")
    private int getScreenWith(){

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Replaces mallFloorPlanlist with a fresh list that DatabaseTools fills with the floor plan
     * rows for mallId, using the dbHelper from onCreate.
     */
    private void MallFloorPlan(int mallId){
        mallFloorPlanlist = new ArrayList<GenericItem>();
        DatabaseTools dbTools = new DatabaseTools();
        dbTools.selectFloorPlanDetails(getActivity(), mallFloorPlanlist, dbHelper, mallId);
    }
}
