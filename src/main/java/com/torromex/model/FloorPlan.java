package com.torromex.model;

/**
 * One floor of a mall: its name and the image path of its plan.
 */
public class FloorPlan {

    private String mallId;
    private String floorNmae;
    private String imageUrl;

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getFloorNmae() {
        return floorNmae;
    }

    public void setFloorNmae(String floorNmae) {
        this.floorNmae = floorNmae;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
