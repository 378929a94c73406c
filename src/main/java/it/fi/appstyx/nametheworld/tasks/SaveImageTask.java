/*
 * Passes a filename to Utils.writeURLtoFile on a background thread, then calls the activity's
 * postResultInUI on the UI thread once that returns.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.os.AsyncTask;

import it.fi.appstyx.nametheworld.activities.ImagePagerActivity;
import it.fi.appstyx.nametheworld.utils.Utils;

public class SaveImageTask extends AsyncTask<Void, Void, Void>{
	
	private ImagePagerActivity activity;
	private String filename;
	
	public SaveImageTask(ImagePagerActivity activity, String filename){
		this.activity = activity;
		this.filename = filename;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Write image
		Utils.writeURLtoFile(filename);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Print result in UI
		activity.postResultInUI();
		// postResultInUI is called whatever the write did, since this task passes it no result.
		super.onPostExecute(result);
	}
}
