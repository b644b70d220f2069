/*
 * Plain data holder for one retailer's id, name, link and favourite flag.
 */
package com.torromex.db;

public class Retailer {
	public String retailerId;
	public String retailerName;
	public String retailerUrl;
	public boolean isRetailerFavourite;
}
