/*
 * Stand-in for Facebook's old Android SDK: the error a Facebook dialog reports.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
