/*
 * Holds one mall's details as mutable text fields: ids, contact data, welcome text, opening hours
 * for each weekday plus a special entry, address, social links and ids, and map location. Every
 * value except the floor plans is a String with no checks, so empty or null values pass through
 * unchanged. Floor plans form a list that the constructor creates empty and that grows by one
 * FloorPlan per setFloorPlanList call.
 */
package com.torromex.model;

import java.util.ArrayList;

public class MallBase {

    /**
     * Kept alongside mallRemoteId. The two are separate fields, and neither is derived from the
     * other.
     */
    private String mallId;

    private String name;

    private String url;

    private String faceBookId;

    private String code;

    /**
     * Its spelling carries into getWellcomeTitle and setWellcomeTitle, so renaming the field means
     * renaming the public accessors too.
     */
    private String wellcomeTitle;

    private String telephone;

    private String wellcomeText;

    private String fax;

    /**
     * Opening hours are stored as free text, one field per day. Nothing here parses or validates a
     * time range.
     */
    private String openMonday;

    private String openTuesday;

    private String openWednesday;

    private String openThursday;

    private String openFriday;

    /**
     * The lowercase s in this name carries into getOpensaturday and setOpensaturday, unlike the
     * other days' accessors.
     */
    private String opensaturday;

    private String openSunday;

    /**
     * A separate text slot next to the seven weekday fields, set and read on its own and never
     * merged with any day.
     */
    private String openSpecial;

    private String address;

    private String faceBookUrl;

    private String twitterUrl;

    private String locationMap;

    /**
     * Latitude and longitude are strings, so code that needs numbers must parse them and handle
     * text that is not a number.
     */
    private String locationLat;

    private String locationLng;

    /**
     * Never null after construction, since the constructor assigns a fresh empty list and no
     * setter replaces it.
     */
    private ArrayList<FloorPlan> floorPlanList;

    private String emailAddress;
    private String mallRemoteId;
    private String twitterId;
    private String googleId;
    private String instagramId;


    public MallBase() {
        floorPlanList = new ArrayList<FloorPlan>();
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFaceBookId() {
        return faceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        this.faceBookId = faceBookId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getWellcomeTitle() {
        return wellcomeTitle;
    }

    public void setWellcomeTitle(String wellcomeTitle) {
        this.wellcomeTitle = wellcomeTitle;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWellcomeText() {
        return wellcomeText;
    }

    public void setWellcomeText(String wellcomeText) {
        this.wellcomeText = wellcomeText;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getOpenMonday() {
        return openMonday;
    }

    public void setOpenMonday(String openMonday) {
        this.openMonday = openMonday;
    }

    public String getOpenTuesday() {
        return openTuesday;
    }

    public void setOpenTuesday(String openTuesday) {
        this.openTuesday = openTuesday;
    }

    public String getOpenWednesday() {
        return openWednesday;
    }

    public void setOpenWednesday(String openWednesday) {
        this.openWednesday = openWednesday;
    }

    public String getOpenThursday() {
        return openThursday;
    }

    public void setOpenThursday(String openThursday) {
        this.openThursday = openThursday;
    }

    public String getOpenFriday() {
        return openFriday;
    }

    public void setOpenFriday(String openFriday) {
        this.openFriday = openFriday;
    }

    public String getOpensaturday() {
        return opensaturday;
    }

    public void setOpensaturday(String opensaturday) {
        this.opensaturday = opensaturday;
    }

    public String getOpenSunday() {
        return openSunday;
    }

    public void setOpenSunday(String openSunday) {
        this.openSunday = openSunday;
    }

    public String getOpenSpecial() {
        return openSpecial;
    }

    public void setOpenSpecial(String openSpecial) {
        this.openSpecial = openSpecial;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFaceBookUrl() {
        return faceBookUrl;
    }

    public void setFaceBookUrl(String faceBookUrl) {
        this.faceBookUrl = faceBookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getLocationMap() {
        return locationMap;
    }

    public void setLocationMap(String locationMap) {
        this.locationMap = locationMap;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(String locationLng) {
        this.locationLng = locationLng;
    }

    /**
     * Returns the live list, not a copy, so callers can add or remove plans directly.
     */
    public ArrayList<FloorPlan> getFloorPlanList() {
        return floorPlanList;
    }

    /**
     * Appends rather than replaces. Calling it twice with the same plan stores it twice, since
     * there is no duplicate check.
     */
    public void setFloorPlanList(FloorPlan floorPlan) {
        this.floorPlanList.add(floorPlan);
    }


    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMallRemoteId() {
        return mallRemoteId;
    }

    public void setMallRemoteId(String mallRemoteId) {
        this.mallRemoteId = mallRemoteId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }


}//class end
