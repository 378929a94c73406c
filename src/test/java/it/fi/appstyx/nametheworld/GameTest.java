package it.fi.appstyx.nametheworld;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import it.fi.appstyx.nametheworld.activities.ImagePagerActivity;
import it.fi.appstyx.nametheworld.activities.SolveActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the runner with the stand-in servers, waiting for the game's background
 * work, and reading what a screen shows.
 */
@RunWith(StandInRunner.class)
public abstract class GameTest {

	protected static final String EXAMPLE = "https://game-server.example/nametheworld/examples/1_2.png";

	/** Crouton queues its messages in one manager for the whole JVM. */
	@After
	public void clearCroutons() {
		Crouton.cancelAllCroutons();
	}

	/**
	 * Runs the main looper, and the clock for delayed messages, until done holds while tasks and
	 * the servers work in the background.
	 */
	protected static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether the view or one inside it is a TextView with exactly this text. */
	protected static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	protected static ActivityController<SolveActivity> solve(int item, int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolveActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("level", level);
		return Robolectric.buildActivity(SolveActivity.class, intent).setup();
	}

	/** The gallery pager of item 1 on its second example, whose id is 12. */
	protected static ActivityController<ImagePagerActivity> pager() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putExtra("image_urls", new String[] { EXAMPLE.replace("1_2", "1_1"), EXAMPLE });
		intent.putExtra("image_ids", new int[] { 11, 12 });
		intent.putExtra("image_position", 1);
		intent.putExtra("item_id", 1);
		return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();
	}
}
