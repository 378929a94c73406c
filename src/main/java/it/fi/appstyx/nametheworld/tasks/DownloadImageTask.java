/*
 * Loads a bitmap for the first URL argument off the UI thread through Utils.getBitmapFromURL, then
 * puts it in the given ImageView and hides the spinner.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import it.fi.appstyx.nametheworld.utils.Utils;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap>{
	
	private ImageView imageView;
	private String url;
	private ProgressBar spinner;
	
	public DownloadImageTask(ImageView imageView, ProgressBar spinner){
		this.imageView = imageView;
		this.spinner = spinner;
		
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first argument is used; any further URLs are ignored.
		url = params[0];
		return Utils.getBitmapFromURL(url);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
		spinner.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
}
