package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.fi.appstyx.nametheworld.activities.SolveActivity;
import it.fi.appstyx.nametheworld.database.Database;
import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.domain.Level;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SolveActivityTest extends GameTest {

	private final Database database = MainApplication.database;
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

	/** Types the answer, checks it and returns what the dialog says. */
	private static String answer(SolveActivity activity, String text) {
		((EditText) activity.findViewById(R.id.etAnswer)).setText(text);
		activity.findViewById(R.id.check_button).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.check_answer_dialog_text)).getText().toString();
	}

	private static void waitOneSecond() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void rightAnswerInAnyCaseOrAliasSolvesTheItem() {
		SolveActivity activity = solve(1, 1).get();
		assertEquals("You got it!", answer(activity, "RED BALL"));

		Item item = database.selectItem(1);
		assertTrue(item.isCompleted());
		assertEquals("RED BALL", item.getUserAnswer());
		Level level = database.selectLevel(1);
		assertEquals(1, level.getGuessedItems());
		assertEquals(5, level.getTotalStars(), 0);
		assertEquals(100, level.getScore());
		assertEquals(View.GONE, activity.findViewById(R.id.check_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.galleryButton).getVisibility());
	}

	@Test
	public void wrongAnswersCostAStarDownToOne() {
		SolveActivity activity = solve(3, 1).get();
		float[] stars = { 4, 3, 2, 1, 1 };
		String[] answers = { "", "blue square", "zzz", "x", "y" };
		for (int i = 0; i < answers.length; i++) {
			assertEquals("Nope!", answer(activity, answers[i]));
			assertEquals(stars[i], database.selectItem(3).getStars(), 0);
		}
		assertTrue(shows(activity, "1.00"));
		assertFalse(database.selectItem(3).isCompleted());
	}

	@Test
	public void closeAnswerCostsHalfAStarBelowTheThreshold() {
		SolveActivity activity = solve(1, 1).get();
		assertEquals("Close enough!", answer(activity, "red ciXXXX"));
		assertEquals(4.5f, database.selectItem(1).getStars(), 0);
		assertEquals("Close enough!", answer(activity, "red bal"));
		assertEquals(4f, database.selectItem(1).getStars(), 0);
		// 5 edits of 10 letters is 0.5: not close
		assertEquals("Nope!", answer(activity, "Red cXXXXX"));
		assertEquals(3f, database.selectItem(1).getStars(), 0);
		assertEquals("Close enough!", answer(activity, "red bal"));
		assertEquals("You got it!", answer(activity, "red ball"));
		assertEquals(2.5f, database.selectLevel(1).getTotalStars(), 0);
		assertEquals(2.5f, database.getLevels().get(0).getTotalStars(), 0);
	}

	@Test
	public void solvedItemShowsItsAnswerAndCaptionPicture() {
		database.updateItemCompleted(1, true);
		SolveActivity activity = solve(1, 1).get();
		assertFalse(activity.findViewById(R.id.etAnswer).isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.check_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.galleryButton).getVisibility());
		assertTrue(shows(activity, "SHARE YOUR WIN"));
		assertEquals(R.drawable.res_red_circle_caption, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.item_imageview)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eighteenthItemUnlocksTheNextLevelButNotOnTheLast() {
		database.updateLevelGuessedItems(1, 17);
		SolveActivity activity = solve(4, 1).get();
		answer(activity, "yellow diamond");
		waitOneSecond();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "New level unlocked!"));
		assertTrue(database.selectLevel(2).isUnlocked());

		database.updateLevelGuessedItems(3, 17);
		activity = solve(24, 3).get();
		assertEquals("You got it!", answer(activity, "pink ring"));
		waitOneSecond();
		assertFalse(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "New level unlocked!"));
		assertFalse(database.selectLevel(3).isUnlocked());
	}

	@Test
	public void thirdFiveStarWinSharesOnce() {
		prefs.edit().putInt("five_stars_count", 2).commit();
		answer(solve(5, 1).get(), "orange circle");
		waitOneSecond();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.share_social_button) != null);
		assertTrue(prefs.getBoolean("share_social_dialog", false));

		answer(solve(6, 1).get(), "purple square");
		waitOneSecond();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hintsOpenInOrderAndCostHalfAStarOnce() {
		SolveActivity activity = solve(7, 1).get();
		View two = activity.findViewById(R.id.ribbon_two);
		assertFalse(two.isEnabled() || activity.findViewById(R.id.ribbon_three).isEnabled());

		activity.findViewById(R.id.ribbon_one).performClick();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Its colour in one word: \nblack"));
		activity.findViewById(R.id.ribbon_one).performClick();
		assertEquals(4.5f, database.selectItem(7).getStars(), 0);
		assertTrue(database.selectItem(7).isHint1Shown() && two.isEnabled());

		// reopened later, hint 2 still opens, as a tap does only on an enabled ribbon
		activity = solve(7, 1).get();
		shadowOf((View) activity.findViewById(R.id.ribbon_two)).checkedPerformClick();
		shadowOf((View) activity.findViewById(R.id.ribbon_three)).checkedPerformClick();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "In two words: \nblack triangle"));
		assertEquals(3.5f, database.selectItem(7).getStars(), 0);
		assertTrue(database.selectItem(7).isHint3Shown());
	}

	@Test
	public void levelEightLocksEveryHint() {
		database.insertUpdateLevel(new Level(8, 8, "Eight", 0, 1, 0, true, 0));
		database.insertUpdateItem(new Item(80, 8, "Red cross", "", "red_cross.jpg", "", "thumbs/red_cross.png",
				"h1", "h2", "h3", true, true, false, false, "", 5));
		SolveActivity activity = solve(80, 8).get();
		assertFalse(activity.findViewById(R.id.ribbon_one).isEnabled());
		assertFalse(activity.findViewById(R.id.ribbon_two).isEnabled());
		assertFalse(activity.findViewById(R.id.ribbon_three).isEnabled());
	}

	@Test
	public void soundsPlayOnceLoaded() throws Exception {
		SolveActivity activity = solve(8, 1).get();
		Field field = SolveActivity.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool soundPool = (SoundPool) field.get(activity);
		answer(activity, "zzz");
		assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.fail));

		shadowOf(soundPool).notifyResourceLoaded(R.raw.fail, true);
		answer(activity, "zzz");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.fail));
	}
}
