package it.fi.appstyx.nametheworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.fi.appstyx.nametheworld.MainApplication;
import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.domain.Level;

import java.util.ArrayList;

/**
 * The start screen: the levels with the player's progress, and the way to the scores.
 */
public class MainActivity extends BaseActivity {
	
	private ListView levelsList;
	private ArrayList<Level> levels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		levelsList = (ListView) findViewById(R.id.levels_list);
		levelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A locked level stays shut.
				if(levels.get(position).isUnlocked()){
					Intent intent = new Intent(MainActivity.this, LevelActivity.class);
					intent.putExtra("level", levels.get(position).getId());
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.scores_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScoresActivity.class));
			}
		});
	}
	
	/**
	 * Read again each time the screen comes back, so new progress and unlocked levels show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		levels = MainApplication.database.getLevels();
		ArrayList<String> rows = new ArrayList<String>();
		for(Level level : levels){
			rows.add(level.getTitle() + "  " + level.getGuessedItems() + "/" + level.getTotalItems()
					+ (level.isUnlocked() ? "" : "  (locked)"));
		}
		levelsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
