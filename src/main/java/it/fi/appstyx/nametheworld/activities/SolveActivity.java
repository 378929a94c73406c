/*
 * Screen where the player types a guess for one item image of a level, chosen by the "item" and
 * "level" intent extras. onCreate loads sounds, reads the level from MainApplication.database and
 * calls drawGui, which builds the views and attaches every click listener. The check button
 * compares the answer with the item name and its aliases. A wrong or close guess costs stars; a
 * right one completes the item, adds to the level score, may unlock the next level and posts the
 * global score on a background thread. Hint ribbons cost stars once each, and the gallery button
 * fetches example images with GalleryTask and ExampleJSONParser before opening ImageGridActivity.
 */
package it.fi.appstyx.nametheworld.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.dialogs.HintDialog;
import it.fi.appstyx.nametheworld.domain.Example;
import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.domain.Level;
import it.fi.appstyx.nametheworld.fragments.NavigationBarFragment;
import it.fi.appstyx.nametheworld.utils.Levenshtein;
import it.fi.appstyx.nametheworld.utils.OnLoadCompleteListener;
import it.fi.appstyx.nametheworld.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolveActivity extends SocialActivity implements
NavigationBarFragment.NavigationBarDelegate{
	
	/**
	 * Used two ways: as the Levenshtein cutoff in checkAnswer below which a guess counts as close,
	 * and as the star penalty for a close guess or a newly opened hint.
	 */
	private static final float CLOSE_ENOUGH_THRESHOLD = 0.5f;
	/**
	 * Outcome codes returned by checkAnswer and switched on in the check button listener.
	 */
	private static final int SOLUTION_NO = 0;
	private static final int SOLUTION_CLOSE = 1;
	private static final int SOLUTION_OK = 2;
	
	private EditText etAnswer;
	private Button facebookButton;
	private Button twitterButton;
	private Button galleryButton;
	private Button ribbon_one;
	private Button ribbon_two;
	private Button ribbon_three;
	private Button checkButton;
	private ImageView item_imageview;
	private TextView socialLabel;
	private SharedPreferences prefs;
	private NavigationBarFragment navigationBar;
	private SoundPool soundPool;
	/**
	 * Holds the sample ids returned by SoundPool.load for the close, fail and win sounds, in that
	 * order; only indexes 0 to 2 are filled.
	 */
	private int[] soundsID = new int[4];
	/**
	 * Indexed by sample id minus one. This assumes the pool numbers its samples 1, 2, 3 in load
	 * order, and the play calls use those literal ids under the same assumption.
	 */
	private boolean[] soundsLoaded = new boolean[4];
	/**
	 * Set to the most recently created activity in onCreate and never cleared in the shown code,
	 * so getInstance can return a destroyed activity.
	 */
	private static SolveActivity instance;
	private Level level;
	private int level_id;
	private int item_id;
	
	public static SolveActivity getInstance(){
		return instance;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		prefs = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		loadSounds();
		// Both extras are read with getInt, so a missing key yields 0; getExtras itself must not
		// be null.
		item_id = getIntent().getExtras().getInt("item");
		level_id = getIntent().getExtras().getInt("level");
		// The level must be loaded before drawGui, because the ribbon lock check and the scoring
		// in the check listener read it.
		level = MainApplication.database.selectLevel(level_id);
		drawGui();
		// The remainder of the current time in milliseconds modulo 10 is below 5 for about half of
		// all launches, so roughly every other screen requests an interstitial.
		if(System.currentTimeMillis() % 10 < 5){
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
			interstitial.loadAd(adRequest);
			Handler handler = new Handler();
			// The ad is shown only if it has finished loading 3.5 seconds after the request;
			// otherwise it is never shown.
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	//show the ad
			        if (interstitial.isLoaded()){
			        	interstitial.show();
			        }
			    }
			}, 3500);
		}
		Item item = MainApplication.database.selectItem(item_id);
		// The keyboard is forced open only for unsolved items, because drawGui disables the answer
		// field of completed ones.
		if(!item.isCompleted()){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm != null) 
	            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the sound pool, so no queued dialog callback can play sounds after this point.
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Hiding the keyboard runs after super.finish, and any exception it throws is swallowed so
		// that closing the screen cannot fail.
		try{	    
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(etAnswer.getWindowToken(), 0);
		}catch(Exception exc){
		}
	}

	
	private void loadSounds(){		
		// The pool allows up to 10 simultaneous streams on the music stream, which matches the
		// volume stream set in onCreate.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		OnLoadCompleteListener completionListenerAPI7 = null;
		// Above API level 7 the platform load listener marks each sample as ready. On older
		// versions the utils OnLoadCompleteListener is used instead, and it only learns the ids
		// through addSound after loading.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {			
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					soundsLoaded[sampleId-1] = true;
					
				}
			});
		}
		else{
			completionListenerAPI7 = new OnLoadCompleteListener(soundPool) {				
				@Override
				public void onLoadComplete(SoundPool soundPool, int soundId,
						int status) {
					soundsLoaded[soundId-1] = true;					
				}
			};
		}
		soundsID[0] = soundPool.load(this, R.raw.close, 1); 
		soundsID[1] = soundPool.load(this, R.raw.fail, 1);
		soundsID[2] = soundPool.load(this, R.raw.win, 1);
		// The addSound calls must follow the load calls, because they need the ids those calls
		// return.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
			completionListenerAPI7.addSound(soundsID[0]);
			completionListenerAPI7.addSound(soundsID[1]);
			completionListenerAPI7.addSound(soundsID[2]);
		}
	}

	/**Gets the current volume.
	 * 
	 * @return the ratio volume_actual / volume_max.
	 **/
	private float getVolume(){		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The ratio is passed as both the left and right volume to play. For example, a stream
		// volume of 6 out of a maximum of 15 gives 0.4.
		return actualVolume / maxVolume;
	}

	/**
	 * Builds the whole screen from the database copy of the item. Every listener below captures
	 * this same Item object, so star and hint changes made in one listener are seen by the others
	 * without a reload.
	 */
	private void drawGui(){
		setContentView(R.layout.activity_solve);
		Item item = MainApplication.database.selectItem(item_id);
		// The right label shows the item's stars with two decimals, for example 4.5 becomes
		// "4.50". The same format is reused whenever the stars change.
		navigationBar = new NavigationBarFragment(this, getResources().getDrawable(R.drawable.back), 
				getResources().getDrawable(R.drawable.top_image), 
				getResources().getString(R.string.solve_activity_title), 
				String.format("%.2f", item.getStars()));
		getSupportFragmentManager().beginTransaction().replace(R.id.navigationBar, navigationBar).commit();
		String item_filename = item.getFilename();
		// Completed items show the captioned image, but only when its filename is non-blank and
		// differs from the plain filename.
		if(item.isCompleted() && item.getFilenameCaptions() != null && 
				!item.getFilenameCaptions().trim().equalsIgnoreCase("") && 
				!item.getFilenameCaptions().trim().equalsIgnoreCase(item.getFilename().trim())){
			item_filename = item.getFilenameCaptions();
		}
		etAnswer = (EditText) findViewById(R.id.etAnswer);
		facebookButton = (Button) findViewById(R.id.facebook);
		twitterButton = (Button) findViewById(R.id.twitter);
		checkButton = (Button) findViewById(R.id.check_button);
		item_imageview = (ImageView) findViewById(R.id.item_imageview);
		ribbon_one = (Button) findViewById(R.id.ribbon_one);
		ribbon_two = (Button) findViewById(R.id.ribbon_two);
		ribbon_three = (Button) findViewById(R.id.ribbon_three);
		socialLabel = (TextView) findViewById(R.id.social_label);
		galleryButton = (Button) findViewById(R.id.galleryButton);
		Utils.setCustomFont(galleryButton, this, "Track.ttf");
		
		if(item.isCompleted()){
			etAnswer.setText(item.getUserAnswer());
			etAnswer.setEnabled(false);
			checkButton.setVisibility(View.GONE);
			socialLabel.setText("SHARE YOUR WIN");
			galleryButton.setVisibility(View.VISIBLE);
		}
		// The drawable is looked up by name, so "cat.jpg" maps to the drawable named res_cat.
		// Images must therefore be packaged under that naming rule.
		int drawableResourceId = this.getResources().getIdentifier("res_" + 
				item_filename.replace(".jpg", ""), "drawable", this.getPackageName());	
		item_imageview.setImageDrawable(getResources().getDrawable(drawableResourceId));
		
		
		galleryButton.setOnClickListener( new OnClickListener() {	
			@Override
			public void onClick(View v) {
				new GalleryTask().execute(String.valueOf(item_id));
			}
		});
		// The check listener is attached only for unsolved items; for solved ones the check button
		// was hidden above.
		if(!item.isCompleted()){
			checkButton.setOnClickListener( new OnClickListener() {	
				@Override
				public void onClick(View v) {	
					final String answer = etAnswer.getText().toString();
					// The accepted answers are the item name followed by each ";"-separated alias.
					// For example, the alias "A;B" gives [name, A, B]. StringTokenizer skips empty
					// pieces such as those produced by ";;".
					ArrayList<String> aliases = new ArrayList<String>();
					aliases.add(item.getName());
					if(item.getAlias() != null){
						StringTokenizer tokenizer = new StringTokenizer(item.getAlias(), ";");
						while(tokenizer.hasMoreTokens()){
							aliases.add(tokenizer.nextToken());
						}
					}
					int solution = checkAnswer(answer, aliases);
					final Dialog dialog = new Dialog(SolveActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					float new_stars;
					switch (solution) {
					// A wrong answer plays sample 2 (fail), shows "Nope!" for one second, and
					// costs one star with a floor of 1. For example, 4.5 stars become 3.5, while
					// 1.8 stars become 1 because 0.8 is not above 1.
					case SOLUTION_NO:
						if(soundsLoaded[1]){
							float volume = getVolume();
							soundPool.play(2, volume, volume, 1, 0, 1);
						}				
						dialog.setContentView(R.layout.check_answer_dialog);					
						((TextView) dialog.findViewById(R.id.check_answer_dialog_text)).setText("Nope!");
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
						    public void run() {
						        try{
									dialog.cancel();
									dialog.dismiss();
								} catch(Exception exc){
									exc.printStackTrace();
								}
						    }
						}, 1000);
						if(item.getStars() - 1 > 1){
							new_stars = item.getStars() - 1;
						}
						else{
							new_stars = 1.f;
						}	
						item.setStars(new_stars);
						MainApplication.database.updateItemStars(item.getId(), new_stars);		
						updateNavbarStars(new_stars);
						break;
						
					case SOLUTION_CLOSE:	
						if(soundsLoaded[0]){					
							float volume = getVolume();
							soundPool.play(1, volume, volume, 1, 0, 1);
						}	
						// A close answer costs half a star with the same floor of 1. For example,
						// 3.0 becomes 2.5, while 1.4 becomes 1.
						if(item.getStars() - CLOSE_ENOUGH_THRESHOLD > 1){
							new_stars = item.getStars() - CLOSE_ENOUGH_THRESHOLD;
						}
						else{
							new_stars = 1.f;
						}
						item.setStars(new_stars);
						MainApplication.database.updateItemStars(item.getId(), new_stars);
						navigationBar.setRightLabel(String.format("%.2f", item.getStars()));
						
						dialog.setContentView(R.layout.check_answer_dialog);
						((TextView) dialog.findViewById(R.id.check_answer_dialog_text)).setText("Close enough!");
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
						    public void run() {
						        try{
									dialog.cancel();
									dialog.dismiss();
								} catch(Exception exc){
									exc.printStackTrace();
								}
						    }
						}, 1000);										
						break;
						
					// A correct answer locks the input and saves the user's answer and completed
					// flag before the level totals are changed.
					case SOLUTION_OK:
						if(soundsLoaded[2]){
							float volume = getVolume();
							soundPool.play(3, volume, volume, 1, 0, 1);
						}
						etAnswer.setEnabled(false);
						socialLabel.setText("SHARE YOUR WIN");
						galleryButton.setVisibility(View.VISIBLE);
						item.setUserAnswer(answer);
						item.setCompleted(true);
						MainApplication.database.insertUpdateItem(item);
						navigationBar.setRightLabel(String.format("%.2f", item.getStars()));
						
						//score!
						float level_score = 20 * item.getStars() * (float) (Math.log(level.getNumber() + 1) / Math.log(2));
						Log.i("Score", String.valueOf(level_score));
						level.setTotalStars(level.getTotalStars() + item.getStars());
						level.setGuessedItems(level.getGuessedItems()+1);
						level.setScore((int) (level.getScore() + level_score));
						MainApplication.database.insertUpdateLevel(level);
						final boolean level_unlocked = (level.getGuessedItems() == 18 && level.getId() < MainApplication.database.getLevelsCount()) ? true : false;
						
						
						dialog.setContentView(R.layout.check_answer_dialog);
						((TextView) dialog.findViewById(R.id.check_answer_dialog_text)).setText("You got it!");
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						Handler handler2 = new Handler();
						// One second after the "You got it!" dialog, one of three things happens.
						// If a level was unlocked, the dialog switches to the unlock layout. If
						// the share dialog has already been shown once, the dialog simply closes.
						// Otherwise, a five-star solve increments five_stars_count, and exactly on
						// the third such solve the share dialog appears and share_social_dialog is
						// set, so it never appears again.
						handler2.postDelayed(new Runnable() {
						    public void run() {
						        if(!level_unlocked){
						        	if(prefs.getBoolean("share_social_dialog", false)){
										try{
											dialog.cancel();
											dialog.dismiss();
										} catch(Exception exc){
											exc.printStackTrace();
										}	
									}
									else{
										// Exact equality with 5 works only because star values
										// start at 5 for an untouched item; any star loss makes
										// this false for that item.
										if(item.getStars() == 5){
											updateFiveStarsCount();
											if(prefs.getInt("five_stars_count", 0) == 3){
												//show hint-SHARE dialog
												try{
													dialog.cancel();
													dialog.dismiss();
													dialog.setContentView(R.layout.share_social_dialog);
													Button share_social_button = (Button) dialog.findViewById(R.id.share_social_button);
													share_social_button.setOnClickListener(new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															try{
																dialog.dismiss();
															}
															catch(Exception exc){
																exc.printStackTrace();
															}
														}
													});
													dialog.show();
													setShareSocialPreference();
												}
												catch(Exception exc){
													exc.printStackTrace();
												}
											}
											else{
												try{
													dialog.cancel();
													dialog.dismiss();
													
												} catch(Exception exc){
													exc.printStackTrace();
												}
											}	
										}
										else{
											try{
												dialog.cancel();
												dialog.dismiss();
												
											} catch(Exception exc){
												exc.printStackTrace();
											}	
										}	
									}
						        }
						        else{
						        	try{
										dialog.cancel();
										dialog.dismiss();
										dialog.setContentView(R.layout.level_unlock_dialog);
										dialog.show();
									} catch(Exception exc){
										exc.printStackTrace();
									}
						        }
						    }
						}, 1000);
						if(level_unlocked){
							MainApplication.database.updateLevelUnlocked(level.getId() + 1, true);
							// The 5-second delay is measured from the click, not from when the
							// unlock layout appears at 1 second, so that layout stays up for about
							// 4 seconds unless the player dismisses it.
							Handler handler3 = new Handler();
							handler3.postDelayed(new Runnable() {
							    public void run() {
							        try{
										//auto-dismiss after 5 secs
										dialog.cancel();
										dialog.dismiss();
									} catch(Exception exc){
										exc.printStackTrace();
									}
							    }
							}, 5000);
						}
						checkButton.setVisibility(View.GONE);
						
						// The global score is posted on a plain thread to keep network access off
						// the UI thread. Encoding and network errors are only printed, and the
						// connection manager is shut down after every attempt.
						Runnable r_silentlyPostScore = new Runnable() {
							
							@Override
							public void run() {
								HttpClient httpClient = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost("https://game-server.example/nametheworld/silent_scores.php");
								List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								pairs.add(new BasicNameValuePair("device_id", Utils.getDeviceId(SolveActivity.this)[0]));
								pairs.add(new BasicNameValuePair("player", Utils.getUsername(SolveActivity.this)));
								pairs.add(new BasicNameValuePair("score", String.valueOf(MainApplication.database.getGlobalScore())));
								try {
									httpPost.setEntity(new UrlEncodedFormEntity(pairs));
									Log.i("Thread", "Silently post score: " + MainApplication.database.getGlobalScore());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								try {
									httpClient.execute(httpPost);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}				
								httpClient.getConnectionManager().shutdown();
							}
						};
						new Thread(r_silentlyPostScore).start();
						
					default:
						break;
					}					
				}
			});
		} 
		
		facebookButton.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The saved token and expiry are copied into the shared Facebook object before the
				// session check. This lets a session from an earlier launch be reused without
				// authorizing again.
				String access_token = prefs.getString("access_token", null);
				long expires = prefs.getLong("access_expires", 0);
				Log.i("facebook", "access_token = " + (access_token != null ? "present" : "missing"));
				Log.i("facebook", "access_expires = " + Long.toString(expires));
				if(access_token != null)
					MainApplication.facebook.setAccessToken(access_token);
				if(expires != 0)
					MainApplication.facebook.setAccessExpires(expires);
				String[] socialData = createURLAndMessage();
				if(!MainApplication.facebook.isSessionValid()){
					// When no valid session exists, the listener saves the new token and expiry
					// and then posts. socialData was computed before authorizing, so the URL
					// reflects the item state at the time of the click.
					MainApplication.facebook.authorize(SolveActivity.this, new String[]{"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, 
							new DialogListener() {						
						@Override
						public void onComplete(Bundle values) {
							SharedPreferences.Editor editor = prefs.edit();
						    editor.putString("access_token", MainApplication.facebook.getAccessToken());
						    editor.putLong("access_expires", MainApplication.facebook.getAccessExpires());
						    editor.commit();
						    postOnFacebook(socialData[0], socialData[1]);
						}
						
						@Override
						public void onFacebookError(FacebookError e) {
							e.printStackTrace();			
						}
						
						@Override
						public void onError(DialogError e) {
							e.printStackTrace();						
						}
						
						@Override
						public void onCancel() {
						}
					});
				}
				else
					postOnFacebook(socialData[0], socialData[1]);	 
			}
		});
		
		twitterButton.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The share key is item_id × 71000; completed items also add stars × 7100. The
				// compound assignment adds in float and narrows back to int. For example, item 12
				// with 4.5 stars gives 852000 + 31950 = 883950.
				int key = item_id * 1000 * 71;
				Item item = MainApplication.database.selectItem(item_id);
				String share_url;
				String message;
				// Completed items link to a share page; unsolved ones link to a help-me page that
				// carries only the item part of the key.
				if(item.isCompleted()){
					key += item.getStars() * 100 * 71;
					share_url = "https://game-server.example/nametheworld/share/" + key;
					message = "Hey look what I found while playing @SampleGameApp! " + share_url;
					message = message.trim();
				}
				else{			
					share_url = "https://game-server.example/nametheworld/helpme/" + key;
					message = "Help me guess this meme on @SampleGameApp! " + share_url;
					message = message.trim();
				}			
				postOnTwitter(message, share_url);
			}
		});
		
		// The ribbons form a chain. The second is enabled only after hint 1 has been seen, and the
		// third only after hint 2. A ribbon whose hint was already seen always shows the seen
		// drawable.
		ribbon_one.setBackgroundDrawable(getResources().getDrawable(item.isHint1Shown() ? R.drawable.hint_seen : R.drawable.hint_unseen));
		
		if(!item.isHint2Shown()){
			ribbon_two.setEnabled(item.isHint1Shown());
			ribbon_two.setClickable(item.isHint1Shown());
			ribbon_two.setBackgroundDrawable(getResources().getDrawable(item.isHint1Shown() ? R.drawable.hint_unseen : R.drawable.hint_locked));
		}
		else
			ribbon_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_seen));			
		if(!item.isHint3Shown()){
			ribbon_three.setEnabled(item.isHint2Shown());
			ribbon_three.setClickable(item.isHint2Shown());
			ribbon_three.setBackgroundDrawable(getResources().getDrawable(item.isHint2Shown() ? R.drawable.hint_unseen : R.drawable.hint_locked));
		}
		else
			ribbon_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_seen));		
		
		// The level with id 8 disables all three ribbons and shows them locked, overriding the
		// chain state set just above.
		if(level.getId() == 8){
			ribbon_one.setEnabled(false);
			ribbon_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_locked));
			ribbon_two.setEnabled(false);
			ribbon_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_locked));
			ribbon_three.setEnabled(false);
			ribbon_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_locked));
		}
		
		// The hint text is shown on every click. Stars are charged and the next ribbon is unlocked
		// only on the first click, and only while the item is unsolved. The charge is half a star
		// with a floor of 1, the same as a close answer.
		ribbon_one.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ribbon_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_seen));
				HintDialog hintDialog = new HintDialog(v.getContext());
				hintDialog.setHintTitle("Hint #1");
				hintDialog.setText(formatHint(item.getHint1()));			
				hintDialog.show();
				if(!item.isCompleted()){
					if(!item.isHint1Shown()){
						float new_stars = 1.f;
						if(item.getStars() - CLOSE_ENOUGH_THRESHOLD > 1){
							new_stars = item.getStars() - CLOSE_ENOUGH_THRESHOLD;
						}		
						item.setStars(new_stars);
						MainApplication.database.updateItemStars(item.getId(), new_stars);
						item.setHint1Shown(true);
						MainApplication.database.updateItemHint1Shown(item.getId(), true);
						ribbon_two.setEnabled(true);
						ribbon_two.setClickable(true);
						ribbon_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_unseen));
						updateNavbarStars(new_stars);
					}
				}
			}
		});
		
		ribbon_two.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ribbon_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_seen));
				HintDialog hintDialog = new HintDialog(v.getContext());
				hintDialog.setHintTitle("Hint #2");
				hintDialog.setText(formatHint(item.getHint2()));
				hintDialog.show();
				if(!item.isCompleted()){
					if(!item.isHint2Shown()){
						float new_stars = 1.f;
						if(item.getStars() - CLOSE_ENOUGH_THRESHOLD > 1){
							new_stars = item.getStars() - CLOSE_ENOUGH_THRESHOLD;
						}
						item.setStars(new_stars);
						MainApplication.database.updateItemStars(item.getId(), new_stars);
						item.setHint2Shown(true);
						MainApplication.database.updateItemHint2Shown(item.getId(), true);
						ribbon_three.setEnabled(true);
						ribbon_three.setClickable(true);
						ribbon_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_unseen));
						updateNavbarStars(new_stars);
					}
				}							
			}
		});	
		
		// The third hint charges stars like the others but has no further ribbon to unlock.
		ribbon_three.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ribbon_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.hint_seen));
				HintDialog hintDialog = new HintDialog(v.getContext());
				hintDialog.setHintTitle("Hint #3");
				hintDialog.setText(formatHint(item.getHint3()));	
				hintDialog.show();
				if(!item.isCompleted()){
					if(!item.isHint3Shown()){
						float new_stars = 1.f;
						if(item.getStars() - CLOSE_ENOUGH_THRESHOLD > 1){
							new_stars = item.getStars() - CLOSE_ENOUGH_THRESHOLD;
						}
						item.setStars(new_stars);
						MainApplication.database.updateItemStars(item.getId(), new_stars);
						item.setHint3Shown(true);
						MainApplication.database.updateItemHint3Shown(item.getId(), true);
						updateNavbarStars(new_stars);
					}

				}
			}
		});
	}
	
	/**
	 * Returns {message, url}, where the message is always empty. The URL uses the same key scheme
	 * as the Twitter listener, so both buttons link to the same page for a given item and star
	 * count.
	 */
	private String[] createURLAndMessage(){
		String[] result = new String[2];
		String message = "";
		int key = item_id * 1000 * 71; //"random" key (very complex :-) )
		Item item = MainApplication.database.selectItem(item_id);
		String share_url;
		if(item.isCompleted()){
			key += item.getStars() * 100 * 71;
			share_url = "https://game-server.example/nametheworld/share/" + key;
		}
		else{
			share_url = "https://game-server.example/nametheworld/helpme/" + key;
		}
		result[0] = message;
		result[1] = share_url;
		return result;
	}
	
	private int checkAnswer(String userAnswer, ArrayList<String> aliases){
		// Only the user's answer is stripped of everything except ASCII letters, digits and
		// spaces, for example "Grumpy-Cat!" becomes "GrumpyCat"; aliases are compared as stored.
		String s = userAnswer.replaceAll("[^A-Za-z0-9 ]", "");
		int solution = SOLUTION_NO;	
		// A distance of 0 to any alias returns OK at once. A distance below 0.5 marks the answer
		// close, but the loop keeps scanning, so a later exact match still wins.
		for (String alias : aliases) {
			float result = Levenshtein.compareStrings(s, alias);
			if(result == 0){
				solution = SOLUTION_OK;
				break;
			}
			else if(result < CLOSE_ENOUGH_THRESHOLD){
				solution = SOLUTION_CLOSE;
			}
		}
		return solution;
	}
		
    /**
     * Opens the Facebook feed dialog with only the link parameter set, and reports the outcome
     * through a Crouton alert or confirmation.
     */
    private void postOnFacebook(String msg, String url){
    	Bundle params = new Bundle();
    	params.putString("link", url);
    	MainApplication.facebook.dialog(SolveActivity.this, "feed", params, new DialogListener() {			
			@Override
			public void onFacebookError(FacebookError e) {
				Crouton.makeText(SolveActivity.this, "Error while posting on FB", Style.ALERT).show();
				
			}			
			@Override
			public void onError(DialogError e) {
				Crouton.makeText(SolveActivity.this, "Error while posting on FB", Style.ALERT).show();		
			}			
			@Override
			public void onComplete(Bundle values) {
				Crouton.makeText(SolveActivity.this, "Posted on FB", Style.CONFIRM).show();				
			}			
			@Override
			public void onCancel() {
				Crouton.makeText(SolveActivity.this, "Operation canceled", Style.ALERT).show();			
			}
		});
    }
	
    /**
     * Returns true if any network reported as WIFI or MOBILE is connected; other network types are
     * ignored.
     */
    private boolean hasNetworkConnection(){
        boolean connectedFlag = false;

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    connectedFlag = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    connectedFlag = true;
        }
        return connectedFlag;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarding the result lets the Facebook authorize flow started by the share button
            // complete and call its DialogListener.
            MainApplication.facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    /**
     * Puts the text after the first "word: " or "words: " marker onto a new line. For example,
     * "Starts with word: cat" becomes "Starts with word: \ncat". replace affects every occurrence
     * of the matched marker, and null or blank hints are returned unchanged.
     */
    private String formatHint(String hint){
    	if(hint != null && !hint.trim().equalsIgnoreCase("")){
    		if(hint.indexOf("word: ") != -1){
    			hint = hint.replace("word: ", "word: \n");
    		}
    		else if(hint.indexOf("words: ") != -1){
    			hint = hint.replace("words: ", "words: \n");
    		}
    	}
    	return hint;
    }
    
    /**
     * Shows a progress dialog, downloads the examples for the current item in the background, then
     * dismisses the dialog and opens the image grid on the UI thread.
     */
    public class GalleryTask extends AsyncTask<String, Void, ArrayList<Example>>{
    	private final ProgressDialog dialog = new ProgressDialog(SolveActivity.this);
    	private InputStream is = null;
		private String json = "";
		private JSONObject jsonObject = null;
		private ExampleJSONParser jsonParser = null;
		
    	@Override
    	protected void onPreExecute() {
    		dialog.setMessage("Loading gallery...");
    		dialog.show();
    	}
    
    	@Override
        protected ArrayList<Example> doInBackground(String... itemId) {
    		HttpClient httpClient = new DefaultHttpClient();
    		// The URL is built from the activity's item_id field rather than from the
    		// doInBackground argument.
    		HttpGet httpGet = new HttpGet("https://game-server.example/nametheworld/items.php?id_item=" + item_id);
    		try {				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
			    is= httpEntity.getContent();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
 			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The body is read as ISO-8859-1, one line at a time, with a newline appended to
				// each line. If the request failed, is stays null, the read throws and is logged,
				// json stays empty, JSONObject rejects it, and the parser then receives null.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) 
                        sb.append(line + "\n");                               
                is.close();
                json = sb.toString();
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result "+e.toString());
			}
			try{
				jsonObject = new JSONObject(json);
			}
			catch(JSONException e) {
				Log.e("JSON Parser", "Error parsing data "+e.toString());
			}
			// The parser returns an empty list when jsonObject is null, so a failed download still
			// opens the grid, just with no images.
			jsonParser = new ExampleJSONParser(jsonObject);
			ArrayList<Example> examples = jsonParser.parse();
            return examples;
        }
		
		@Override
		protected void onPostExecute(ArrayList<Example> examples) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			startImageGridActivity(examples);
		}
    }
    
    public class ExampleJSONParser {
		
		private JSONObject obj;
		
		public ExampleJSONParser(JSONObject jsonObject){
			this.obj = jsonObject;
		}
		
		/**
		 * Expects an object whose "examples" array holds objects with an int "id" and a string
		 * "url". A malformed entry is skipped by itself, while a missing array or null object
		 * yields an empty list.
		 */
		public ArrayList<Example> parse(){
			ArrayList<Example> examples = new ArrayList<Example>();
			try {
				JSONArray examplesArray = obj.getJSONArray("examples");
				for(int i = 0; i < examplesArray.length(); i++){
					try{
						JSONObject exampleObj = examplesArray.getJSONObject(i);
						int id = exampleObj.getInt("id");
						String url = exampleObj.getString("url");
						Example example = new Example(id, url);
						examples.add(example);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException nullExc){
				nullExc.printStackTrace();
			}
			return examples;
		}
	}
    
    /**
     * Flattens the examples into two parallel arrays in list order, so index i of image_urls and
     * image_ids always refers to the same example.
     */
    public void startImageGridActivity(ArrayList<Example> galleryItems){
		String[] imageURLs = new String[galleryItems.size()];
		int[] imageIDs= new int[galleryItems.size()];
		for(int i = 0; i < galleryItems.size(); i++){
			imageURLs[i] = galleryItems.get(i).getUrl();
			imageIDs[i] = galleryItems.get(i).getId();
		}

		Intent intent = new Intent(this, ImageGridActivity.class);                    	
		intent.putExtra("image_urls", imageURLs);
		intent.putExtra("image_ids", imageIDs);
		intent.putExtra("item_id", item_id);
		startActivity(intent);
	}
    
    private void setUseSocialPreference(){
    	if(prefs != null){
    		Editor editor = prefs.edit();
    		editor.putBoolean("help_social_dialog", true);
    		editor.commit();
    	}
    }
    
    private void setShareSocialPreference(){
    	if(prefs != null){
    		Editor editor = prefs.edit();
    		editor.putBoolean("share_social_dialog", true);
    		editor.commit();
    	}
    }
    
    private void updateFiveStarsCount(){
    	if(prefs != null){
    		Editor editor = prefs.edit();
    		// Reads the counter, adds one and commits it synchronously, so the check of
    		// five_stars_count that follows sees the new value.
    		editor.putInt("five_stars_count", prefs.getInt("five_stars_count", 0) + 1);
    		editor.commit();
    	}
    }

	@Override
	public void onLeftButtonPressed(View v) {
		// Goes through the overridden finish, which also hides the keyboard.
		finish();
	}

	@Override
	public void onRightButtonPressed(View v) {
		//Nothing to do here
	}
	
	private void updateNavbarStars(float stars){
    	navigationBar.setRightLabel(String.format("%.2f", stars));
    }
}
