/*
 * Plain data holder for one retailer offer: each setter stores its value as given and the matching
 * getter returns it unchanged, with no checks, and the strings stay null until set.
 */
package com.torromex.model;

/**
 * One offer listed under a retailer: its id, summary text, share url and favourite flag.
 */
public class RetailerOfferOBJ {

    private String offerId;

    private String offerDetails;

    private String urlShare;

    /**
     * Starts false until setFavouritesOffers is called; the getter isFavouritesOffers reads it
     * back.
     */
    private boolean isFavouritesOffers;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferDetails() {
        return offerDetails;
    }

    public void setOfferDetails(String offerDetails) {
        this.offerDetails = offerDetails;
    }

    public String getUrlShare() {
        return urlShare;
    }

    public void setUrlShare(String urlShare) {
        this.urlShare = urlShare;
    }

    public boolean isFavouritesOffers() {
        return isFavouritesOffers;
    }

    public void setFavouritesOffers(boolean isFavouritesOffers) {
        this.isFavouritesOffers = isFavouritesOffers;
    }
}
