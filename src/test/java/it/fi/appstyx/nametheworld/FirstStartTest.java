package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import it.fi.appstyx.nametheworld.database.Database;
import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.domain.Level;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FirstStartTest extends GameTest {

	private final Database database = MainApplication.database;

	/** onCreate copied db.sqlite and applied the update rows of versions 2 to 4, not 5. */
	@Test
	public void firstStartCopiesAndUpgradesOnce() {
		assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE).getInt("db_current_version", 0));
		assertEquals("blue box;blue block;blue tile", database.selectItem(2).getAlias());
		assertNotNull(database.selectItem(23));
		assertEquals(3, database.selectItem(24).getId_level());
		assertNull(database.selectItem(22));
		assertNull(database.selectItem(25));
		assertNull(database.selectLevel(5));
		assertEquals("Crosses and rings", database.selectLevel(2).getTitle());
		assertFalse(database.selectLevel(3).isUnlocked());
		// version 5 waits
		assertEquals("Red circle", database.selectItem(1).getName());
		assertEquals("Shapes", database.selectLevel(1).getTitle());
		assertNotNull(database.selectItem(21));

		// a second start copies and applies nothing
		database.deleteItem(23);
		database.updateItemCompleted(3, true);
		((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
		assertNull(MainApplication.database.selectItem(23));
		assertTrue(MainApplication.database.selectItem(3).isCompleted());
	}

	@Test
	public void upgradeKeepsTheProgressOnAChangedItemAndLevel() {
		database.insertUpdateItem(new Item(2, 1, "Blue square", "old", "blue_square.jpg", "", "thumbs/blue_square.png",
				"h1", "h2", "h3", true, false, false, true, "blue box", 3.5f));
		database.insertUpdateLevel(new Level(2, 2, "Crosses", 80, 4, 1, true, 3.5f));
		RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE).edit().putInt("db_current_version", 1).commit();

		database.manuallyUpgrade();

		Item item = database.selectItem(2);
		assertEquals("blue box;blue block;blue tile", item.getAlias());
		assertTrue(item.isCompleted() && item.isHint1Shown() && !item.isHint2Shown());
		assertEquals("blue box", item.getUserAnswer());
		assertEquals(3.5f, item.getStars(), 0);
		Level level = database.selectLevel(2);
		assertEquals("Crosses and rings", level.getTitle());
		assertEquals(80, level.getScore());
		assertEquals(1, level.getGuessedItems());
		assertTrue(level.isUnlocked());
	}

	@Test
	public void failedUpdateCopyIsTriedAgainNextStart() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
		prefs.edit().putInt("db_current_version", 1).commit();
		// the copy cannot be written where a folder stands
		File copy = new File(Database.DB_PATH + Database.UPDATE_DB_NAME);
		copy.delete();
		copy.mkdir();
		database.manuallyUpgrade();
		assertEquals(1, prefs.getInt("db_current_version", 0));

		copy.delete();
		database.manuallyUpgrade();
		assertEquals(4, prefs.getInt("db_current_version", 0));
	}

	@Test
	public void resetGameStartsOver() {
		database.insertUpdateItem(new Item(5, 1, "Orange circle", "", "orange_circle.jpg", "", "thumbs/orange_circle.png",
				"h1", "h2", "h3", true, true, true, true, "orange circle", 2));
		database.updateLevelScore(1, 120);
		database.updateLevelGuessedItems(1, 1);
		database.updateLevelTotalStars(1, 2);
		database.updateLevelUnlocked(2, true);
		database.updateItemUserAnswer(6, "purple square");
		assertEquals("purple square", database.selectItem(6).getUserAnswer());

		database.resetGame();

		for (Item item : database.selectItems(1)) {
			assertFalse(item.isCompleted() || item.isHint1Shown() || item.isHint2Shown() || item.isHint3Shown());
			assertEquals(5, item.getStars(), 0);
		}
		for (Level level : database.getLevels()) {
			assertEquals(level.getNumber() == 1, level.isUnlocked());
			assertEquals(0, level.getScore() + level.getGuessedItems() + level.getTotalStars(), 0);
		}
	}
}
