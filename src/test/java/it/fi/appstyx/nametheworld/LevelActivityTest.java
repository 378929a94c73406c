package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import it.fi.appstyx.nametheworld.activities.LevelActivity;
import it.fi.appstyx.nametheworld.activities.SolveActivity;
import it.fi.appstyx.nametheworld.domain.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LevelActivityTest extends GameTest {

	private static ActivityController<LevelActivity> open(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class);
		intent.putExtra("level", level);
		return Robolectric.buildActivity(LevelActivity.class, intent).setup();
	}

	@Test
	public void gridShowsTheItemsAndOpensOne() {
		MainApplication.database.updateItemCompleted(2, true);
		MainApplication.database.updateItemStars(2, 3);
		// a tiny fraction over a whole star shows no partial star
		MainApplication.database.updateItemCompleted(3, true);
		MainApplication.database.updateItemStars(3, 3.001f);
		LevelActivity activity = open(1).get();
		assertTrue(shows(activity, "LEVEL: SHAPES"));
		GridView grid = (GridView) activity.findViewById(R.id.items_gridview);
		assertEquals(18, grid.getCount());
		View solved = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, solved.findViewById(R.id.item_rate).getVisibility());
		assertEquals(View.VISIBLE, solved.findViewById(R.id.star_full_3).getVisibility());
		assertEquals(View.INVISIBLE, solved.findViewById(R.id.star_full_4).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.star_full_4).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_rate).getVisibility());
		// the thumbnail comes from the assets
		ImageView thumbnail = (ImageView) solved.findViewById(R.id.item_content);
		idleUntil(() -> thumbnail.getDrawable() != null);

		shadowOf(grid).performItemClick(4);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SolveActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(5, started.getIntExtra("item", 0));
		assertEquals(1, started.getIntExtra("level", 0));
	}

	@Test
	public void comingBackRefreshesTheGrid() {
		ActivityController<LevelActivity> controller = open(1);
		MainApplication.database.updateItemCompleted(3, true);
		controller.pause().resume();
		GridView grid = (GridView) controller.get().findViewById(R.id.items_gridview);
		assertTrue(((Item) grid.getAdapter().getItem(2)).isCompleted());
	}

	@Test
	public void offlineHidesTheAdAndBackCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		assertNotNull(connectivity.getActiveNetworkInfo());
		assertEquals(View.VISIBLE, open(1).get().findViewById(R.id.ad_layout).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		LevelActivity activity = open(1).get();
		assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
		activity.findViewById(R.id.leftButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
