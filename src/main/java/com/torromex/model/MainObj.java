/*
 * Collects three change lists: FeaturedBase records for create and for update, and DelateObj
 * entries for delete. The constructor starts each list empty, so the getters never return null.
 * Each set method appends one element instead of replacing its list.
 */
package com.torromex.model;

import java.util.ArrayList;

public class MainObj {

    private ArrayList<FeaturedBase> arrayListCreate;
    private ArrayList<FeaturedBase> arrayListUpdate;
    private ArrayList<DelateObj> arrayListDelete;

    public MainObj() {
        arrayListCreate = new ArrayList<FeaturedBase>();
        arrayListUpdate = new ArrayList<FeaturedBase>();
        arrayListDelete = new ArrayList<DelateObj>();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change this object's state.
     */
    public ArrayList<FeaturedBase> getArrayListCreate() {
        return arrayListCreate;
    }

    public void setArrayListCreate(FeaturedBase featuredBaseAdd) {
        this.arrayListCreate.add(featuredBaseAdd);
    }

    public ArrayList<FeaturedBase> getArrayListUpdate() {
        return arrayListUpdate;
    }

    public void setArrayListUpdate(FeaturedBase featuredBaseAdd) {
        this.arrayListUpdate.add(featuredBaseAdd);
    }

    public ArrayList<DelateObj> getArrayListDelete() {
        return arrayListDelete;
    }

    public void setArrayListDelete(DelateObj delateObjAdd) {
        this.arrayListDelete.add(delateObjAdd);
    }


}//class end
