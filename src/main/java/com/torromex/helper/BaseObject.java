/*
 * Serializable base whose natural ordering is by a Date field that subclasses set; compareTo needs
 * that field non-null on both objects, or it throws NullPointerException.
 */
package com.torromex.helper;

import java.io.Serializable;
import java.util.Date;

public class BaseObject implements Serializable, Comparable<BaseObject>{
	private static final long serialVersionUID = 1L;
	private Date comparableField;

	@Override
	public int compareTo(BaseObject other) {
		return this.getComparableField().compareTo(other.getComparableField());
	}
	
	protected Date getComparableField() {
		return comparableField;
	}

	protected void setComparableField(Date comparableField) {
		this.comparableField = comparableField;
	}
	
	
}
