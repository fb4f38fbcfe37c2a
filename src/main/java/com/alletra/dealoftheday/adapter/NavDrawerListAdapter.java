package com.alletra.dealoftheday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alletra.dealoftheday.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Drawer list adapter: each row shows the item's title with its icon on the left.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

	/**
	 * layoutResourceId is the row layout (a TextView); 0, as GDClubActivity passes, takes
	 * android.R.layout.simple_list_item_1.
	 */
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, int layoutResourceId) {
		super(context, layoutResourceId != 0 ? layoutResourceId : android.R.layout.simple_list_item_1,
				navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		NavDrawerItem item = getItem(position);
		view.setText(item.getTitle());
		// An item whose icon was not found carries -1: it shows without an icon.
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon() > 0 ? item.getIcon() : 0, 0, 0, 0);
		return view;
	}
}
