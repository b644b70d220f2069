/*
 * Holds one parsed item as plain fields with a getter and a setter for each, with no checking or
 * conversion, so every String reads back exactly as it was set, null or "" included. Dates,
 * quantity and URLs stay text, and any parsing happens in the code that reads them. The category
 * links are the only collection: setCatagoriesItemArr appends to a list made with the object, and
 * getCatagoriesItemArr returns that same list. importDate is a public field written directly, with
 * no accessor.
 */
package com.torromex.model;

import java.util.ArrayList;

/**
 * One parsed item of any section (featured, event, offer, retailer, scan and win). Every String
 * stays null until its setter runs.
 */
public class FeaturedBase {

    /**
     * All ids are kept as Strings, so matching them against other ids must use equals, not ==.
     */
    private String id;
    /**
     * mallId and retailerId hold ids only, not the mall or retailer objects.
     */
    private String mallId;
    private String retailerId;
    /**
     * name, headLine and content are independent text fields; setting one leaves the others
     * unchanged.
     */
    private String name;
    private String summary;
    private String description;
    private String floor;
    private String telephone;
    private String url;
    /**
     * elementId and elementType are two plain Strings; nothing here checks that they belong
     * together.
     */
    private String elementId;
    private String elementType;
    private String content;
    private String headLine;
    /**
     * Both date-times are unparsed text; their format is whatever the parser passed in.
     */
    private String startDateTime;
    private String endDateTime;
    /**
     * expiresDate is separate from endDateTime; neither is derived from the other.
     */
    private String expiresDate;
    private String imageIconUrl;
    private String share_image_url;
    private String promoCode;
    /**
     * A String, so reading it as a count needs parsing, which fails on text that is not a number.
     */
    private String quentity;
    /**
     * The win and lose messages are separate fields; neither falls back to the other when null.
     */
    private String messageWin;
    private String messagelose;
    private String terms;
    /**
     * The six share fields are independent: setting the Facebook ones leaves the Twitter ones
     * null, and the reverse.
     */
    private String facebook_description_final;
    private String facebook_title_final;
    private String facebook_url_final;
    private String twitter_description_final;
    private String twitter_title_final;
    private String twitter_url_final;
    private String bigImageUrl;

    /** Time in ms when the item was parsed; written to the import_date column. */
    public long importDate;

    /**
     * Created here and never reassigned, so getCatagoriesItemArr never returns null.
     */
    private ArrayList<CatagoriesItemBase> catagoriesItemArr = new ArrayList<CatagoriesItemBase>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Stores the reference as given; Strings are immutable, so no copy is needed.
        this.id = id;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        // The icon URL and share_image_url are set separately, so an item can have one without the
        // other.
        this.imageIconUrl = imageIconUrl;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getQuentity() {
        return quentity;
    }

    public void setQuentity(String quentity) {
        this.quentity = quentity;
    }

    public String getMessageWin() {
        return messageWin;
    }

    public void setMessageWin(String messageWin) {
        this.messageWin = messageWin;
    }

    public String getMessagelose() {
        return messagelose;
    }

    public void setMessagelose(String messagelose) {
        this.messagelose = messagelose;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getFacebook_description_final() {
        return facebook_description_final;
    }

    public void setFacebook_description_final(String facebook_description_final) {
        this.facebook_description_final = facebook_description_final;
    }

    public String getFacebook_title_final() {
        return facebook_title_final;
    }

    public void setFacebook_title_final(String facebook_title_final) {
        this.facebook_title_final = facebook_title_final;
    }

    public String getFacebook_url_final() {
        return facebook_url_final;
    }

    public void setFacebook_url_final(String facebook_url_final) {
        this.facebook_url_final = facebook_url_final;
    }

    public String getTwitter_description_final() {
        return twitter_description_final;
    }

    public void setTwitter_description_final(String twitter_description_final) {
        this.twitter_description_final = twitter_description_final;
    }

    public String getTwitter_title_final() {
        return twitter_title_final;
    }

    public void setTwitter_title_final(String twitter_title_final) {
        this.twitter_title_final = twitter_title_final;
    }

    public String getTwitter_url_final() {
        return twitter_url_final;
    }

    public void setTwitter_url_final(String twitter_url_final) {
        this.twitter_url_final = twitter_url_final;
    }

    /**
     * Nothing sets this yet, so it is always null.
     */
    public String getBigImageUrl() {
        return bigImageUrl;
    }

    /**
     * Returns the live list; items added through it show up in this object.
     */
    public ArrayList<CatagoriesItemBase> getCatagoriesItemArr() {
        return catagoriesItemArr;
    }

    /**
     * Appends rather than replaces; each call adds one more entry.
     */
    public void setCatagoriesItemArr(CatagoriesItemBase catagoriesItemBase) {
        // Example: calls with links A and then B leave the list as [A, B]; a null argument is
        // appended as well and later comes back as a null entry.
        this.catagoriesItemArr.add(catagoriesItemBase);
    }
}
