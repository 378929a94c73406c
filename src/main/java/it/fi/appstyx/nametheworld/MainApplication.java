/*
 * Sets up app-wide state once per process start: crash reporting, then the bundled database, then
 * the screen size class, then (below Android 10) a one-time registration of three sounds.
 * Activities reach the shared context, database and social clients through the static fields. The
 * database steps are kept in the order create, open, upgrade, and a failure in either of the first
 * two ends the start.
 */
package it.fi.appstyx.nametheworld;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.facebook.android.Facebook;

import it.fi.appstyx.nametheworld.database.Database;

import java.io.IOException;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import twitter4j.Twitter;

@ReportsCrashes(formKey = "", formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_BUGSENSE_API_KEY")
public class MainApplication extends Application {

	/**
	 * Holds the Application itself, so getContext returns null only before onCreate has run.
	 */
	private static Context context;
	/**
	 * One of the Configuration.SCREENLAYOUT_SIZE_* values taken from checkScreenSize, such as
	 * SCREENLAYOUT_SIZE_LARGE.
	 */
	public static int screenSize;
	public static Database database;
	public static Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	public static Twitter twitter;
	
	
	@Override
	public void onCreate() {
		// Runs first so that failures in the steps below are reported too.
		ACRA.init(this);
		
		context = this;
		
		database = new Database(this);
		try {
			database.createDataBase();
		} catch (IOException e) {
			// An IOException is turned into an Error, which is unchecked, so onCreate can throw it
			// without declaring it.
			throw new Error("Unable to create database");
		}
		try {
			database.openDataBase();
		}
		catch(SQLException sqle){
			// Rethrows the exception unchanged, so a failed open also stops the start.
			throw sqle;
		}
		// Runs only after openDataBase has succeeded.
		database.manuallyUpgrade();
		screenSize = checkScreenSize();
		
		// From Android 10 the media store refuses a DATA path, which here names no file on the
		// device, and the insert would stop the start.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			initSounds();
	}
	
	public static Context getContext() {
		return context;
	}
	
	
	/**
	 * The first call inserts three new rows into external MediaStore audio and asks the media
	 * scanner about each returned Uri; once they are added, later starts insert nothing.
	 */
	private void initSounds() {
		SharedPreferences prefs = getSharedPreferences("shared_preferences", MODE_PRIVATE);
		if (prefs.getBoolean("sounds_added", false))
			return;
		ContentValues values = new ContentValues(4);
		ContentResolver cr = getContentResolver();
		final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		values.put(MediaStore.MediaColumns.TITLE, "audioclose.mp3");
		// The media store takes seconds, so the milliseconds are divided by 1000 and narrowed to
		// int; 5,432 ms becomes 5.
		values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000)); 
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.DATA, "res/raw/close.mp3");
		Uri newUri = cr.insert(contentUri, values);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
		values = new ContentValues(4);
		values.put(MediaStore.MediaColumns.TITLE, "audiofail.mp3");
		values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000)); 
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.DATA, "res/raw/fail.mp3");
		newUri = cr.insert(contentUri, values);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
		values = new ContentValues(4);
		values.put(MediaStore.MediaColumns.TITLE, "audiowin.mp3");
		values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (System.currentTimeMillis() / 1000)); 
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.DATA, "res/raw/win.mp3");
		newUri = cr.insert(contentUri, values);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
		// The flag is written last, so a start that stops partway leaves it false and the next
		// start inserts all three rows again.
		prefs.edit().putBoolean("sounds_added", true).commit();
	}

	private int checkScreenSize() {
		// Keeps only the size bits of screenLayout; on a large screen this gives
		// SCREENLAYOUT_SIZE_LARGE (3), and 0 (SCREENLAYOUT_SIZE_UNDEFINED) when the size is
		// unknown.
		return getResources().getConfiguration().screenLayout
			     & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
