/*
 * Holds settings values kept as text: one per content area (features, malls, retailers, offer,
 * scan_win, refresh, store and offer categories, events), plus current_app_version and
 * mini_app_version. Each is a String with a plain getter and setter and no parsing, so null, empty
 * or non-numeric values are kept as given. The fields are independent, and setting one never
 * touches another.
 */
package com.torromex.model;

public class SettingsBase {

    private String features;

    private String malls;

    private String retailers;

    private String offer;

    private String scan_win;

    /**
     * Kept as text, so any numeric or boolean meaning must be parsed by the code that reads it.
     */
    private String refresh;

    private String store_categories;

    private String offer_categories;

    private String events;

    /**
     * Both version values are held as text. Nothing here compares them or checks their format.
     */
    private String current_app_version;
    private String mini_app_version;


    public String getMini_app_version() {
        return mini_app_version;
    }

    public void setMini_app_version(String mini_app_version) {
        this.mini_app_version = mini_app_version;
    }

    public String getCurrent_app_version() {
        return current_app_version;
    }

    public void setCurrent_app_version(String current_app_version) {
        this.current_app_version = current_app_version;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getStore_categories() {
        return store_categories;
    }

    public void setStore_categories(String store_categories) {
        this.store_categories = store_categories;
    }

    public String getOffer_categories() {
        return offer_categories;
    }

    public void setOffer_categories(String offer_categories) {
        this.offer_categories = offer_categories;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getMalls() {
        return malls;
    }

    public void setMalls(String malls) {
        this.malls = malls;
    }

    public String getRetailers() {
        return retailers;
    }

    public void setRetailers(String retailers) {
        this.retailers = retailers;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getScan_win() {
        return scan_win;
    }

    public void setScan_win(String scan_win) {
        this.scan_win = scan_win;
    }

}//class end
