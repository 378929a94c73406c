/*
 * Stand-in for Facebook's old Android SDK: the error a Facebook call reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
