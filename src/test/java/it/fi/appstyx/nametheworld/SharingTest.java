package it.fi.appstyx.nametheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.facebook.android.Facebook;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import it.fi.appstyx.nametheworld.activities.ImagePagerActivity;
import it.fi.appstyx.nametheworld.activities.SolveActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class SharingTest extends GameTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);

	/** A new process: no Facebook session and no Twitter client yet. */
	@Before
	public void newProcess() {
		MainApplication.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		MainApplication.twitter = null;
	}

	/** The browser's part: the user agrees on the consent page, which sends the callback back. */
	private static void agreeOnTwitter(ActivityController<? extends Activity> controller, String screen) throws Exception {
		Activity activity = controller.get();
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection consent = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		consent.setInstanceFollowRedirects(false);
		String callback = consent.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("nametheworld://twitter/" + screen + "?"));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		idleUntil(() -> shows(activity, "Posted on Twitter"));
	}

	private static String lastStatus() {
		return StandInServer.statuses.get(StandInServer.statuses.size() - 1);
	}

	@Test
	public void facebookOnTheSolveScreenSignsInOnceAndPosts() {
		SolveActivity activity = solve(1, 1).get();
		activity.findViewById(R.id.facebook).performClick();
		idleUntil(() -> shows(activity, "Posted on FB"));
		String token = prefs.getString("access_token", null);
		assertNotNull(token);
		assertTrue(prefs.getLong("access_expires", 0) > System.currentTimeMillis());

		newProcess();
		activity.findViewById(R.id.facebook).performClick();
		assertEquals(token, MainApplication.facebook.getAccessToken());
	}

	@Test
	public void facebookOnThePagerSignsInOnceAndPosts() {
		ImagePagerActivity activity = pager().get();
		activity.findViewById(R.id.pager_facebook).performClick();
		idleUntil(() -> shows(activity, "Posted on Facebook"));
		String token = prefs.getString("access_token", null);
		assertNotNull(token);

		newProcess();
		activity.findViewById(R.id.pager_facebook).performClick();
		assertEquals(token, MainApplication.facebook.getAccessToken());
	}

	@Test
	public void twitterOnTheSolveScreenSignsInOnceAndPostsTheLink() throws Exception {
		ActivityController<SolveActivity> controller = solve(1, 1);
		controller.get().findViewById(R.id.twitter).performClick();
		agreeOnTwitter(controller, "SolveActivity");
		assertEquals("Help me guess this meme on @SampleGameApp! https://game-server.example/nametheworld/helpme/71000", lastStatus());
		assertNotNull(prefs.getString("twitter_access_token", null));

		// solved with 4 stars: the key adds 4 * 7100, and no new sign-in
		MainApplication.database.updateItemCompleted(1, true);
		MainApplication.database.updateItemStars(1, 4);
		Crouton.cancelAllCroutons();
		controller.get().findViewById(R.id.twitter).performClick();
		idleUntil(() -> shows(controller.get(), "Posted on Twitter"));
		assertEquals("Hey look what I found while playing @SampleGameApp! https://game-server.example/nametheworld/share/99400", lastStatus());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void twitterOnThePagerSignsInAndPostsTheGalleryLink() throws Exception {
		ActivityController<ImagePagerActivity> controller = pager();
		controller.get().findViewById(R.id.pager_twitter).performClick();
		agreeOnTwitter(controller, "ImagePagerActivity");
		assertEquals("Hey look what I found while playing @ExampleGameApp! https://game-site.example/nametheworld/gallery/71/852/", lastStatus());
	}

	@Test
	public void aRefusedTweetSaysSo() {
		prefs.edit().putString("twitter_access_token", "1-revoked").putString("twitter_access_token_secret", "s").commit();
		SolveActivity activity = solve(1, 1).get();
		activity.findViewById(R.id.twitter).performClick();
		idleUntil(() -> shows(activity, "Failed to post on Twitter :("));
	}
}
