/*
 * Groups a section title, a list of GenericItem entries and a retailer-view flag into one mutable
 * holder. The list starts empty, and setList adds one item per call instead of replacing the list,
 * so callers build it up item by item.
 */
package com.torromex.model;

import com.torromex.db.GenericItem;

import java.util.ArrayList;

public class AllValueDetails {

    private String sectionTitle;

    private ArrayList<GenericItem> list = new ArrayList<>();

    private boolean isRetailerView = false;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Returns the live list, so edits made through it change this object's state.
     */
    public ArrayList<GenericItem> getList() {
        return list;
    }

    public void setList(GenericItem addObj) {
        this.list.add(addObj);
    }

    public boolean isRetailerView() {
        return isRetailerView;
    }

    public void setRetailerView(boolean retailerView) {
        isRetailerView = retailerView;
    }
}//class end
