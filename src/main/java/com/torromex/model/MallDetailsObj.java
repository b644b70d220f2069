/*
 * Holds a mall's code, id and coordinates as strings, plus a list of MallDetailsObjPage entries.
 * The list is public and starts empty. setListDetailsPage appends one page per call, and the
 * getter returns that same list.
 */
package com.torromex.model;

import java.util.ArrayList;

public class MallDetailsObj {

    private String mallCode;

    /**
     * The field name is capitalized, and setId assigns it from a lowercase parameter.
     */
    private String Id;

    private String lng;

    private String lat;

    public ArrayList<MallDetailsObjPage> listDetailsPage = new ArrayList<>();

    public ArrayList<MallDetailsObjPage> getListDetailsPage() {
        return listDetailsPage;
    }

    public void setListDetailsPage(MallDetailsObjPage DetailsPage) {
        this.listDetailsPage.add(DetailsPage);
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMallCode() {
        return mallCode;
    }

    public void setMallCode(String mallCode) {
        this.mallCode = mallCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

}//class end
