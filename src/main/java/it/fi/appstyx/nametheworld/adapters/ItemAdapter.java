package it.fi.appstyx.nametheworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.fi.appstyx.nametheworld.R;
import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.tasks.ItemAsyncLoader;
import it.fi.appstyx.nametheworld.views.RateView;
import it.fi.appstyx.nametheworld.views.RoundedImageView;

import java.util.ArrayList;

/**
 * The items of a level in the grid: each cell shows the item's thumbnail from the assets and, once
 * the item is solved, its stars.
 */
public class ItemAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Item> items;
	
	/**
	 * The cell sizes are given in dp in item_cell, so screenDensity is not needed here.
	 */
	public ItemAdapter(Context context, ArrayList<Item> items, int screenDensity) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell each time: RateView only ever shows stars, so a recycled cell would keep
		// those of the item it showed before.
		View view = LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.content = (RoundedImageView) view.findViewById(R.id.item_content);
		
		Item item = items.get(position);
		new ItemAsyncLoader(context, item.getFilenameThumbs(), holder).execute();
		if (item.isCompleted()) {
			RateView rateView = (RateView) view.findViewById(R.id.item_rate);
			rateView.setRating(item.getStars());
			rateView.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	public static class ViewHolder {
		public RoundedImageView content;
	}
}
