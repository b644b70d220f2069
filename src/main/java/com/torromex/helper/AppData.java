/*
 * Static helpers and app-wide mutable state shared by all screens: public fields hold the current
 * mall, category and UI selections, and methods share text through installed social apps, compare
 * and reformat dd/MM/yyyy HH:mm:ss strings, check connectivity, validate input and store a channel
 * name through Prefs. Sharing runs shareDetails, which checks installation with isIntentAvailable
 * before customFBorTwitterShare starts the target app.
 */
package com.torromex.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppData {

    public static boolean ismenuOpenFromMallDetails = false;
    public static String catagoryId = "-1";
    public static int spinnerSelectionPosition = -1;
    /**
     * ScanAndWin splices this into its SQL, so it must hold the current mall before
     * isScanAndWinEnabled runs.
     */
    public static String mallId = "";
    public static boolean isRegisterd = false;
    public static String typeOfAllButton = "Offers";
    public static boolean isClickArrow = false;
    public static boolean mallTextSize = false;
    public static int resultCodeScan = 0;
    public static String mallName = "";
    public static String scanandwin;
    private static PackageManager packagemanager;
    static List<ResolveInfo> resInfo;

    public static void shareDetails(Context mContext, String url, String action) {

        packagemanager = mContext.getPackageManager();
        Intent sendIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        resInfo = packagemanager.queryIntentActivities(sendIntent, 0);
        // Only the exact string "Twitter" selects Twitter; any other action goes to Facebook. A
        // missing app yields a toast instead of sharing.
        if (action.equals("Twitter")) {
            if (isIntentAvailable(mContext, "com.twitter.android"))
                customFBorTwitterShare("com.twitter.android", mContext, url);
            else
                Toast.makeText(mContext, "Twitter application is not available", Toast.LENGTH_SHORT).show();
        } else {
            if (isIntentAvailable(mContext, "com.facebook.katana"))
                customFBorTwitterShare("com.facebook.katana", mContext, url);
            else
                Toast.makeText(mContext, "Facebook application is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh Prefs on each call to read the stored position.
     */
    public static int getMallPosition(Context context) {
        Prefs mPrefs = new Prefs(context);
        return mPrefs.getMallPosition();

    }

    /**
     * Checks installation only: getApplicationInfo throws NameNotFoundException for an unknown
     * package, which becomes false.
     */
    public static boolean isIntentAvailable(Context context, String packageName) {
        boolean found = false;
        try {
            packagemanager = context.getPackageManager();
            packagemanager
                    .getApplicationInfo(packageName, 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @SuppressLint("SimpleDateFormat")
    public static int compareDate(String oldTime, String nowTime) {
        int result = -99;
        try {
            // The formatter is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            Date date1 = sdf.parse(oldTime);
            Date date2 = sdf.parse(nowTime);

            if (date1.compareTo(date2) > 0 || date1.compareTo(date2) == 0) {// Greater or equal
                result = 1;
            } else if (date1.compareTo(date2) < 0) {// For Less
                result = -1;
            } else if (date1.compareTo(date2) == 0) {// For Equal
                result = 0;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * setPackage limits the send to one app, so callers confirm it is installed first.
     */
    public static void customFBorTwitterShare(String packageName, Context context, String body) {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(packageName);

        context.startActivity(shareIntent);
    }

    /**
     * Stores chanel with spaces turned into underscores via Prefs, skipping the write when the
     * stored name already matches ignoring case; e.g. "City Mall" becomes "City_Mall", and a
     * stored "city_mall" means no write.
     */
    public static void createParseChanel(String chanel, Context context) {
        Prefs mPrefs = new Prefs(context);
        String name = mPrefs.getUnSubscribeMall();
        if (!chanel.replace(" ", "_").equalsIgnoreCase(name)) {
            String ChanelName = "";
            String[] splitName = chanel.split(" ");
            if (splitName.length > 1) {
                for (int i = 0; i < splitName.length; i++) {
                    if (i == 0)
                        ChanelName = splitName[i];
                    else
                        ChanelName = ChanelName + "_" + splitName[i];
                }
            } else {
                ChanelName = splitName[0];
            }
            mPrefs.setUnsubscribeMall(ChanelName);
        }
    }

    /**
     * True while the active network is connected or still connecting; no active network gives null
     * and so false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * False for null or empty text, with a "Please enter" toast unless messageHint is empty;
     * whitespace-only text passes.
     */
    public static boolean isValidInput(String name, Context activityContext, String messageHint) {
        boolean isValid = false;

        if ((name == null) || (name.length() <= 0)) {
            if (!messageHint.equals(""))
                Toast.makeText(activityContext, "Please enter " + messageHint, Toast.LENGTH_SHORT)
                        .show();

        } else
            isValid = true;
        return isValid;
    }

    /**
     * Rewrites "dd/MM/yyyy time" as "yyyy-MM-dd time", keeping the second space-separated piece as
     * the time; e.g. "DD/MM/YYYY hh:mm:ss" becomes "YYYY-MM-DD hh:mm:ss".
     */
    public static String getDateFormate(String dateGet) {
        String finalDate1 = "";
        try {
            String[] spliteTotalDate = dateGet.split(" ");
            String date1 = "";
            String time1 = "";
            if (spliteTotalDate.length > 0) {
                date1 = spliteTotalDate[0];/*Get only date*/
                time1 = spliteTotalDate[1];/*Get Only Time*/

                if (date1 != null && date1.length() > 0) {
                    String[] spliteOnlyDate = date1.split("/");
                    String finalDate = spliteOnlyDate[0];
                    String finalMonth = spliteOnlyDate[1];
                    String finalYear = spliteOnlyDate[2];
                    finalDate1 = finalYear + "-" + finalMonth + "-" + finalDate + " " + time1;
                }
            }
        } catch (Exception e) {

        }

        // Stays empty when the input is null, has no space or has fewer than three date parts,
        // since the exception is swallowed.
        return finalDate1;
    }

}
