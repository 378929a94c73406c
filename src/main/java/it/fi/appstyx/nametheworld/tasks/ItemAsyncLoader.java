/*
 * Decodes an image from the app's assets on a background thread and puts it into a list row's
 * ViewHolder. The image view is hidden while loading and shown again once the bitmap is set, with
 * a corner radius of half the view's measured width.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import it.fi.appstyx.nametheworld.adapters.ItemAdapter;

import java.io.IOException;
import java.io.InputStream;

public class ItemAsyncLoader extends AsyncTask<Void, Void, Bitmap[]>{
	
	private Context context;
	private String itemFilename;
	private ItemAdapter.ViewHolder viewHolder;
	
	public ItemAsyncLoader(Context context, String itemFilename, ItemAdapter.ViewHolder viewHolder){
		this.context = context;
		this.itemFilename = itemFilename;
		this.viewHolder = viewHolder;
	}

	@Override
	protected Bitmap[] doInBackground(Void... params) {
		
		InputStream content_is = null;
		// Only slot 0 is ever filled; the second entry stays null.
		Bitmap[] result = new Bitmap[2];
		
		// Open Stream and decode
		try {
			content_is = context.getAssets().open(itemFilename);
			// The decoded bitmap is rescaled just below: a 200×200 asset comes back as 193×193,
			// without filtering, since the last argument is false.
			result[0] = BitmapFactory.decodeStream(content_is);
			
			// Riduce di 7 px larghezza e altezza dell'immagine
			result[0] = Bitmap.createScaledBitmap(result[0], result[0].getWidth()-7, result[0].getHeight()-7, false);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(content_is!=null)
					content_is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		// The float setAlpha exists on views only from Honeycomb on, so older versions use
		// ImageView's int form, whose range is 0 to 255.
		super.onPreExecute();
		
		// Nascondo l'immagine precedente
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			viewHolder.content.setAlpha(0f);
		else
			viewHolder.content.setAlpha(0);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Bitmap[] result) {
		super.onPostExecute(result);
		
		viewHolder.content.setImageBitmap(result[0]);
		// getMeasuredWidth is 0 if the view has not been measured yet, which gives a radius of 0.
		viewHolder.content.setCornerRadius(viewHolder.content.getMeasuredWidth()/2);
		
		// Rendo visibile l'immagine
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			viewHolder.content.setAlpha(1f);
		else
			viewHolder.content.setAlpha(255);
	}
}
