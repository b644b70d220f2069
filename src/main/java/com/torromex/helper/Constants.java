/*
 * Integer codes: one set tags items as retailer, offer or event, the other picks the action after
 * registration.
 */
package com.torromex.helper;

public class Constants {
	public static final int TYPE_RETAILER = 0;
	public static final int TYPE_OFFER = 1;
	public static final int TYPE_EVENT = 2;
	
	public static final int AFTER_REGISTRATION_SHOW_CARD = 1;
	public static final int AFTER_REGISTRATION_START_ACTIVITY = 2;
	public static final int AFTER_REGISTRATION_DO_NOTHING = 3;
}
