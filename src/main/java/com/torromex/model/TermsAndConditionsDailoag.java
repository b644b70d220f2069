package com.torromex.model;

/**
 * Holds only the listener type that screens keep as a field.
 */
public class TermsAndConditionsDailoag {

	public interface myOnClickListener {
	}
}
