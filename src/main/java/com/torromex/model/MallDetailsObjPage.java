/*
 * Holds one page of mall contact details: phone, email, address, opening-hours text for all seven
 * days plus a special entry, and four social ids. Each field is a plain String with a getter and
 * setter and no checks, so null or empty values are stored and returned as given.
 */
package com.torromex.model;

public class MallDetailsObjPage {

    /**
     * The phone number stays text, so leading zeros or a plus sign survive unchanged.
     */
    private String telephoneNo;

    private String email;

    /**
     * The opening-hours fields here run from Sunday through Saturday, while MallBase declares
     * Monday first. Copying between the two classes must match fields by day name, not by field
     * order.
     */
    private String open_sunday;

    private String open_monday;

    private String open_tuesday;

    private String open_wednesday;

    private String open_thursday;

    private String open_friday;

    private String open_saturday;

    /**
     * Stored next to the weekday values but independent of them. Nothing combines it with any day.
     */
    private String open_special;

    /**
     * The social ids are plain strings, and nothing here builds a URL from them or checks their
     * format.
     */
    private String faceBookID;

    private String twitterID;

    private String googleID;

    private String instagramID;

    private String address;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    public void setTelephoneNo(String telephoneNo) {
        this.telephoneNo = telephoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpen_sunday() {
        return open_sunday;
    }

    public void setOpen_sunday(String open_sunday) {
        this.open_sunday = open_sunday;
    }

    public String getOpen_monday() {
        return open_monday;
    }

    public void setOpen_monday(String open_monday) {
        this.open_monday = open_monday;
    }

    public String getOpen_tuesday() {
        return open_tuesday;
    }

    public void setOpen_tuesday(String open_tuesday) {
        this.open_tuesday = open_tuesday;
    }

    public String getOpen_wednesday() {
        return open_wednesday;
    }

    public void setOpen_wednesday(String open_wednesday) {
        this.open_wednesday = open_wednesday;
    }

    public String getOpen_thursday() {
        return open_thursday;
    }

    public void setOpen_thursday(String open_thursday) {
        this.open_thursday = open_thursday;
    }

    public String getOpen_friday() {
        return open_friday;
    }

    public void setOpen_friday(String open_friday) {
        this.open_friday = open_friday;
    }

    public String getOpen_saturday() {
        return open_saturday;
    }

    public void setOpen_saturday(String open_saturday) {
        this.open_saturday = open_saturday;
    }

    public String getOpen_special() {
        return open_special;
    }

    public void setOpen_special(String open_special) {
        this.open_special = open_special;
    }

    public String getFaceBookID() {
        return faceBookID;
    }

    public void setFaceBookID(String faceBookID) {
        this.faceBookID = faceBookID;
    }

    public String getTwitterID() {
        return twitterID;
    }

    public void setTwitterID(String twitterID) {
        this.twitterID = twitterID;
    }

    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public String getInstagramID() {
        return instagramID;
    }

    public void setInstagramID(String instagramID) {
        this.instagramID = instagramID;
    }
}//class end
