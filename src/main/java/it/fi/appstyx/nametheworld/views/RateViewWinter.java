/*
 * Draws the same five-star rating as RateView, inflating the same rate_view layout and cropping
 * the same icon resource for the fractional star. The constructors only set up the array and
 * inflater; onFinishInflate attaches the layout's children and binds the five star ids, which must
 * happen before setRating is called.
 */
package it.fi.appstyx.nametheworld.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.fi.appstyx.nametheworld.R;

public class RateViewWinter extends LinearLayout {
	
	/**
	 * Holds the five star images left to right, filled only by setupViewItems.
	 */
	private ImageView[] fullstars;
	private LayoutInflater layoutInflater;
	
	public RateViewWinter(Context context) {
		super(context);
		this.fullstars = new ImageView[5];
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public RateViewWinter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fullstars = new ImageView[5];
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        layoutInflater.inflate(R.layout.rate_view, this);
        setupViewItems();
    }
    
    private void setupViewItems() {
    	this.fullstars[0] = (ImageView) findViewById(R.id.star_full_1);
    	this.fullstars[1] = (ImageView) findViewById(R.id.star_full_2);
    	this.fullstars[2] = (ImageView) findViewById(R.id.star_full_3);
    	this.fullstars[3] = (ImageView) findViewById(R.id.star_full_4);
    	this.fullstars[4] = (ImageView) findViewById(R.id.star_full_5);
    }
    
    public void setRating (float rating) {    	    
    	float floorRate = FloatMath.floor(rating);
    	// The int index is compared against the float floor, so a rating of 3.7 makes indices 0 to
    	// 2 visible, and fractions of 0.01 or less add no partial star.
    	for (int i = 0; i < floorRate; i++)
    		this.fullstars[i].setVisibility(View.VISIBLE);
    	// Partial star: crop the icon to the fractional part of the rating
    	if (rating - floorRate > 0.01F){
    		Bitmap bitmap_original = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
    		// For 3.7 on an 80-pixel-wide icon, 1 - (4 - 3.7) = 0.7 gives 56 pixels of width.
    		int new_width = (int) (bitmap_original.getWidth()*(1- (FloatMath.ceil(rating)-rating)));
    		int new_height = bitmap_original.getHeight();
    		Bitmap bitmap_cropped = Bitmap.createBitmap(bitmap_original, 0, 0, new_width, new_height);
    		this.fullstars[(int) floorRate].setImageBitmap(bitmap_cropped);
    		this.fullstars[(int) floorRate].setVisibility(View.VISIBLE);
    	}
    	requestLayout();
    }

}
