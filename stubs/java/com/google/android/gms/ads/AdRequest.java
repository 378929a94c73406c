/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final int GENDER_MALE = 1;

	private final int gender;

	private AdRequest(int gender) {
		this.gender = gender;
	}

	public static class Builder {

		private int gender;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(gender);
		}
	}
}
