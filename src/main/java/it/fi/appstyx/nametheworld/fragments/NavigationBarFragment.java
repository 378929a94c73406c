/*
 * Builds a top bar from the navigation_bar layout. The bar has an optional left image button, a
 * title drawn in a custom font, and a right side that shows either an image or a text label. Taps
 * on either side are forwarded to a NavigationBarDelegate when one was supplied. Constructor
 * values are applied in onCreateView. The setters below act on the inflated views, so they work
 * only after onCreateView has returned the bar.
 */
package it.fi.appstyx.nametheworld.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.utils.Utils;

public class NavigationBarFragment extends Fragment {
	
	private LinearLayout navigationBar;
	private ImageButton leftButton;
	private ImageView rightImageView;
	private TextView rightLabel;
	private String titleText;
	private Drawable leftButtonImage;
	private Drawable rightButtonImage;
	private NavigationBarDelegate delegate;
	private String rightText;
	
	/**
	 * Leaves every field null, so the bar gets no left button, an empty right image, an empty
	 * title and no delegate.
	 */
	public NavigationBarFragment() {}
	
	public NavigationBarFragment(String title){
		titleText = title;
	}
	
	public NavigationBarFragment(NavigationBarDelegate delegate, Drawable leftButtonImage, Drawable rightButtonImage, String title){
		titleText = title;
		this.leftButtonImage = leftButtonImage;
		this.rightButtonImage = rightButtonImage;
		this.delegate = delegate;
	}
	
	public NavigationBarFragment(NavigationBarDelegate delegate, Drawable leftButtonImage, Drawable rightButtonImage, String title, String text){
		titleText = title;
		this.leftButtonImage = leftButtonImage;
		this.rightButtonImage = rightButtonImage;
		this.delegate = delegate;
		rightText = text;
	}
	
	/**
	 * Writes straight to the label view, so onCreateView must have run first; it does not make the
	 * label visible, which here happens only when rightText was given at construction.
	 */
	public void setRightLabel(String text){
		rightLabel.setText(text);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no layout parameters from a container are applied to the
		// root.
		navigationBar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.navigation_bar, null);
		
		leftButton = (ImageButton) navigationBar.findViewById(R.id.leftButton);
		// Without an image the button is made INVISIBLE rather than GONE, so it still takes up its
		// space in the bar.
		if(leftButtonImage!=null){
			leftButton.setImageDrawable(leftButtonImage);
			leftButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(delegate!=null)
						delegate.onLeftButtonPressed(v);
				}
			});
		}
		else
			leftButton.setVisibility(View.INVISIBLE);
		
		rightImageView = (ImageView) navigationBar.findViewById(R.id.rightImageView);
		// The image view is shown even when rightButtonImage is null; it is hidden only when a
		// rightText replaces it below.
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageDrawable(rightButtonImage);
		rightImageView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(delegate!=null)
					delegate.onRightButtonPressed(v);
			}
		});
		
		rightLabel = (TextView) navigationBar.findViewById(R.id.rightLabel);
		if(rightText!=null){
			rightImageView.setVisibility(View.GONE);
			rightLabel.setVisibility(View.VISIBLE);
			rightLabel.setText(rightText);
		}
		
		TextView title = (TextView) navigationBar.findViewById(R.id.title);
		title.setText(titleText);
		
		Utils.setCustomFont(title, getActivity(), "Track.ttf");
		return navigationBar;
	}
	
	public interface NavigationBarDelegate{
		public void onLeftButtonPressed(View v);
		public void onRightButtonPressed(View v);
	}

	public void setTitle(String title) {
		titleText = title;
		TextView titleView = (TextView) navigationBar.findViewById(R.id.title);
		titleView.setText(title);
	}
	
	/**
	 * Replaces the click listener on each call but does not change visibility, so a button hidden
	 * at creation stays invisible.
	 */
	public void setLeftButtonImage(Drawable leftButtonImage) {
		ImageButton leftButton = (ImageButton) navigationBar.findViewById(R.id.leftButton);
		leftButton.setImageDrawable(leftButtonImage);
		leftButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(delegate!=null)
					delegate.onLeftButtonPressed(v);
			}
		});
	}
	
	public void setBackgroundColor(int backgroundColor){
		navigationBar.setBackgroundColor(backgroundColor);
	}
	
	/**
	 * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setBorderViewVisibility(int visibility){
		View borderView = navigationBar.findViewById(R.id.border_view);
		borderView.setVisibility(visibility);
	}
}
