/*
 * Sends a device id, player name and score as a form POST to the scores server, parses the JSON
 * reply for the player's position and a ranking list, and hands both to ScoresActivity.updateGUI
 * on the UI thread. doInBackground fills the rank and rankings fields and onPostExecute reads
 * them, so the task has to go through AsyncTask's normal execute cycle.
 */
package it.fi.appstyx.nametheworld.tasks;

import android.os.AsyncTask;
import android.util.Log;

import it.fi.appstyx.nametheworld.activities.ScoresActivity;
import it.fi.appstyx.nametheworld.domain.Ranking;
import it.fi.appstyx.nametheworld.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoresTask extends AsyncTask<String, Void, Integer>{
	
	private int return_code;
	/**
	 * -1 means no position was received, for any reason: a non-200 status, a "Bad parameters"
	 * reply, a missing field or a caught exception.
	 */
	private int rank=-1;
	private ScoresActivity activityInstance;
	private ArrayList<Ranking> rankings;
	
	public ScoresTask(ScoresActivity activityInstance){
		this.activityInstance = activityInstance;
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		HttpClient httpClient = createHttpClient();
		
		HttpPost httpPost = new HttpPost("https://game-server.example/nametheworld/scores.php");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// params must hold the device id, player and score in that order; fewer than three throws.
		nameValuePairs.add(new BasicNameValuePair("device_id", params[0]));
		nameValuePairs.add(new BasicNameValuePair("player", params[1]));
		nameValuePairs.add(new BasicNameValuePair("score", params[2]));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {

			HttpResponse response = httpClient.execute(httpPost);
			
			return_code = response.getStatusLine().getStatusCode();
			String responseEntity = Utils.convertStreamToString(response.getEntity().getContent());
			Log.i("response",responseEntity);
			
			// The server can answer 200 with the plain text "Bad parameters", which is not JSON,
			// so that reply is filtered out before parsing.
			if(return_code==200 && !responseEntity.trim().equalsIgnoreCase("Bad parameters")){
				
				JSONObject scores_json = new JSONObject(responseEntity);
				
				// Either key may be missing: position alone sets rank, and ranking alone fills
				// rankings.
				if(scores_json.has("position"))
					rank = scores_json.getInt("position");
				
				if(scores_json.has("ranking")){
					JSONArray ranking_json = scores_json.getJSONArray("ranking");
					rankings = new ArrayList<Ranking>();
					for(int i=0; i<ranking_json.length(); i++){
						JSONObject doc = ranking_json.getJSONObject(i);
						// Each entry needs string player and score values and an int rank; a
						// JSONException midway leaves the entries added so far in rankings.
						rankings.add(new Ranking(doc.getString("player"),
								doc.getString("score"),
								doc.getInt("rank")));
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after any of the caught exceptions, so the connection manager is shut down
		// on those paths as well.
		httpClient.getConnectionManager().shutdown();
		
		return rank;
	}

	/**
	 * Builds a client for HTTP/1.1 with an ISO-8859-1 content charset and Expect: 100-continue,
	 * registering plain sockets on port 80 and SSL sockets on 443 behind a thread-safe connection
	 * manager.
	 */
	private HttpClient createHttpClient(){
		HttpParams params = new BasicHttpParams();
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}
	
	/**
	 * The result argument is not read, since rank and rankings come from the fields; with rank -1
	 * the list is passed as null even if a ranking array was parsed.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		
		// Mostro in UI il posizionamento
		if(rank==-1)
			activityInstance.updateGUI(String.valueOf(rank), null);
		else
			activityInstance.updateGUI(String.valueOf(rank), rankings);
		
		super.onPostExecute(result);
	}
}
