/*
 * Asks the server to send an email with a GET that carries the trimmed first argument,
 * URL-encoded, as destAddr. On the UI thread it then dismisses the progress dialog, shows the
 * Crouton and dismisses the dialog.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendEmailtask extends AsyncTask<String, Void, Void>{
	
	private ProgressDialog progressDialog;
	private Crouton crouton;
	private Dialog dialog;
	
	public SendEmailtask(ProgressDialog progressDialog, Crouton crouton, Dialog dialog){
		this.progressDialog = progressDialog;
		this.crouton = crouton;
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground(String... params) {
		
		HttpClient httpClient = new DefaultHttpClient();

		try {
			// Encoding as UTF-8 keeps characters such as + and @ from breaking the query string;
			// the response is never read.
			HttpGet httpGet = new HttpGet("https://game-server.example/nametheworld/sendmail.php?destAddr="
					+ URLEncoder.encode(params[0].trim(), "UTF-8"));
			httpClient.execute(httpGet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {

		// These steps run whether or not the request succeeded, because failures are only logged
		// in doInBackground; each step is skipped when its object is null.
		if(progressDialog!=null)
			progressDialog.dismiss();

		// Show the Crouton
		if(crouton!=null)
			crouton.show();
		
		if(dialog!=null)
			dialog.dismiss();
		
		super.onPostExecute(result);
	}
}
