package it.fi.appstyx.nametheworld.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.domain.Ranking;
import it.fi.appstyx.nametheworld.fragments.NavigationBarFragment;
import it.fi.appstyx.nametheworld.tasks.ScoresTask;
import it.fi.appstyx.nametheworld.utils.Utils;

import java.util.ArrayList;

/**
 * Sends the player's global score to the server and shows the position and the ranking it returns.
 */
public class ScoresActivity extends BaseActivity implements NavigationBarFragment.NavigationBarDelegate {
	
	private NavigationBarFragment navigationBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
		
		navigationBar = new NavigationBarFragment(this, getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.top_image), "SCORES");
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.navigationBar, navigationBar).commit();
		
		new ScoresTask(this).execute(Utils.getDeviceId(this)[0], Utils.getUsername(this),
				String.valueOf(MainApplication.database.getGlobalScore()));
	}
	
	/**
	 * Called by ScoresTask; rankings is null when the scores could not be loaded.
	 */
	public void updateGUI(String rank, ArrayList<Ranking> rankings) {
		TextView position = (TextView) findViewById(R.id.scores_position);
		ArrayList<String> rows = new ArrayList<String>();
		if(rankings == null){
			position.setText("Your position: " + rank + "\nThe scores could not be loaded");
		}
		else{
			position.setText("Your position: " + rank);
			for(Ranking ranking : rankings){
				rows.add(ranking.getRank() + ". " + ranking.getPlayer() + "  " + ranking.getScore());
			}
		}
		((ListView) findViewById(R.id.scores_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onLeftButtonPressed(View v) {
		finish();
	}

	@Override
	public void onRightButtonPressed(View v) {
		// Not used
	}
}
