/*
 * Plain data holder for one search hit: each setter stores its value as given, each getter returns
 * the stored value, and every field is a String that stays null until set.
 */
package com.torromex.model;

/**
 * One search result row. tableType is "1" for an event, "3" for a retailer, anything else for an
 * offer.
 */
public class SearchBase {

    private String id;

    private String mallId;

    /**
     * Held as a String rather than a number, so the type codes are compared as text and a null
     * value matches none of them.
     */
    private String tableType;

    private String name;

    private String summery;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummery() {
        return summery;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }
}
