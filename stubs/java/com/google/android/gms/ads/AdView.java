/*
 * Stand-in for Google Mobile Ads: a banner view that stays empty, since no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * There is no ad service here, so the request is dropped and the banner stays empty.
	 */
	public void loadAd(AdRequest request) {
	}

	/**
	 * Nothing was loaded, so there is nothing to release.
	 */
	public void destroy() {
	}

	/**
	 * With no ad the banner takes no room.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
