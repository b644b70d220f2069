/*
 * Plain data holder for one offer, with its retailer link and favourite flags, plus the share
 * fields and import time that GenericItem also carries.
 */
package com.torromex.db;

public class Offer {
	public String offerId;
	public String name;
	public String summary;
	public boolean isFavourite; 
	public String retailerId;
	public String retailer;
	public String retailerUrl; 
	public boolean isRetailerFavourite;

	public  String facebookUrl;
	public  String facebookTitle;
	public  String facebookDescription;
	public  String twitterUrl;
	public  String twitterTitle;
	public  String twitterDescription;
	public  String shareImageUrl;
	public  long importDate;
}
