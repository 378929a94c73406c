package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import it.fi.appstyx.nametheworld.activities.ImageGridActivity;
import it.fi.appstyx.nametheworld.activities.ImagePagerActivity;
import it.fi.appstyx.nametheworld.activities.MainActivity;
import it.fi.appstyx.nametheworld.activities.ScoresActivity;
import it.fi.appstyx.nametheworld.activities.SolveActivity;
import it.fi.appstyx.nametheworld.tasks.DownloadImageTask;
import it.fi.appstyx.nametheworld.tasks.SendEmailtask;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class ServerTest extends GameTest {

	private static void player(String device, String email) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		if (email != null)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
	}

	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void galleryOfASolvedItemOpensItsExamples() {
		MainApplication.database.updateItemCompleted(1, true);
		SolveActivity solve = solve(1, 1).get();
		solve.findViewById(R.id.galleryButton).performClick();
		idleUntil(() -> shadowOf(solve).peekNextStartedActivity() != null);
		Intent gallery = shadowOf(solve).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), gallery.getComponent().getClassName());
		assertArrayEquals(new int[] { 11, 12, 13 }, gallery.getIntArrayExtra("image_ids"));
		assertEquals(EXAMPLE, gallery.getStringArrayExtra("image_urls")[1]);

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, gallery).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gallery_gridview);
		assertEquals(3, gridView.getCount());
		ImageView cell = (ImageView) gridView.getAdapter().getView(1, null, gridView).findViewById(R.id.item_foreground);
		idleUntil(() -> cell.getDrawable() != null);
		shadowOf(gridView).performItemClick(1);
		Intent pager = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_position", 0));
		assertEquals(1, pager.getIntExtra("item_id", 0));
	}

	@Test
	public void badGalleryAnswersGiveAnEmptyGallery() throws Exception {
		SolveActivity solve = solve(1, 1).get();
		assertTrue(solve.new ExampleJSONParser(null).parse().isEmpty());
		assertTrue(solve.new ExampleJSONParser(new JSONObject("{\"examples\": 5}")).parse().isEmpty());
		assertEquals(1, solve.new ExampleJSONParser(new JSONObject("{\"examples\": [{\"id\": 1}, {\"id\": 2, \"url\": \"u\"}]}")).parse().size());
	}

	@Test
	public void pagerZoomsSavesAndCloses() {
		ImagePagerActivity activity = pager().get();
		ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, viewPager.getCurrentItem());

		ImageView image = (ImageView) viewPager.getChildAt(0).findViewById(R.id.pager_image);
		idleUntil(() -> image.getDrawable() != null);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01);

		activity.findViewById(R.id.pager_save).performClick();
		idleUntil(() -> shows(activity, "Image saved!"));
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1_2.png").length() > 0);

		activity.findViewById(R.id.leftButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scoresShowThePositionAndRanking() {
		player("device-bea", "bea@example.org");
		MainApplication.database.updateLevelScore(1, 900000);
		Robolectric.setupActivity(ScoresActivity.class);

		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
		player("device-ann", "ann@example.org");
		MainApplication.database.updateLevelScore(1, 800000);
		ScoresActivity activity = Robolectric.setupActivity(ScoresActivity.class);
		idleUntil(() -> shows(activity, "Your position: 2"));
		ListView ranking = (ListView) activity.findViewById(R.id.scores_list);
		assertEquals("1. bea  900000", ranking.getItemAtPosition(0));
		assertEquals("2. ann  800000", ranking.getItemAtPosition(1));
	}

	@Test
	public void scoresWithoutAPlayerCannotBeLoaded() {
		player("device-nobody", null);
		ScoresActivity activity = Robolectric.setupActivity(ScoresActivity.class);
		idleUntil(() -> shows(activity, "Your position: -1\nThe scores could not be loaded"));
		assertEquals(0, ((ListView) activity.findViewById(R.id.scores_list)).getCount());
	}

	@Test
	public void rightAnswerPostsTheGlobalScoreSilently() {
		player("device-cy", "cy@example.org");
		SolveActivity activity = solve(9, 1).get();
		((EditText) activity.findViewById(R.id.etAnswer)).setText("brown circle");
		activity.findViewById(R.id.check_button).performClick();
		idleUntil(() -> StandInServer.scores.containsKey("device-cy"));
		assertArrayEquals(new String[] { "cy", "100" }, StandInServer.scores.get("device-cy"));
	}

	@Test
	public void sendEmailReachesTheOutboxAndClosesTheDialogs() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		Dialog dialog = new Dialog(activity);
		dialog.show();
		new SendEmailtask(progressDialog, Crouton.makeText(activity, "Mail sent", Style.CONFIRM), dialog).execute(" someone@example.org ");
		idleUntil(() -> shows(activity, "Mail sent"));
		assertTrue(StandInServer.outbox.contains("someone@example.org"));
		assertFalse(progressDialog.isShowing() || dialog.isShowing());
	}

	@Test
	public void downloadImageShowsTheBitmap() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		ImageView imageView = new ImageView(activity);
		ProgressBar spinner = new ProgressBar(activity);
		new DownloadImageTask(imageView, spinner).execute(EXAMPLE);
		idleUntil(() -> spinner.getVisibility() == View.GONE);
		assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
	}
}
