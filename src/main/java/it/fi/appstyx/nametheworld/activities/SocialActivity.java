package it.fi.appstyx.nametheworld.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.tasks.PostOnTwitterTask;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * A screen that shares on Twitter. The first post signs in with OAuth: the user agrees in the
 * browser, which comes back to the same screen through the callback URL (see the manifest), and
 * the access token is then kept in prefs for the next posts.
 */
public class SocialActivity extends BaseActivity {
	
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String TWITTER_CALLBACK_URL = "nametheworld://twitter/";
	
	/**
	 * The same file SolveActivity uses, so the Facebook token is shared by every screen.
	 */
	protected SharedPreferences prefs;
	/**
	 * Kept while the user is in the browser, together with the status to post once signed in.
	 */
	private static RequestToken requestToken;
	private static String pendingStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
		if(MainApplication.twitter == null){
			MainApplication.twitter = new TwitterFactory().getInstance();
			MainApplication.twitter.setOAuthConsumer(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
		}
	}
	
	/**
	 * Tweets the message with the link, which is appended when the message lacks it.
	 */
	public void postOnTwitter(String message, String url){
		String status = message.contains(url) ? message : message + " " + url;
		String token = prefs.getString("twitter_access_token", null);
		if(token != null){
			MainApplication.twitter.setOAuthAccessToken(new AccessToken(token, prefs.getString("twitter_access_token_secret", null)));
			postStatus(status);
		}
		else{
			pendingStatus = status;
			new TwitterSignInTask().execute((String) null);
		}
	}
	
	private void postStatus(String status){
		new PostOnTwitterTask(null, MainApplication.twitter, null, (this instanceof SolveActivity) ? 1 : 2).execute(status);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Back from the browser: the callback URL carries the verifier of the user's consent.
		Uri uri = intent.getData();
		if(uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL) && requestToken != null){
			new TwitterSignInTask().execute(uri.getQueryParameter("oauth_verifier"));
		}
	}
	
	/**
	 * Without a verifier it asks for a request token and opens the consent page; with one it
	 * trades the request token for the access token and posts the pending status.
	 */
	private class TwitterSignInTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				if(verifier[0] == null){
					requestToken = MainApplication.twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL + SocialActivity.this.getClass().getSimpleName());
				}
				else{
					AccessToken accessToken = MainApplication.twitter.getOAuthAccessToken(requestToken, verifier[0]);
					requestToken = null;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("twitter_access_token", accessToken.getToken());
					editor.putString("twitter_access_token_secret", accessToken.getTokenSecret());
					editor.commit();
				}
				return true;
			} catch (TwitterException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean signedIn) {
			if(!signedIn)
				Crouton.showText(SocialActivity.this, "Failed to post on Twitter :(", Style.ALERT);
			else if(requestToken != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
			else
				postStatus(pendingStatus);
		}
	}
}
