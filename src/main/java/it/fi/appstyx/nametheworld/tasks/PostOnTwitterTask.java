/*
 * Posts the first argument as a Twitter status through twitter4j on a background thread. It then
 * shows a confirm or alert Crouton on one of two activities and dismisses the progress dialog if
 * one was given.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import it.fi.appstyx.nametheworld.activities.ImagePagerActivity;
import it.fi.appstyx.nametheworld.activities.SolveActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class PostOnTwitterTask extends AsyncTask<String, Void, Void>{
	
	private Crouton crouton;
	/**
	 * Stays null when updateStatus throws, which is how onPostExecute tells failure from success.
	 */
	private twitter4j.Status status;
	private Twitter twitter;
	private ProgressDialog progressDialog;
	private int activityIdentifier;
	
	public PostOnTwitterTask(Crouton crouton, Twitter twitter, ProgressDialog progressDialog, int activityIdentifier){
		this.crouton = crouton;
		this.twitter = twitter;
		this.progressDialog = progressDialog;
		this.activityIdentifier = activityIdentifier;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			status = twitter.updateStatus(params[0]);
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// An activityIdentifier of 1 targets SolveActivity and any other value targets
		// ImagePagerActivity, through their static getInstance methods.
		if(status!=null)
			Crouton.showText((activityIdentifier==1) ? SolveActivity.getInstance() 
					: ImagePagerActivity.getInstance(), "Posted on Twitter", Style.CONFIRM);
		else
			Crouton.showText((activityIdentifier==1) ? SolveActivity.getInstance() 
					: ImagePagerActivity.getInstance(), "Failed to post on Twitter :(", Style.ALERT);
		if(progressDialog!=null)
			progressDialog.dismiss();
		super.onPostExecute(result);
	}
}
