/*
 * Collects three lists of mall changes: MallBase entries for create and for update, and DelateObj
 * entries for delete. The constructor starts each list empty, so the getters never return null.
 * Each set method adds one entry instead of replacing the list.
 */
package com.torromex.model;

import java.util.ArrayList;

public class MallMainObj {

    private ArrayList<MallBase> mallListCreate;
    private ArrayList<MallBase> mallListUpdate;
    private ArrayList<DelateObj> mallListDelete;


    public MallMainObj() {

        mallListCreate = new ArrayList<MallBase>();
        mallListUpdate = new ArrayList<MallBase>();
        mallListDelete = new ArrayList<DelateObj>();

    }

    public ArrayList<MallBase> getMallListCreate() {
        return mallListCreate;
    }

    public void setMallListCreate(MallBase mallBaseAdd) {
        this.mallListCreate.add(mallBaseAdd);
    }

    public ArrayList<MallBase> getMallListUpdate() {
        return mallListUpdate;
    }

    public void setMallListUpdate(MallBase mallBaseAdd) {
        this.mallListUpdate.add(mallBaseAdd);
    }

    /**
     * Returns the live list that setMallListDelete appends to.
     */
    public ArrayList<DelateObj> getMallListDelete() {
        return mallListDelete;
    }

    public void setMallListDelete(DelateObj mallBaseAdd) {
        this.mallListDelete.add(mallBaseAdd);
    }


}//class end
