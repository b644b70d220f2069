/*
 * Syncs mall content from the server into the local database on a background thread. It fetches
 * settings, malls, featured items, events, offers, retailers, categories, offer categories and a
 * scan-and-win section, appending the timestamp to each request URL. doNetwork fills the JSON
 * string fields first. doInBackground then parses settings, and their refresh period together with
 * the timestamp decides whether the other sections are parsed and handed to InsertValueInDB. The
 * list parsers share the mainObj field (malls use mallMainObj) and a parsingFailed flag, which
 * picks the result code that onPostExecute passes to the LoadingFace given through setLoading.
 */
package com.torromex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torromex.SelectMallActivity;
import com.torromex.db.DbHelper;
import com.torromex.db.InsertValueInDB;
import com.torromex.db.KBDatabaseTools;
import com.torromex.helper.AppData;
import com.torromex.helper.HttpCallValues;
import com.torromex.helper.Prefs;
import com.torromex.inappurls.ProjectUrls;
import com.torromex.interfaces.LoadingFace;
import com.torromex.model.CatagoriesItemBase;
import com.torromex.model.DelateObj;
import com.torromex.model.FeaturedBase;
import com.torromex.model.FloorPlan;
import com.torromex.model.MainObj;
import com.torromex.model.MallBase;
import com.torromex.model.MallMainObj;
import com.torromex.model.SettingsBase;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ParseDetails.
 */
public class ParseDetails extends AsyncTask<Void, Void, Integer>
{
    /**
     * Downloads each section, then parses it and writes it to the database in the background. The
     * result code is reported on the main thread through loadingFace. Every section response is
     * read as an object with create, update and remove arrays, except settings.
     */
    private static final int STATUS_SUCCESS = 0;
    /**
     * Result codes from doInBackground; onPostExecute maps success, network failure and parsing
     * failure to LoadingFace callbacks and ignores any other value.
     */
    private static final int STATUS_NETWORK_DATA_FAILED = 3;
    private static final int STATUS_NETWORK_FAILED = 1;
    private static final int STATUS_PARSING_FAILED = 2;
    /**
     * Used to build Prefs, to get the DbHelper singleton and by every InsertValueInDB call and the
     * favourites restore.
     */
    private Context mContext;

    /** The mall main obj. */
    private MallMainObj mallMainObj;

    /** The main obj. */
    private MainObj mainObj;

    /** The setting list. */
    private ArrayList<SettingsBase> settingList;

    /** The time stamp. */
    String timeStamp;

    /** The settings json values. */
    String settingsJsonValues = "";

    /** The offer categories list json values. */
    String offerCategoriesListJsonValues = "";

    /** The event list json values. */
    String eventListJsonValues = "";

    /** The featured list json values. */
    String featuredListJsonValues = "";

    /** The mall list json values. */
    String mallListJsonValues = "";

    /** The categories list json values. */
    String categoriesListJsonValues = "";

    /** The offer list json values. */
    String offerListJsonValues = "";

    /** The retailer list json values. */
    String retailerListJsonValues = "";

    /** The scan win json values. */
    String scanWinJsonValues = "";

    /** The Loading face. */
    LoadingFace loadingFace;

    /** The parsing failed. */
    private boolean parsingFailed = false;

    /** The m Parsing status. */
    private int mStatus;

    /** The DB helper. */
    DbHelper dbHelper;

    /**
     * Instantiates a new parses the details.
     */
    public ParseDetails(Context context, String timeStamp)
    {
        // The context must outlive the task, because onPostExecute builds Prefs from it and the
        // background inserts use it too.
        mContext = context;
        // The one DbHelper from getInstance is passed to every insert and to the floor-plan
        // delete, so all writes in this task go through the same helper.
        dbHelper = DbHelper.getInstance(mContext);
        // The timestamp is appended to every request URL, compared with the refresh period, passed
        // to insertSettingsValues and checked by the offer and mall parsers. A value of "0" forces
        // a refresh and limits those two sections to create and remove data.
        this.timeStamp = timeStamp;

    }

    /**
     * Do Network
     *
     * @param timeStamp
     * @return boolean
     */
    public boolean doNetwork(String timeStamp)
    {
        // Sections are fetched one after another in a fixed order. The first exception, from a
        // request or from reading the mall response, ends the method with false, so later fields
        // keep their earlier values, which are empty strings on a fresh task.
        try
        {
            Log.d("", "LLL doNetwork calling " + ProjectUrls.settings + timeStamp);
            // Settings are fetched first because doInBackground cannot decide whether to refresh
            // without them.
            settingsJsonValues = new HttpCallValues().getValues(ProjectUrls.settings + timeStamp);
            Log.d("", "LLL Settings=" + settingsJsonValues);
            mallListJsonValues = new HttpCallValues().getValues(ProjectUrls.mallLIst + timeStamp);

            // The mall response is parsed here, before the real parsing, only to check whether the
            // saved mall was removed. A body that is not a JSON object throws, and the whole fetch
            // then reports network failure. optJSONArray returns null when remove is missing,
            // which skips the check.
            JSONArray jsonMallArrayRemove = new JSONObject(mallListJsonValues).optJSONArray("remove");

            if (jsonMallArrayRemove != null)
            {
                // The saved id is copied into the shared AppData.mallId so the comparison and the
                // log below use the stored value.
                AppData.mallId = new Prefs(mContext).getMallId();

                // An empty saved id is written back to Prefs as "-1". AppData.mallId still holds
                // the empty string for the rest of this run.
                if (AppData.mallId.length() == 0)
                    new Prefs(mContext).setMallId("-1");

                else
                {

                    // Compares the saved id with each removed id. For example, a saved "12" with
                    // remove [7, 12] matches on the second entry. A saved id that Integer.decode
                    // cannot read, or an entry that is not an Integer, throws, and doNetwork
                    // returns false.
                    for (int i = 0; i < jsonMallArrayRemove.length(); i++)
                    {
                        if (Integer.decode(AppData.mallId).equals((Integer) jsonMallArrayRemove.get(i)))
                        {
                            Log.d("", "LLL Mall remove");
                            // Only Prefs changes here. AppData.mallId keeps the old id until it is
                            // read again.
                            new Prefs(mContext).setMallId(SelectMallActivity.MALLID_REMOVED);
                        }
                    }

                }
                Log.d("", "LLL Mallid=" + AppData.mallId);

            }
            Log.d("", "LLL MalllistJsonValues=" + mallListJsonValues);
            // The remaining sections are stored as raw strings without any check. Each one is
            // parsed later, only if doInBackground decides to refresh.
            featuredListJsonValues = new HttpCallValues().getValues(ProjectUrls.featuredLIst + timeStamp);

            eventListJsonValues = new HttpCallValues().getValues(ProjectUrls.eventsLIst + timeStamp);

            offerListJsonValues = new HttpCallValues().getValues(ProjectUrls.offersLIst + timeStamp);

            retailerListJsonValues = new HttpCallValues().getValues(ProjectUrls.retailerLIst
                    + timeStamp);

            categoriesListJsonValues = new HttpCallValues()
                    .getValues(ProjectUrls.categorisLIst + timeStamp);

            offerCategoriesListJsonValues = new HttpCallValues().getValues(ProjectUrls.offerCategorisLIst
                    + timeStamp);

            // Getting past this call means no request threw. An empty or malformed body is not
            // detected until parsing.
            scanWinJsonValues = new HttpCallValues().getValues(ProjectUrls.scanAndWin + timeStamp);

            return true;
        }
        catch (Exception e)
        {
            // Both branches only log and return false, so any exception during fetching becomes
            // STATUS_NETWORK_FAILED.
            try
            {
                Log.d("", "LLL NETWORK PROBLEM " + e.getMessage());
                return false;
            }
            catch (Exception et)
            {
                Log.d("", "LLL NETWORK PROBLEM " + et.getMessage());
                return false;
            }

        }
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

    }

    /**
     * Checks if is time to refresh data.
     *
     * @param refreshString the refresh string
     * @param downloadTime the download time
     * @return the boolean
     */
    private boolean isTimeToRefreshData(String refreshString, String downloadTime)
    {
        // Holds the refresh period in hours, parsed from the settings string.
        long refreshTime;
        boolean isCallRefersh = false;
        try
        {
            // A non-numeric or empty refresh throws NumberFormatException. The catch below
            // swallows it, so the method returns false and no section is parsed or written.
            refreshTime = Integer.parseInt(refreshString);

            // A refresh period of 0, or a first sync with timestamp "0", forces a refresh without
            // looking at elapsed time.
            if (refreshTime == 0 || downloadTime.equals("0"))
            {
                isCallRefersh = true;

            }
            else
            {
                // A negative refresh period skips this branch and leaves the result false, so data
                // is never refreshed.
                if (refreshTime > 0)
                {
                    // downloadTime is in seconds since the epoch and is scaled to milliseconds
                    // here. A non-numeric value throws NumberFormatException and gives false.
                    Date d1 = new Date(Long.parseLong(downloadTime) * 1000);

                    // The current time is cut to whole seconds so both dates have the same
                    // precision before subtracting.
                    Date d2 = new Date((System.currentTimeMillis() / 1000) * 1000);

                    long diff = d2.getTime() - d1.getTime();

                    // Elapsed whole hours, rounded down by integer division. For example,
                    // 9,000,000 ms gives 2, so a refresh of 2 returns true and a refresh of 3
                    // returns false.
                    long diffHours = diff / (60 * 60 * 1000);

                    if (diffHours >= refreshTime)
                    {
                        isCallRefersh = true;

                    }
                    else
                    {
                        isCallRefersh = false;

                    }

                }
            }

        }
        catch (NumberFormatException e)
        {

        }

        // The result stays false unless one of the branches above set it, which includes the
        // parse-error path.
        return isCallRefersh;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Integer doInBackground(Void... params)
    {
        // Runs on the worker thread. Everything until onPostExecute reads and writes the instance
        // fields without locking.
        Log.d("", "LLL ParseDetails::doInBackground() timstamp=" + timeStamp);

        // A failed fetch returns before any parsing or database write.
        if (!doNetwork(timeStamp))
        {
            return STATUS_NETWORK_FAILED;
        }
        else
        {
            Log.d("", "LLL ParseDetails  done NETWORK load timstamp=" + timeStamp);

            try
            {

                // One inserter instance is shared by every section write below.
                InsertValueInDB insertValuInDB = new InsertValueInDB();
                Log.d("", "LLLKKK2 InsertedValueInDB DONE");

                // Settings must be parsed before the refresh check. If the settings response was
                // empty or unreadable, settingList is null or empty, the get(0) below throws, and
                // the catch reports a parse failure with nothing written.
                settings();

                // Only the first settings entry is read, and the parser creates exactly one. When
                // this is false no section is parsed or written, and the task still reports
                // success.
                boolean isTimeToRefresh = isTimeToRefreshData(settingList.get(0).getRefresh(), timeStamp);

                if (isTimeToRefresh)
                {

                    // Fills mallMainObj. This may also delete stored floor plans of updated malls
                    // while parsing.
                    mallList();
                    Log.d("", "LLL MainMallObj="+mallMainObj);
                    if (mallMainObj != null)
                    {
                        insertValuInDB.insertMallValues(mContext, mallMainObj, dbHelper);
                    }
                    // Cleared after writing so a later run of this task cannot write the same mall
                    // data again.
                    mallMainObj = null;

                    // Each list parser replaces the shared mainObj with a new object before
                    // reading, so the object is non-null whenever the response was non-empty, even
                    // if some entries failed. The null check only skips sections whose response
                    // was empty, and clearing the field keeps a section from being written twice.
                    featuredList();
                    if (mainObj != null)
                    {

                        insertValuInDB.insertFesaturedListValues(mContext, mainObj, dbHelper);
                    }
                    mainObj = null;

                    eventList();
                    if (mainObj != null)
                    {

                        insertValuInDB.insertEventValues(mContext, mainObj, dbHelper);
                    }
                    mainObj = null;

                    // Offers are parsed after events and before retailers. Each step only needs
                    // the shared mainObj to be cleared from the step before.
                    offerList();

                    if (mainObj != null)
                    {
                        insertValuInDB.insertOfferValues(mContext, mainObj, dbHelper);

                    }
                    mainObj = null;

                    retailerList();
                    if (mainObj != null)
                    {
                        insertValuInDB.insertRetailerValues(mContext, mainObj, dbHelper);
                    }

                    mainObj = null;

                    categorisList();

                    if (mainObj != null)
                    {

                        insertValuInDB.insertCategoriesValues(mContext, mainObj, dbHelper);
                    }
                    mainObj = null;

                    offerCategorisList();

                    if (mainObj != null)
                    {

                        insertValuInDB.insertOfferCategoriesValues(mContext, mainObj, dbHelper);
                    }
                    mainObj = null;

                    // Scan-and-win is the last list section. Its parser fills the same mainObj,
                    // which is cleared right after the write.
                    ScanAndWin();

                    if (mainObj != null)
                    {

                        insertValuInDB.insertScanAndWinValues(mContext, mainObj, dbHelper);
                    }
                    mainObj = null;

                    // Settings are written last, together with the timestamp and the parsingFailed
                    // value collected from all earlier sections.
                    if (settingList != null)
                    {
                        if (settingList.size() > 0)
                        {

                            insertValuInDB.insertSettingsValues(mContext, settingList, dbHelper,
                                    timeStamp, parsingFailed);
                        }
                    }
                    // Cleared so the list is not reused if the task object is touched again.
                    settingList = null;

                }
            }
            catch (Exception e)
            {
                // Any exception that escapes the section sequence, including the settings lookup
                // and the inserts, stops the remaining sections. Sections already written stay in
                // the database.
                Log.d("", "LLLKKK ParseDetails: doInBackground EXCEPTION");
                parsingFailed = true;
                e.printStackTrace();
            }

            // parsingFailed may also have been set by per-item catches that let parsing go on, so
            // a run can store partial data and still return STATUS_PARSING_FAILED.
            if (parsingFailed)
                return STATUS_PARSING_FAILED;
            else
                return STATUS_SUCCESS;
        }
    }

    /**
     * Scan and win.
     */
    private void ScanAndWin()
    {
        // Skips an empty response and swallows runtime errors from parsing, so doInBackground goes
        // on to the settings write.
        try
        {
            if (!scanWinJsonValues.equals(""))
            {

                ScanAndWinJson(scanWinJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Scan and win json.
     *
     * @param scanAndWinJsonValues the scan and win json values
     */
    private void ScanAndWinJson(String scanAndWinJsonValues)
    {
        // The new MainObj replaces the shared field before any reading, so doInBackground writes
        // it even if the JSON turns out to be invalid.
        mainObj = new MainObj();

        try
        {
            JSONObject jsonObject = new JSONObject(scanAndWinJsonValues);

            // A missing create array throws JSONException into the outer catch. That skips update
            // and remove too and leaves parsingFailed unset.
            JSONArray jsonCreateArray = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonCreateArray.length(); i++)
            {
                // Per-entry guard: an entry missing image, social or malls is dropped,
                // parsingFailed is set, and the loop moves on to the next entry.
                try
                {
                    JSONObject jsonObjectArray = jsonCreateArray.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();
                    featuredBase.setId(jsonObjectArray.optString("id"));
                    featuredBase.setName(jsonObjectArray.optString("name"));
                    featuredBase.setDescription(jsonObjectArray.optString("description"));

                    JSONObject imageObject = jsonObjectArray.getJSONObject("image");
                    // The relative image path gets the ProjectUrls.imageMainPath prefix, as
                    // retailer icons do, while event and offer images are stored as given.
                    featuredBase.setImageIconUrl(ProjectUrls.imageMainPath
                            + imageObject.optString("path"));
                    featuredBase.setPromoCode(jsonObjectArray.optString("promo_code"));
                    featuredBase.setQuentity(jsonObjectArray.optString("quantity"));
                    featuredBase.setMessageWin(jsonObjectArray.optString("message_win"));
                    featuredBase.setMessagelose(jsonObjectArray.optString("message_lose"));
                    featuredBase.setTerms(jsonObjectArray.optString("terms"));
                    featuredBase.setStartDateTime(jsonObjectArray.optString("start_date"));
                    featuredBase.setEndDateTime(jsonObjectArray.optString("end_date"));

                    JSONObject socialObject = jsonObjectArray.getJSONObject("social");

                    // Facebook

                    featuredBase.setFacebook_description_final(socialObject
                            .optString("facebook_description"));
                    featuredBase.setFacebook_title_final(socialObject.optString("facebook_title"));
                    featuredBase.setFacebook_url_final(socialObject.optString("facebook_url"));

                    // Twitter

                    featuredBase.setTwitter_description_final(socialObject
                            .optString("twitter_description"));
                    featuredBase.setTwitter_title_final(socialObject.optString("twitter_title"));
                    featuredBase.setTwitter_url_final(socialObject.optString("twitter_url"));

                    // Malls

                    JSONArray jsonMallsArray = jsonObjectArray.getJSONArray("malls");

                    // Each mall id becomes one link with id set to the mall and cId set to this
                    // item's id. For example, item 5 with malls [2, 3] adds the pairs (2, 5) and
                    // (3, 5).
                    for (int j = 0; j < jsonMallsArray.length(); j++)
                    {

                        CatagoriesItemBase catagoriesItemBase = new CatagoriesItemBase();

                        catagoriesItemBase.setId(jsonMallsArray.optString(j));
                        catagoriesItemBase.setcId(jsonObjectArray.optString("id"));
                        featuredBase.getCatagoriesItemArr().add(catagoriesItemBase);
                    }

                    mainObj.getArrayListCreate().add(featuredBase);
                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

            // Update entries have no per-entry guard. The first bad entry throws to the outer
            // catch, which drops the remaining updates and the whole remove array without setting
            // parsingFailed.
            JSONArray jsonUpdateArray = jsonObject.getJSONArray("update");
            for (int i = 0; i < jsonUpdateArray.length(); i++)
            {
                JSONObject jsonObjectArray = jsonUpdateArray.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();
                featuredBase.setId(jsonObjectArray.optString("id"));
                featuredBase.setName(jsonObjectArray.optString("name"));
                featuredBase.setDescription(jsonObjectArray.optString("description"));

                JSONObject imageObject = jsonObjectArray.getJSONObject("image");
                featuredBase.setImageIconUrl(ProjectUrls.imageMainPath + imageObject.optString("path"));
                featuredBase.setPromoCode(jsonObjectArray.optString("promo_code"));
                featuredBase.setQuentity(jsonObjectArray.optString("quantity"));
                featuredBase.setMessageWin(jsonObjectArray.optString("message_win"));
                featuredBase.setMessagelose(jsonObjectArray.optString("message_lose"));
                featuredBase.setTerms(jsonObjectArray.optString("terms"));
                featuredBase.setStartDateTime(jsonObjectArray.optString("start_date"));
                featuredBase.setEndDateTime(jsonObjectArray.optString("end_date"));

                JSONObject socialObject = jsonObjectArray.getJSONObject("social");

                // Facebook

                featuredBase.setFacebook_description_final(socialObject
                        .optString("facebook_description"));
                featuredBase.setFacebook_title_final(socialObject.optString("facebook_title"));
                featuredBase.setFacebook_url_final(socialObject.optString("facebook_url"));

                // Twitter

                featuredBase.setTwitter_description_final(socialObject
                        .optString("twitter_description"));
                featuredBase.setTwitter_title_final(socialObject.optString("twitter_title"));
                featuredBase.setTwitter_url_final(socialObject.optString("twitter_url"));

                // Malls

                JSONArray jsonMallsArray = jsonObjectArray.getJSONArray("malls");

                for (int j = 0; j < jsonMallsArray.length(); j++)
                {

                    CatagoriesItemBase catagoriesItemBase = new CatagoriesItemBase();

                    catagoriesItemBase.setId(jsonMallsArray.optString(j));
                    catagoriesItemBase.setcId(jsonObjectArray.optString("id"));
                    featuredBase.getCatagoriesItemArr().add(catagoriesItemBase);
                }

                mainObj.getArrayListUpdate().add(featuredBase);
            }

            // Remove entries are bare ids turned into strings through concatenation, so 42 becomes
            // "42".
            JSONArray jsonRemoveArray = jsonObject.getJSONArray("remove");
            for (int i = 0; i < jsonRemoveArray.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonRemoveArray.get(i) + "");
                mainObj.getArrayListDelete().add(delateObj);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Settings.
     */
    private void settings()
    {
        // An empty response leaves settingList as it was, which is null on a fresh task.
        if (!settingsJsonValues.equals(""))
        {
            processSettingsList(settingsJsonValues);
        }

    }

    /**
     * Process settings list.
     *
     * @param settingsValues the settings values
     */
    private void processSettingsList(String settingsValues)
    {
        // The list is created before parsing, so a parse failure leaves it empty rather than null.
        settingList = new ArrayList<SettingsBase>();
        try
        {
            // The response is read as one flat object and gives a single SettingsBase.
            JSONObject jsonObject = new JSONObject(settingsValues);

            SettingsBase settingsBase = new SettingsBase();

            // optString returns "" for a missing key, so a missing refresh becomes "" and
            // isTimeToRefreshData then returns false.
            settingsBase.setMini_app_version(jsonObject.optString("min_supported_app_version"));
            settingsBase.setCurrent_app_version(jsonObject.optString("current_app_version"));
            settingsBase.setRefresh(jsonObject.optString("refresh"));
            settingsBase.setScan_win(jsonObject.optString("scan_win_enabled"));

            settingList.add(settingsBase);

        }
        catch (JSONException e)
        {
            // Unlike most list sections, an error at the top level of settings sets parsingFailed.
            e.printStackTrace();
            parsingFailed = true;

        }

    }

    /**
     * Offer categoris list.
     */
    private void offerCategorisList()
    {
        // Skips an empty response. Runtime errors are swallowed so the remaining sections still
        // run.
        try
        {
            if (!offerCategoriesListJsonValues.equals(""))
            {
                processOfferCategoriesList(offerCategoriesListJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Process offer categories list.
     *
     * @param offerCategoriesValues the offer categories values
     */
    private void processOfferCategoriesList(String offerCategoriesValues)
    {
        // Each of create, update and remove is parsed from a fresh JSONObject in its own try, so a
        // missing or invalid array in one does not stop the other two.
        mainObj = new MainObj();

        try
        {

            JSONObject jsonObject = new JSONObject(offerCategoriesValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");

            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                // Only entries in create are guarded one at a time and set parsingFailed on error.
                // Update and remove errors are only logged.
                try
                {

                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    featuredBase.setId(jObjCreate.optString("id"));
                    featuredBase.setName(jObjCreate.optString("name"));

                    // Only id and name are kept for an offer category.
                    mainObj.setArrayListCreate(featuredBase);

                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The string is parsed again for this pass so it does not depend on the create pass having
        // succeeded.
        try
        {
            JSONObject jsonObject = new JSONObject(offerCategoriesValues);

            JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");

            for (int i = 0; i < jsonArrayUpdate.length(); i++)
            {
                JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();

                featuredBase.setId(jObjUpdate.optString("id"));
                featuredBase.setName(jObjUpdate.optString("name"));

                mainObj.setArrayListUpdate(featuredBase);

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Removed ids become strings, so 3 is stored as "3".
        try
        {
            JSONObject jsonObject = new JSONObject(offerCategoriesValues);

            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");

            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mainObj.setArrayListDelete(delateObj);

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Categoris list.
     */
    private void categorisList()
    {
        // Skips an empty response and swallows runtime errors so parsing goes on.
        try
        {
            if (!categoriesListJsonValues.equals(""))
            {
                processCategoriesList(categoriesListJsonValues);
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    /**
     * Process categories list.
     *
     * @param categoriesValues the categories values
     */
    private void processCategoriesList(String categoriesValues)
    {

        // Same three independent passes as the offer-category parser, keeping id and name per
        // entry.
        mainObj = new MainObj();

        try
        {

            JSONObject jsonObject = new JSONObject(categoriesValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");

            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                // A bad create entry is dropped and sets parsingFailed. The other entries are
                // still read.
                try
                {
                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    featuredBase.setId(jObjCreate.optString("id"));
                    featuredBase.setName(jObjCreate.optString("name"));

                    mainObj.setArrayListCreate(featuredBase);
                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }
        // Update has its own try, so a missing update array only logs and the remove pass still
        // runs.
        try
        {
            JSONObject jsonObject = new JSONObject(categoriesValues);

            JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");

            for (int i = 0; i < jsonArrayUpdate.length(); i++)
            {
                JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();

                featuredBase.setId(jObjUpdate.optString("id"));
                featuredBase.setName(jObjUpdate.optString("name"));

                mainObj.setArrayListUpdate(featuredBase);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            JSONObject jsonObject = new JSONObject(categoriesValues);

            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");

            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mainObj.setArrayListDelete(delateObj);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Retailer list.
     */
    private void retailerList()
    {
        // Skips an empty response. Runtime errors from any pass are swallowed here.
        try
        {
            if (!retailerListJsonValues.equals(""))
            {

                processRetailerList(retailerListJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Process retailer list.
     *
     * @param retailerValues the retailer values
     */
    private void processRetailerList(String retailerValues)
    {

        // The MainObj is created first, so the caller writes it even when the response cannot be
        // read.
        mainObj = new MainObj();
        JSONObject jsonObject = null;
        try
        {
            // Parsed once and reused by the update and remove passes below.
            jsonObject = new JSONObject(retailerValues);

            JSONArray jsonCreateArray = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonCreateArray.length(); i++)
            {
                try
                {
                    JSONObject jsonObjectArray = jsonCreateArray.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    // id is the entry's own id, while retailer_id is the id used in the category
                    // links below.
                    featuredBase.setId(jsonObjectArray.optString("id"));
                    featuredBase.setMallId(jsonObjectArray.optString("mall_id"));
                    featuredBase.setRetailerId(jsonObjectArray.optString("retailer_id"));

                    featuredBase.setName(jsonObjectArray.optString("name"));
                    featuredBase.setFloor(jsonObjectArray.optString("floor"));
                    featuredBase.setTelephone(jsonObjectArray.optString("telephone"));
                    featuredBase.setUrl(jsonObjectArray.optString("url"));
                    featuredBase.setDescription(jsonObjectArray.optString("description"));

                    // image
                    try
                    {

                        // The icon is optional when creating: a missing icon_image is logged and
                        // the retailer is kept without an icon URL.
                        JSONObject jsonImageArray = jsonObjectArray.getJSONObject("icon_image");

                        featuredBase.setImageIconUrl(ProjectUrls.imageMainPath
                                + jsonImageArray.optString("path"));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // social is required. Without it the per-entry catch drops the retailer and
                    // sets parsingFailed.
                    JSONObject jsonSocialArray = jsonObjectArray.getJSONObject("social");

                    // Facebook
                    featuredBase.setFacebook_description_final(jsonSocialArray
                            .optString("facebook_description"));
                    featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                    featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                    // Twitter
                    featuredBase.setTwitter_description_final(jsonSocialArray
                            .optString("twitter_description"));
                    featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                    featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));

                    // Each category id becomes a link with cId set to the category, id set to
                    // retailer_id, and idType "1". For example, retailer_id 9 with categories [4,
                    // 6] adds (4, 9) and (6, 9). A non-integer entry fails the cast and drops this
                    // retailer through the per-entry catch.
                    JSONArray jsonCatagoriesArray = jsonObjectArray.getJSONArray("categories");

                    for (int j = 0; j < jsonCatagoriesArray.length(); j++)
                    {
                        CatagoriesItemBase catagoriesItemBase = new CatagoriesItemBase();
                        catagoriesItemBase.setcId((Integer) jsonCatagoriesArray.get(j) + "");
                        catagoriesItemBase.setId(jsonObjectArray.optString("retailer_id"));
                        catagoriesItemBase.setIdType("1");// 1 for retailer id
                        featuredBase.setCatagoriesItemArr(catagoriesItemBase);
                    }

                    mainObj.setArrayListCreate(featuredBase);

                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // In the update pass icon_image is required. A missing one throws JSONException, which
            // ends this pass and goes on to remove.
            JSONArray jsonUpdateArray = jsonObject.getJSONArray("update");
            for (int i = 0; i < jsonUpdateArray.length(); i++)
            {
                JSONObject jsonObjectArray = jsonUpdateArray.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();

                featuredBase.setId(jsonObjectArray.optString("id"));
                featuredBase.setMallId(jsonObjectArray.optString("mall_id"));
                featuredBase.setRetailerId(jsonObjectArray.optString("retailer_id"));

                featuredBase.setName(jsonObjectArray.optString("name"));
                featuredBase.setFloor(jsonObjectArray.optString("floor"));
                featuredBase.setTelephone(jsonObjectArray.optString("telephone"));
                featuredBase.setUrl(jsonObjectArray.optString("url"));
                featuredBase.setDescription(jsonObjectArray.optString("description"));

                // image
                JSONObject jsonImageArray = jsonObjectArray.getJSONObject("icon_image");

                featuredBase.setImageIconUrl(ProjectUrls.imageMainPath
                        + jsonImageArray.optString("path"));

                JSONObject jsonSocialArray = jsonObjectArray.getJSONObject("social");

                // Facebook
                featuredBase.setFacebook_description_final(jsonSocialArray
                        .optString("facebook_description"));
                featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                // Twitter
                featuredBase.setTwitter_description_final(jsonSocialArray
                        .optString("twitter_description"));
                featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));

                JSONArray jsonCatagoriesArray = jsonObjectArray.getJSONArray("categories");

                for (int j = 0; j < jsonCatagoriesArray.length(); j++)
                {
                    CatagoriesItemBase catagoriesItemBase = new CatagoriesItemBase();
                    // A non-integer category here throws ClassCastException. This pass's catch
                    // does not handle it, so it escapes to retailerList and the remove pass is
                    // skipped.
                    catagoriesItemBase.setcId((Integer) jsonCatagoriesArray.get(j) + "");
                    catagoriesItemBase.setId(jsonObjectArray.optString("retailer_id"));
                    catagoriesItemBase.setIdType("1");// 1 for retailer id
                    featuredBase.setCatagoriesItemArr(catagoriesItemBase);
                }

                mainObj.setArrayListUpdate(featuredBase);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Removed ids are bare values turned into strings.
            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");
            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mainObj.setArrayListDelete(delateObj);

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Offer list.
     */
    private void offerList()
    {

        // Skips an empty response and swallows runtime errors from the offer parser.
        try
        {
            if (!offerListJsonValues.equals(""))
            {
                processOfferList(offerListJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Process offer list.
     *
     * @param offerValues the offer values
     */
    private void processOfferList(String offerValues)
    {
        // Created before parsing, so even an unreadable response leaves an empty object for the
        // caller to write.
        mainObj = new MainObj();

        try
        {
            JSONObject jsonObject = new JSONObject(offerValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                try
                {
                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    // Only created offers get an import time, in milliseconds taken at parse time.
                    featuredBase.importDate = System.currentTimeMillis();

                    featuredBase.setId(jObjCreate.optString("id"));
                    featuredBase.setMallId(jObjCreate.optString("mall_id"));
                    featuredBase.setRetailerId(jObjCreate.optString("retailer_id"));
                    featuredBase.setName(jObjCreate.optString("name"));
                    featuredBase.setSummary(jObjCreate.optString("summary"));
                    // The image is optional and its path is stored without the imageMainPath
                    // prefix.
                    if (jObjCreate.optJSONObject("images") != null)
                        featuredBase.setImageIconUrl(jObjCreate.optJSONObject("images").optString("path"));

                    // start_date_time is reformatted by AppData.getDateFormate only when present.
                    // Otherwise the start is left unset, and end_date_time is always stored as
                    // given.
                    if (!jObjCreate.optString("start_date_time").equals(""))
                        featuredBase.setStartDateTime(AppData.getDateFormate(jObjCreate
                                .optString("start_date_time")));
                    featuredBase.setEndDateTime(jObjCreate.optString("end_date_time"));

                    JSONObject jsonSocialArray = jObjCreate.getJSONObject("social");

                    // Facebook
                    featuredBase.setFacebook_description_final(jsonSocialArray
                            .optString("facebook_description"));
                    featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                    featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                    // Twitter
                    featuredBase.setTwitter_description_final(jsonSocialArray
                            .optString("twitter_description"));
                    featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                    featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));

                    JSONObject imagesObject = null;

                    // The share thumbnail is required. If social has no images object,
                    // imagesObject stays null, the thumb lookup throws, and the per-entry catch
                    // drops the offer and sets parsingFailed.
                    try
                    {
                        imagesObject = jsonSocialArray.getJSONObject("images");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    JSONObject thumbObject = imagesObject.getJSONObject("thumb");

                    featuredBase.setShare_image_url(thumbObject.getString("path"));

                    // Each category id becomes a link with cId set to the category and id set to
                    // the offer id, with no id type. For example, offer 15 with categories [2]
                    // adds (2, 15).
                    JSONArray jsonCatagoriesArray = jObjCreate.getJSONArray("categories");

                    for (int j = 0; j < jsonCatagoriesArray.length(); j++)
                    {
                        CatagoriesItemBase catagoriesItemBase = new CatagoriesItemBase();
                        catagoriesItemBase.setcId((Integer) jsonCatagoriesArray.get(j) + "");
                        catagoriesItemBase.setId(jObjCreate.optString("id"));
                        featuredBase.setCatagoriesItemArr(catagoriesItemBase);
                    }
                    mainObj.setArrayListCreate(featuredBase);
                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

            // Updates and removals are read only when the timestamp is not "0", so a first sync
            // stores created offers only. Both arrays share the outer try, so an error in update
            // also skips remove.
            if (!timeStamp.equals("0"))
            {

                JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");

                for (int i = 0; i < jsonArrayUpdate.length(); i++)
                {
                    JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    featuredBase.setId(jObjUpdate.optString("id"));
                    featuredBase.setMallId(jObjUpdate.optString("mall_id"));
                    featuredBase.setRetailerId(jObjUpdate.optString("retailer_id"));
                    featuredBase.setName(jObjUpdate.optString("name"));
                    featuredBase.setSummary(jObjUpdate.optString("summary"));

                    // A missing images object is only logged, and the updated offer is kept
                    // without an image URL.
                    try
                    {
                        JSONObject jsonImageArray = jObjUpdate.getJSONObject("images");
                        featuredBase.setImageIconUrl(jsonImageArray.optString("path"));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (!jObjUpdate.optString("start_date_time").equals(""))
                        featuredBase.setStartDateTime(AppData.getDateFormate(jObjUpdate
                                .optString("start_date_time")));

                    featuredBase.setEndDateTime(jObjUpdate.optString("end_date_time"));

                    JSONObject jsonSocialArray = jObjUpdate.getJSONObject("social");

                    // Facebook
                    featuredBase.setFacebook_description_final(jsonSocialArray
                            .optString("facebook_description"));
                    featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                    featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                    // Twitter
                    featuredBase.setTwitter_description_final(jsonSocialArray
                            .optString("twitter_description"));
                    featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                    featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));
                    // Updated offers carry no category links, share image or import time, unlike
                    // created ones.
                    mainObj.setArrayListUpdate(featuredBase);

                }

                JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");

                for (int i = 0; i < jsonArrayRemove.length(); i++)
                {

                    DelateObj delateObj = new DelateObj();
                    delateObj.setId(jsonArrayRemove.get(i) + "");
                    mainObj.setArrayListDelete(delateObj);

                }

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Event list.
     */
    private void eventList()
    {
        // Skips an empty response and swallows runtime errors from the event parser.
        try
        {
            if (!eventListJsonValues.equals(""))
            {
                processEventList(eventListJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Process event list.
     *
     * @param eventValues the event values
     */
    private void processEventList(String eventValues)
    {

        JSONObject jsonObject = null;
        // The new MainObj goes into the shared field before parsing, so the caller writes whatever
        // was collected.
        mainObj = new MainObj();
        try
        {
            jsonObject = new JSONObject(eventValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                try
                {
                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    featuredBase.setId(jObjCreate.optString("id"));
                    featuredBase.setMallId(jObjCreate.optString("mall_id"));
                    featuredBase.setElementType(jObjCreate.optString("type"));
                    featuredBase.setContent(jObjCreate.optString("content"));
                    featuredBase.setHeadLine(jObjCreate.optString("headline"));
                    featuredBase.setSummary(jObjCreate.optString("summary"));

                    // Created events get a parse-time import stamp in milliseconds. Updated events
                    // do not.
                    featuredBase.importDate = System.currentTimeMillis();

                    // image
                    JSONObject jsonImageArray = jObjCreate.getJSONObject("image");

                    // The event image is required and its path is stored without a prefix. A
                    // missing image, social block or social images thumb drops the event through
                    // the per-entry catch.
                    featuredBase.setImageIconUrl(jsonImageArray.optString("path"));

                    if (!jObjCreate.optString("start_date_time").equals(""))
                        featuredBase.setStartDateTime(AppData.getDateFormate(jObjCreate
                                .optString("start_date_time")));
                    featuredBase.setEndDateTime(jObjCreate.optString("end_date_time"));
                    // The expiry is stored as the raw string, like the end time.
                    featuredBase.setExpiresDate(jObjCreate.optString("expires_date_time"));

                    JSONObject jsonSocialArray = jObjCreate.getJSONObject("social");

                    // Facebook
                    featuredBase.setFacebook_description_final(jsonSocialArray
                            .optString("facebook_description"));
                    featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                    featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                    // Twitter
                    featuredBase.setTwitter_description_final(jsonSocialArray
                            .optString("twitter_description"));
                    featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                    featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));

                    JSONObject imagesObject = jsonSocialArray.getJSONObject("images");
                    JSONObject thumbObject = imagesObject.getJSONObject("thumb");

                    featuredBase.setShare_image_url(thumbObject.getString("path"));

                    mainObj.setArrayListCreate(featuredBase);

                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // No per-entry guard: the first malformed update ends this pass. Removal still runs in
            // its own try.
            JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");
            for (int i = 0; i < jsonArrayUpdate.length(); i++)
            {
                JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();

                featuredBase.setId(jObjUpdate.optString("id"));
                featuredBase.setMallId(jObjUpdate.optString("mall_id"));
                featuredBase.setElementType(jObjUpdate.optString("type"));
                featuredBase.setContent(jObjUpdate.optString("content"));
                featuredBase.setHeadLine(jObjUpdate.optString("headline"));
                featuredBase.setSummary(jObjUpdate.optString("summary"));

                JSONObject jsonImageArray = jObjUpdate.getJSONObject("image");
                featuredBase.setImageIconUrl(jsonImageArray.optString("path"));

                // Unlike create, an empty start_date_time is stored as the empty string here
                // instead of being left unset.
                if (!jObjUpdate.optString("start_date_time").equals(""))
                    featuredBase.setStartDateTime(AppData.getDateFormate(jObjUpdate
                            .optString("start_date_time")));
                else
                    featuredBase.setStartDateTime(jObjUpdate.optString("start_date_time"));
                featuredBase.setEndDateTime(jObjUpdate.optString("end_date_time"));
                featuredBase.setExpiresDate(jObjUpdate.optString("expires_date_time"));

                JSONObject jsonSocialArray = jObjUpdate.getJSONObject("social");

                // Facebook
                featuredBase.setFacebook_description_final(jsonSocialArray
                        .optString("facebook_description"));
                featuredBase.setFacebook_title_final(jsonSocialArray.optString("facebook_title"));
                featuredBase.setFacebook_url_final(jsonSocialArray.optString("facebook_url"));

                // Twitter
                featuredBase.setTwitter_description_final(jsonSocialArray
                        .optString("twitter_description"));
                featuredBase.setTwitter_title_final(jsonSocialArray.optString("twitter_title"));
                featuredBase.setTwitter_url_final(jsonSocialArray.optString("twitter_url"));

                JSONObject imagesObject = jsonSocialArray.getJSONObject("images");
                JSONObject thumbObject = imagesObject.getJSONObject("thumb");

                featuredBase.setShare_image_url(thumbObject.getString("path"));

                mainObj.setArrayListUpdate(featuredBase);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Removed event ids are stored as strings.
            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");

            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mainObj.setArrayListDelete(delateObj);

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Featured list.
     */
    private void featuredList()
    {
        try
        {

            // Also checks for null, so a missing response skips parsing and leaves the shared
            // object null.
            if (featuredListJsonValues != null && !featuredListJsonValues.equals(""))
            {
                processFeaturedList(featuredListJsonValues);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Process featured list.
     *
     * @param featuredValues the featured values
     */
    private void processFeaturedList(String featuredValues)
    {
        try
        {
            // Created inside the try but before the JSON is read, so invalid JSON still leaves an
            // empty object for the caller to write.
            mainObj = new MainObj();
            JSONObject jsonObject = new JSONObject(featuredValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                try
                {
                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    FeaturedBase featuredBase = new FeaturedBase();

                    featuredBase.setId(jObjCreate.optString("id"));
                    featuredBase.setMallId(jObjCreate.optString("mall_id"));
                    featuredBase.setElementId(jObjCreate.optString("element_id"));
                    featuredBase.setElementType(jObjCreate.optString("element_type"));
                    // Featured dates are kept as the raw strings, without the reformatting used
                    // for events and offers.
                    featuredBase.setStartDateTime(jObjCreate.optString("start_date_time"));
                    featuredBase.setEndDateTime(jObjCreate.optString("end_date_time"));

                    mainObj.setArrayListCreate(featuredBase);
                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

            // Update and remove share the outer try, so a missing update array also skips remove,
            // and errors here never set parsingFailed.
            JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");
            for (int i = 0; i < jsonArrayUpdate.length(); i++)
            {
                JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                FeaturedBase featuredBase = new FeaturedBase();

                featuredBase.setId(jObjUpdate.optString("id"));
                featuredBase.setMallId(jObjUpdate.optString("mall_id"));
                featuredBase.setElementId(jObjUpdate.optString("element_id"));
                featuredBase.setElementType(jObjUpdate.optString("element_type"));
                featuredBase.setStartDateTime(jObjUpdate.optString("start_date_time"));
                featuredBase.setEndDateTime(jObjUpdate.optString("end_date_time"));

                mainObj.setArrayListUpdate(featuredBase);

            }

            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");
            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {
                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mainObj.setArrayListDelete(delateObj);

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        // Runs on the main thread with the code from doInBackground. loadingFace must have been
        // set through setLoading before this runs.
        super.onPostExecute(result);
        Log.d("", "LLL ParseDetails onPostExecute result=" + result);
        switch (result)
        {
            // Favourites are restored only after a successful sync. The flag is then cleared so
            // the restore happens once.
            case STATUS_SUCCESS:
                Prefs prefs = new Prefs(mContext);
                if(prefs.hasFavouritesToRestore())
                {
                    KBDatabaseTools.restoreFavourites(mContext);
                    prefs.setFavouritesToRestore(false);
                }
                loadingFace.onLoadingSuccess();
                break;
            case STATUS_NETWORK_FAILED:
                loadingFace.onLoadingNetworkFailed();
                break;
            case STATUS_PARSING_FAILED:
                loadingFace.onLoadingParsingFailed();
                break;
            // Any other code notifies nothing.
            default:
        }

    }

    /**
     * Mall list.
     */
    private void mallList()
    {
        // An empty response leaves mallMainObj null, so doInBackground skips the mall insert.
        if (!mallListJsonValues.equals(""))
        {
            processMallList(mallListJsonValues);
        }

    }

    /**
     * Process mall list.
     *
     * @param mallValues the mall values
     */
    private void processMallList(String mallValues)
    {
        // Created first, so doInBackground writes it whenever the response was non-empty, even if
        // it was partly invalid.
        mallMainObj = new MallMainObj();
        JSONObject jsonObject = null;

        try
        {
            jsonObject = new JSONObject(mallValues);

            JSONArray jsonArrayCreate = jsonObject.getJSONArray("create");
            for (int i = 0; i < jsonArrayCreate.length(); i++)
            {
                try
                {
                    JSONObject jObjCreate = jsonArrayCreate.getJSONObject(i);

                    MallBase mallBase = new MallBase();

                    // id is stored as the mall id and used to delete floor plans on update.
                    // remote_id is kept separately.
                    mallBase.setMallId(jObjCreate.optString("id"));
                    mallBase.setMallRemoteId(jObjCreate.optString("remote_id"));
                    mallBase.setName(jObjCreate.optString("name"));
                    mallBase.setUrl(jObjCreate.optString("url"));
                    mallBase.setEmailAddress(jObjCreate.optString("email"));
                    mallBase.setFaceBookId(jObjCreate.optString("facebook_page_id"));
                    mallBase.setTwitterId(jObjCreate.optString("twitter_page_id"));
                    mallBase.setGoogleId(jObjCreate.optString("googleplus_page_id"));
                    mallBase.setInstagramId(jObjCreate.optString("instagrame_page_id"));
                    mallBase.setCode(jObjCreate.optString("code"));
                    mallBase.setWellcomeTitle(jObjCreate.optString("welcome_title"));
                    mallBase.setWellcomeText(jObjCreate.optString("welcome_text"));
                    mallBase.setTelephone(jObjCreate.optString("telephone"));
                    mallBase.setFax(jObjCreate.optString("fax"));

                    mallBase.setOpenMonday(jObjCreate.optString("open_monday"));
                    mallBase.setOpenTuesday(jObjCreate.optString("open_tuesday"));
                    mallBase.setOpenWednesday(jObjCreate.optString("open_wednesday"));
                    mallBase.setOpenThursday(jObjCreate.optString("open_thursday"));
                    mallBase.setOpenFriday(jObjCreate.optString("open_friday"));
                    mallBase.setOpensaturday(jObjCreate.optString("open_saturday"));
                    mallBase.setOpenSunday(jObjCreate.optString("open_sunday"));
                    mallBase.setOpenSpecial(jObjCreate.optString("open_special"));

                    mallBase.setAddress(jObjCreate.optString("address"));
                    mallBase.setFaceBookUrl(jObjCreate.optString("facebook_url"));
                    mallBase.setTwitterUrl(jObjCreate.optString("twitter_url"));
                    mallBase.setLocationMap(jObjCreate.optString("location_map"));
                    mallBase.setLocationLat(jObjCreate.optString("latitude"));
                    mallBase.setLocationLng(jObjCreate.optString("longitude"));

                    // The mall is added before its floor plans are attached. setMallFloorPlans
                    // catches its own errors, so bad floorplans data never drops the mall.
                    mallMainObj.setMallListCreate(mallBase);
                    setMallFloorPlans(jObjCreate, mallBase);

                }
                catch (Exception e)
                {
                    parsingFailed = true;
                    e.printStackTrace();
                }

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Updates are read only for a timestamp above 0, so a first sync with "0" stores created
        // and removed malls only. A non-numeric timestamp throws NumberFormatException out of this
        // method.
        if (Integer.parseInt(timeStamp) > 0)
        {

            try
            {

                // A separate inserter is used here only to delete floor plans while parsing.
                InsertValueInDB insertValuInDB = new InsertValueInDB();

                JSONArray jsonArrayUpdate = jsonObject.getJSONArray("update");
                for (int i = 0; i < jsonArrayUpdate.length(); i++)
                {
                    JSONObject jObjUpdate = jsonArrayUpdate.getJSONObject(i);

                    MallBase mallBase = new MallBase();

                    mallBase.setMallId(jObjUpdate.optString("id"));
                    mallBase.setMallRemoteId(jObjUpdate.optString("remote_id"));
                    mallBase.setName(jObjUpdate.optString("name"));
                    mallBase.setUrl(jObjUpdate.optString("url"));
                    mallBase.setEmailAddress(jObjUpdate.optString("email"));
                    mallBase.setFaceBookId(jObjUpdate.optString("facebook_page_id"));
                    mallBase.setTwitterId(jObjUpdate.optString("twitter_page_id"));
                    mallBase.setGoogleId(jObjUpdate.optString("googleplus_page_id"));
                    mallBase.setInstagramId(jObjUpdate.optString("instagrame_page_id"));
                    mallBase.setCode(jObjUpdate.optString("code"));
                    mallBase.setWellcomeTitle(jObjUpdate.optString("welcome_title"));
                    mallBase.setWellcomeText(jObjUpdate.optString("welcome_text"));
                    mallBase.setTelephone(jObjUpdate.optString("telephone"));
                    mallBase.setFax(jObjUpdate.optString("fax"));
                    mallBase.setOpenMonday(jObjUpdate.optString("open_monday"));
                    mallBase.setOpenTuesday(jObjUpdate.optString("open_tuesday"));
                    mallBase.setOpenWednesday(jObjUpdate.optString("open_wednesday"));
                    mallBase.setOpenThursday(jObjUpdate.optString("open_thursday"));
                    mallBase.setOpenFriday(jObjUpdate.optString("open_friday"));
                    mallBase.setOpensaturday(jObjUpdate.optString("open_saturday"));
                    mallBase.setOpenSunday(jObjUpdate.optString("open_sunday"));
                    mallBase.setOpenSpecial(jObjUpdate.optString("open_special"));

                    mallBase.setAddress(jObjUpdate.optString("address"));
                    mallBase.setFaceBookUrl(jObjUpdate.optString("facebook_url"));
                    mallBase.setTwitterUrl(jObjUpdate.optString("twitter_url"));
                    mallBase.setLocationMap(jObjUpdate.optString("location_map"));
                    mallBase.setLocationLat(jObjUpdate.optString("latitude"));
                    mallBase.setLocationLng(jObjUpdate.optString("longitude"));

                    mallMainObj.setMallListUpdate(mallBase);

                    // The stored floor plans are deleted now, before doInBackground writes the
                    // parsed mall. The plans attached next from the update entry become the
                    // replacement set.
                    insertValuInDB.deleteFloorPlansForMall(mallBase.getMallId(), dbHelper);
                    setMallFloorPlans(jObjUpdate, mallBase);

                }

            }
            catch (JSONException e)
            {

                e.printStackTrace();
            }

        }

        try
        {
            // Removal is read for every timestamp, including "0".
            JSONArray jsonArrayRemove = jsonObject.getJSONArray("remove");
            for (int i = 0; i < jsonArrayRemove.length(); i++)
            {

                DelateObj delateObj = new DelateObj();
                delateObj.setId(jsonArrayRemove.get(i) + "");
                mallMainObj.setMallListDelete(delateObj);

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sets the loading.
     *
     * @param loadingFace the new loading
     */
    public void setLoading(LoadingFace loadingFace)
    {
        // Must be called before the task finishes, because onPostExecute calls loadingFace in each
        // handled branch.
        this.loadingFace = loadingFace;
    }

    /**
     * Sets the mall floor plans.
     *
     * @param jObjMall the mall json object
     * @param mallBase the mall base
     */
    public void setMallFloorPlans(JSONObject jObjMall, MallBase mallBase)
    {

        JSONArray jsonArrayfloor;
        try
        {
            // A missing floorplans array is caught by the outer catch, and the mall keeps no
            // plans.
            jsonArrayfloor = jObjMall.getJSONArray("floorplans");

            // Each field is read in its own try, and the plan is added even when lookups fail. For
            // example, a plan without image keeps its mall and name but has no image URL.
            for (int f = 0; f < jsonArrayfloor.length(); f++)
            {
                JSONObject jObjfloor = null;
                try
                {
                    jObjfloor = jsonArrayfloor.getJSONObject(f);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                FloorPlan floorPlan = new FloorPlan();

                try
                {
                    // The mall id comes from the plan entry itself, not from mallBase.
                    floorPlan.setMallId(jObjfloor.optString("mall"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                JSONObject jObjImage = null;
                try
                {
                    jObjImage = jObjfloor.getJSONObject("image");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    floorPlan.setFloorNmae(jObjfloor.optString("name"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // The floor-plan image path is stored as given, with no imageMainPath prefix.
                    floorPlan.setImageUrl(jObjImage.optString("path"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The plan is added even if every field lookup failed.
                mallBase.setFloorPlanList(floorPlan);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
