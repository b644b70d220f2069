/*
 * Plain data holder for one event, with its favourite flag and import time.
 */
package com.torromex.db;

public class Event {
	public String eventId;
	public String eventName;
	public String eventSummary;
	public boolean eventFavourite;
	public long importDate;
	public String eventImage;
}
