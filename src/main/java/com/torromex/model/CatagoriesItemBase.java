package com.torromex.model;

/**
 * Link between an item and a category or mall: Id, cId and IdType are kept as given.
 */
public class CatagoriesItemBase {

    private String id;
    private String cId;
    private String idType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }
}
