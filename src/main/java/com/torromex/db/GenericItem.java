/*
 * Plain bean for one list row: private fields with getters and setters, public share fields
 * written directly, and a list of RetailerOfferOBJ that setArrayList appends to rather than
 * replaces. The title is the only field read by both the ordering and getIndicator, so it must be
 * set, and be non-empty for getIndicator, before items are sorted or indexed.
 */
package com.torromex.db;

import android.graphics.drawable.Drawable;

import com.torromex.model.RetailerOfferOBJ;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * List row shared by several kinds of item, told apart by eventsType.
 * Natural order is by title, ignoring case.
 */
public class GenericItem implements Comparable<GenericItem> {
	private String id;
	private String titleName;
	private String details;
	private Drawable imagedraw;
	private boolean isReailer, isOffer, isSpace, isFavouritesOffers;
	private boolean isFavourite = false;
	/**
	 * Stays 0 unless setEventsType is called.
	 */
	private int eventsType = 0;
	private String mallName;
	private String url;
	private String imageIcon;
	private String startDate;
	private String mallRemoteId;
	private String conTent;
	private String offerFeatured;
	public  String facebookUrl;
	public  String facebookTitle;
	public  String facebookDescription;
	public  String twitterUrl;
	public  String twitterTitle;
	public  String twitterDescription;
	public  String shareImageUrl;
	/**
	 * 0 unless assigned.
	 */
	public  long importDate;

		/**
		 * Initialised here, so getArrayList never returns null; it returns this same list, so
		 * callers that change it change the item.
		 */
		private ArrayList<RetailerOfferOBJ> arrayList = new ArrayList<RetailerOfferOBJ>();
		
		/**
		 * Throws NullPointerException if either title is null. Lower-casing changes the order from
		 * plain String comparison: "Zara" against "apple" compares "zara" with "apple" and returns
		 * a positive value, so "apple" sorts first, whereas plain compareTo would put "Zara" first
		 * because 'Z' is 90 and 'a' is 97.
		 */
		public int compareTo(GenericItem genericItem) {

			return 
					new CompareToBuilder()
					.append(this.getTitleName().toLowerCase(), genericItem.getTitleName().toLowerCase())
					.toComparison();
		}
		
		public Drawable getImagedraw() {
			return imagedraw;
		}

		public void setImagedraw(Drawable drawable) {
			this.imagedraw = drawable;
		}

		public String getDetailsTet() {
			return details;
		}

		public void setDeatilsText(String details) {
			this.details = details;
		}

		public String getTitleName() {
			return titleName;
		}

		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}

		public boolean isReailer() {
			return isReailer;
		}

		public void setReailer(boolean isReailer) {
			this.isReailer = isReailer;
		}

		public boolean isOffer() {
			return isOffer;
		}

		public void setOffer(boolean isOffers) {
			this.isOffer = isOffers;
		}

		public int getEventsType() {
			return eventsType;
		}

		public void setEventsType(int eventsType) {
			this.eventsType = eventsType;
		}

		public boolean isSpace() {
			return isSpace;
		}

		public void setSpace(boolean isSpace) {
			this.isSpace = isSpace;
		}
		
		/**
		 * Returns the first character of the title followed by its lower-case form: "Boots" gives
		 * "Bb", "apple" gives "aa". An empty title throws StringIndexOutOfBoundsException and a
		 * null title throws NullPointerException.
		 */
		public String getIndicator() {
			return Character.toString(titleName.charAt(0))
					+ Character.toString(Character.toLowerCase(titleName
							.charAt(0)));
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean isFavourite() {
			return isFavourite;
		}

		public void setFavourite(boolean isFavourite) {
			this.isFavourite = isFavourite;
		}

		public String getConTent() {
			return conTent;
		}

		public void setConTent(String conTent) {
			this.conTent = conTent;
		}

		public String getMallName() {
			return mallName;
		}

		public void setMallName(String mallName) {
			this.mallName = mallName;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageIcon() {
			return imageIcon;
		}

		public void setImageIcon(String imageIcon) {
			this.imageIcon = imageIcon;
		}

		public String getMallRemoteId() {
			return mallRemoteId;
		}

		public void setMallRemoteId(String mallRemoteId) {
			this.mallRemoteId = mallRemoteId;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public boolean isFavouritesOffers() {
			return isFavouritesOffers;
		}

		public void setFavouritesOffers(boolean isFavouritesOffers) {
			this.isFavouritesOffers = isFavouritesOffers;
		}

		public ArrayList<RetailerOfferOBJ> getArrayList() {
			return arrayList;
		}

		/**
		 * Appends one entry on each call, so two calls leave two entries; no method here clears
		 * the list.
		 */
		public void setArrayList(RetailerOfferOBJ retailerOfferOBJ) {
			this.arrayList.add(retailerOfferOBJ);
		}

		public String getOfferFeatured() {
			return offerFeatured;
		}

		public void setOfferFeatured(String offerFeatured) {
			this.offerFeatured = offerFeatured;
		}
		
	
}
