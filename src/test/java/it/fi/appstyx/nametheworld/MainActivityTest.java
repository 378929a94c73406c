package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import it.fi.appstyx.nametheworld.activities.LevelActivity;
import it.fi.appstyx.nametheworld.activities.MainActivity;
import it.fi.appstyx.nametheworld.activities.ScoresActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends GameTest {

	/** The README's start command: the start screen, its levels printed and a picture of it. */
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView levels = (ListView) activity.findViewById(R.id.levels_list);
		assertEquals(3, levels.getCount());
		for (int i = 0; i < levels.getCount(); i++)
			System.out.println("Level: " + levels.getItemAtPosition(i));
		assertEquals("Crosses and rings  0/4  (locked)", levels.getItemAtPosition(1));

		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png.getAbsolutePath());
	}

	@Test
	public void unlockedLevelOpensAndLockedStaysShut() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView levels = (ListView) activity.findViewById(R.id.levels_list);
		shadowOf(levels).performItemClick(1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(levels).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("level", 0));

		activity.findViewById(R.id.scores_button).performClick();
		assertEquals(ScoresActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
