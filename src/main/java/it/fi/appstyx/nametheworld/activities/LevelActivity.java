/*
 * Shows the items of one level, read from the database, in a grid; a tap opens SolveActivity with
 * the item and level ids. onResume reads the items again, so results of solving show on return,
 * and it also runs after onCreate, so the first showing builds the adapter twice. A banner ad is
 * always requested, but its container is hidden when no network is active.
 */
package it.fi.appstyx.nametheworld.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.adapters.ItemAdapter;
import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.domain.Level;
import it.fi.appstyx.nametheworld.fragments.NavigationBarFragment;

import java.util.ArrayList;

public class LevelActivity extends BaseActivity implements NavigationBarFragment.NavigationBarDelegate {
	
	private NavigationBarFragment navigationBar;
	private GridView itemsGridView;
	private ItemAdapter itemsAdapter;
	private int level_id; 
	/**
	 * Taken from the display metrics and passed to every ItemAdapter.
	 */
	private int screenDensity;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenDensity = metrics.densityDpi;
	    
	    Bundle bundle = getIntent().getExtras();
	    // getInt gives 0 when the extra is absent.
	    level_id = bundle.getInt("level");
	    
	    drawGui();
	}
	
	@SuppressWarnings("deprecation")
	private void drawGui() {
		setContentView(R.layout.activity_level);
			
    	// The result is used without a null check; a title such as "europe" gives the bar title
    	// "LEVEL: EUROPE".
    	final Level level = MainApplication.database.selectLevel(level_id);
    	
	    // NavigationBar
    	String navbarTitle = "LEVEL: " + level.getTitle().toUpperCase();
		navigationBar = new NavigationBarFragment(this, getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.top_image), navbarTitle);
    	getSupportFragmentManager().beginTransaction()
        .replace(R.id.navigationBar, navigationBar).commit();
    	
    	ArrayList<Item> items = MainApplication.database.selectItems(level_id);
    	
    	itemsGridView = (GridView) findViewById(R.id.items_gridview);
    	itemsAdapter = new ItemAdapter(this, items, screenDensity);
    	itemsGridView.setAdapter(itemsAdapter);
    	itemsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent startActivityIntent = new Intent(LevelActivity.this, SolveActivity.class);
				// Passes the item's id, not its grid position, taken from the Item the adapter
				// returns.
				startActivityIntent.putExtra("item", ((Item) parent.getItemAtPosition(position)).getId());
				// level is final so the listener can capture it.
				startActivityIntent.putExtra("level", level.getId());
				startActivity(startActivityIntent);
			}
		});
    	
    	// Ad request
  		AdRequest adRequest = new AdRequest.Builder()
  		.setGender(AdRequest.GENDER_MALE)
  		.build();
  		
  		// Ad banner
  		adView = new AdView(LevelActivity.this);
  		adView.setAdSize(AdSize.SMART_BANNER);
  		adView.setAdUnitId("YOUR_AD_UNIT_ID");
  		((LinearLayout) findViewById(R.id.ad_layout)).addView(adView);
  		adView.loadAd(adRequest);
  		
  		// The ad has already been requested; when offline only its container is hidden.
  		if (!isOnline()) {
  			((LinearLayout) findViewById(R.id.ad_layout)).setVisibility(View.GONE);
  		}
	}
	
	/**
	 * Needs itemsGridView, which drawGui sets; onCreate always runs before onResume, so the grid
	 * exists by then.
	 */
	private void reloadItems() {
    	ArrayList<Item> items = MainApplication.database.selectItems(level_id);
    	itemsAdapter = new ItemAdapter(this, items, screenDensity);
    	itemsGridView.setAdapter(itemsAdapter);
	}

	@Override
	protected void onResume() {
		// The items are reloaded before super.onResume runs.
		reloadItems();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// adView is created in drawGui, so this relies on onCreate having finished.
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onLeftButtonPressed(View v) {
		finish();
	}

	@Override
	public void onRightButtonPressed(View v) {
		// Currently not used
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo is null when no network is active; a network still connecting also
	    // counts as online.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}

}
