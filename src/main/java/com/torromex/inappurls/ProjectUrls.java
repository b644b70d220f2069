/*
 * Endpoint addresses for the content server: every URL is built from imageMainPath, with read
 * endpoints under /api/ and posting endpoints directly under the root.
 */
package com.torromex.inappurls;

public class ProjectUrls {

    // The system property content.server points the app at another server, such as the stand-in in stubs/.
    public static String imageMainPath = System.getProperty("content.server", "http://admin.shopcentre.example");
    /**
     * Derived fields are computed once at class initialization, so reassigning imageMainPath later
     * does not change them; e.g. host H gives mallLIst = H + "/api/malls/".
     */
    public static String mainServerData = imageMainPath + "/api/";
    public static String mainPostingServer = imageMainPath + "/";

    public static String mallLIst = mainServerData + "malls/";
    public static String featuredLIst = mainServerData + "features/";
    public static String eventsLIst = mainServerData + "events/";
    public static String offersLIst = mainServerData + "offers/";
    public static String retailerLIst = mainServerData + "retailers/";
    public static String categorisLIst = mainServerData + "storecategories/";
    public static String offerCategorisLIst = mainServerData + "offercategories/";
    public static String settings = mainServerData + "settings/";
    public static String scanAndWin = mainServerData + "scanandwin/";
    /**
     * Posting endpoints skip /api/, e.g. H + "/Registration/AddNewMember".
     */
    public static String addMember = mainPostingServer + "Registration/AddNewMember";
    public static String updateMember = mainPostingServer + "Registration/UpdateMember";
    public static String redeemCard = mainPostingServer + "RewardMe/Redeem";
    public static String login = mainPostingServer + "Registration/AddExistingMember";
    public static String scanWin = mainPostingServer + "ScanAndWin/Redeem";
}
