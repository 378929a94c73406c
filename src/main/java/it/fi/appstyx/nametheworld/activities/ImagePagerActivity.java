/*
 * Shows the passed image URLs full-screen in a pager, starting at the chosen position, with
 * buttons to save the current image or share a gallery link built from the item id and the current
 * image id. Saving shows a progress dialog and starts SaveImageTask; postResultInUI later closes
 * that dialog and confirms. Sharing on Facebook restores a token saved in preferences, authorizes
 * first when the session is not valid and saves the new token, then opens the feed dialog.
 * onActivityResult passes results to the Facebook client so that authorization can finish.
 */
package it.fi.appstyx.nametheworld.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.tasks.SaveImageTask;
import it.fi.appstyx.nametheworld.views.TouchImageView;

import twitter4j.auth.RequestToken;

public class ImagePagerActivity extends SocialActivity {

	private String[] imageUrls;
	private int[] imageIDs;
	private ViewPager pager;
	private int pagerPosition;
	private int item_id;
	private ProgressDialog progressDialog;
	/**
	 * Set in each onCreate and never cleared, so it points to the last created pager screen, even
	 * after that screen is finished.
	 */
	private static ImagePagerActivity instance;
	private RequestToken mRequestToken;
	
	public static ImagePagerActivity getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Bundle bundle = getIntent().getExtras();

		item_id = bundle.getInt("item_id");
		imageIDs = bundle.getIntArray("image_ids");
		imageUrls = bundle.getStringArray("image_urls");
		// Starts at the first image when no position is passed.
		pagerPosition = bundle.getInt("image_position", 0);
		setContentView(R.layout.activity_image_pager);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// Runs after setAdapter, so the position is checked against the adapter's count.
		pager.setCurrentItem(pagerPosition);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.leftButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton save = (ImageButton) findViewById(R.id.pager_save);
		// setAlpha(float) exists from Honeycomb on; older versions take 0 to 255, and 200/255 is
		// about 0.78, so both give the same opacity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			save.setAlpha(.78f);
		}
		else {
			save.setAlpha(200);
		}
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a new dialog and the field keeps only the latest, so
				// postResultInUI dismisses only that one.
				progressDialog = new ProgressDialog(ImagePagerActivity.this);
				progressDialog.setMessage("Saving...");
				progressDialog.show();
				// The current page index picks the URL, so the image on screen when the tap
				// happens is the one saved.
				new SaveImageTask(ImagePagerActivity.this, imageUrls[pager.getCurrentItem()]).execute();
			}
		});

		ImageButton twitter = (ImageButton) findViewById(R.id.pager_twitter);
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Obscure the item id and image id by multiplying them by 71
				int item_id_secret = item_id * 71;
				// For item 4 and image id 12 the link holds 284 and 852; ids above about 30
				// million overflow int and wrap.
				int example_secret = imageIDs[pager.getCurrentItem()] * 71;
				String url = "https://game-site.example/nametheworld/gallery/" + item_id_secret + "/" + example_secret + "/";
				
				// Post the image link on Twitter
				postOnTwitter("Hey look what I found while playing @ExampleGameApp!", url);
			}
		});
		ImageButton facebook = (ImageButton) findViewById(R.id.pager_facebook);
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Get the credentials if they exist
				String access_token = prefs.getString("access_token", null);
	            // An expiry of 0 counts as not stored, so the client's own expiry is left
	            // unchanged.
	            long expires = prefs.getLong("access_expires", 0);
	            if(access_token != null){
	            	MainApplication.facebook.setAccessToken(access_token);
	            }
	            if(expires != 0){
	            	MainApplication.facebook.setAccessExpires(expires);
	            }
	            
	            String message = "";
	            
	            // Obscure the item id and image id by multiplying them by 71
	            int item_id_secret = item_id * 71;
				int example_secret = imageIDs[pager.getCurrentItem()] * 71;
				String url = "https://game-site.example/nametheworld/gallery/" + item_id_secret + "/" + example_secret + "/";
				// If the session is not good, try to authorize
	            if(!MainApplication.facebook.isSessionValid()){
	            	// Requests the publish_stream permission with the dialog login forced; only
	            	// onComplete goes on to post, errors are printed and a cancel does nothing.
	            	MainApplication.facebook.authorize(ImagePagerActivity.this, 
		            		new String[] {"publish_stream"}, 
		            		Facebook.FORCE_DIALOG_AUTH, 
		            		new Facebook.DialogListener() {
		            		@Override
		            		public void onFacebookError(FacebookError e) {
		            		    e.printStackTrace();
		            		}
		            		@Override
		            		public void onError(DialogError e) {
		            		    e.printStackTrace();
		            		}
		            		@Override
		            		public void onComplete(Bundle values) {
		            			// Store credentials
		            			SharedPreferences.Editor editor = prefs.edit();
			            		// Stored so that a later tap restores the session from preferences
			            		// and need not authorize again.
			            		editor.putString("access_token", MainApplication.facebook.getAccessToken());
			                    editor.putLong("access_expires", MainApplication.facebook.getAccessExpires());
			                    editor.commit();
			                    // message and url are captured from the enclosing click, so the
			                    // post uses the page that was current when the tap happened.
			                    postOnFacebook(message, url);
		            		}
		            		@Override
		            		public void onCancel() {
		            		}
		            	});
	            }
	            else {
	            	postOnFacebook(message, url);
	            }
			}
		});
	}
	
	/**
	 * Public so it can be called when saving ends; the null check covers a call made before any
	 * save tap created the dialog.
	 */
	public void postResultInUI() {
		if (progressDialog != null)
			progressDialog.dismiss();
		Crouton.makeText(this, "Image saved!", Style.CONFIRM).show();
	}
	
	private void postOnFacebook(String message, String url) {
		// Post the image link on Facebook
        Bundle params = new Bundle();
        // Only the link goes into the feed dialog; every outcome, cancel included, shows a
        // Crouton.
        params.putString("link", url);
        
        MainApplication.facebook.dialog(ImagePagerActivity.this, "feed", params, new Facebook.DialogListener() {
			@Override
			public void onFacebookError(FacebookError e) {
				Crouton.makeText(ImagePagerActivity.this, "Error while posting on Facebook", Style.ALERT).show();
			}
			
			@Override
			public void onError(DialogError e) {
				Crouton.makeText(ImagePagerActivity.this, "Error while posting on Facebook", Style.ALERT).show();
			}
			
			@Override
			public void onComplete(Bundle values) {
				Crouton.makeText(ImagePagerActivity.this, "Posted on Facebook", Style.CONFIRM).show();
			}
			
			@Override
			public void onCancel() {
				Crouton.makeText(ImagePagerActivity.this, "Operation canceled", Style.ALERT).show();
			}
        });
	}



	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View view, int position) {
				// Each page inflates a new layout and inserts it at index 0; it returns that view,
				// so isViewFromObject compares the page view with itself and destroyItem removes
				// the same view.
				View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
				TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.pager_image);
				Picasso.with(ImagePagerActivity.this).load(this.images[position]).into(imageView);
				((ViewPager) view).addView(imageLayout, 0);
				return imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    //check network connection
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if ((ni.getTypeName().equalsIgnoreCase("WIFI")))
	        	//check WIFI connection and boolean is true
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if ((ni.getTypeName().equalsIgnoreCase("MOBILE")))
	        	//check MOBILE connection and boolean is true
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	     }
	     return haveConnectedWifi || haveConnectedMobile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the result to the Facebook client; the authorize call started by the share button
	    // needs it to report completion.
	    MainApplication.facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
