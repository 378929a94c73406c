/*
 * Shows a grid of image thumbnails whose URLs and ids come from the launching intent. A tap opens
 * ImagePagerActivity with both arrays unchanged, the tapped position and the item id, so the pager
 * shows the same image. A banner ad is added in onCreate and destroyed in onDestroy, and the
 * navigation bar's left button closes the screen.
 */
package it.fi.appstyx.nametheworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.fragments.NavigationBarFragment;
import it.fi.appstyx.nametheworld.views.RoundedImageView;

/**
 * The Example GridView activity
 */
public class ImageGridActivity extends BaseActivity implements NavigationBarFragment.NavigationBarDelegate {

	/**
	 * Comes from the intent and sets the grid length; a missing array makes getCount throw a
	 * NullPointerException.
	 */
	private String[] imageUrls;
	/**
	 * Matched to imageUrls by index and only passed on to the pager.
	 */
	private int[] imageIDs;
	private AdView adView;
	private NavigationBarFragment navigationBar;
	/**
	 * getInt returns 0 when the extra is absent.
	 */
	private int item_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		navigationBar = new NavigationBarFragment(this, getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.top_image), "GALLERY");
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.navigationBar, navigationBar).commit();

		Bundle bundle = getIntent().getExtras();
		imageIDs = bundle.getIntArray("image_ids");
		imageUrls = bundle.getStringArray("image_urls");
		item_id = bundle.getInt("item_id");
		GridView gridView = (GridView) findViewById(R.id.gallery_gridview);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is the index into both arrays, so the pager opens on the
				// tapped image.
				startImageGalleryActivity(position);
			}
		});
		
		// Ad request
		AdRequest adRequest = new AdRequest.Builder()
		.setGender(AdRequest.GENDER_MALE)
		.build();
		
		// Ad banner
		adView = new AdView(ImageGridActivity.this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		((LinearLayout) findViewById(R.id.ad_layout)).addView(adView);
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		// adView is created in onCreate, so this relies on onCreate having finished.
		adView.destroy();
		super.onDestroy();
	}

	
	private void startImageGalleryActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_ids", imageIDs);
		intent.putExtra("image_position", position);
		intent.putExtra("item_id", item_id);
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so getItemAtPosition on this grid gives null; the click handler uses
			// the position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so the click listener's id equals its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			// A view is inflated only when none can be recycled; its holder is kept in the tag so
			// a recycled view skips findViewById.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.example, parent, false);
				holder = new ViewHolder();
				holder.imageView = (RoundedImageView) view.findViewById(R.id.item_foreground);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// Called on every bind, recycled views included, so a reused image view is pointed at
			// the URL of its new position.
			Picasso.with(ImageGridActivity.this).load(imageUrls[position]).into(holder.imageView);
			return view;
		}
		
		class ViewHolder {
			RoundedImageView imageView;
		}
	}


	@Override
	public void onLeftButtonPressed(View v) {
		finish();
	}

	@Override
	public void onRightButtonPressed(View v) {
		// Not implemented
	}
}
