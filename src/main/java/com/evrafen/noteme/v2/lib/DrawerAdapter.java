/*
 * Renders navigation drawer rows from DrawerItem entries. The item's type code chooses each row's
 * icon, title, counter and divider, and the row background shows whether the item is selected.
 * Rows are recycled, so every call resets the state left by an earlier item.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrafen.noteme.v2.R;

public class DrawerAdapter extends ArrayAdapter {

	private final Context context;
	private final DrawerItem[] items;
	
	public DrawerAdapter(Context context, DrawerItem[] items) {
		super(context, R.layout.nd_list_item, items);
		
		this.context = context;
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// Inflates a new row only when no recycled view is passed in.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.nd_list_item, parent, false);
		}
		
		View iconView = rowView.findViewById(R.id.nd_icon);
		TextView title = (TextView)rowView.findViewById(R.id.nd_title);
		TextView counter = (TextView)rowView.findViewById(R.id.nd_count);
		View dividerView = rowView.findViewById(R.id.nd_separator);
		
		// A recycled row may still hold a count or a visible divider from another item, so both
		// are cleared before the type sets them.
		counter.setText("");
		dividerView.setVisibility(View.INVISIBLE);
		
		// Only home and folder rows show a count, left blank when it is zero. Folder rows take
		// their text from the item title; the other types use fixed string resources.
		if (items[position].type == 0) {
			iconView.setBackgroundResource(R.mipmap.nd_home);
			title.setText(R.string.nd_home);
			
			if (items[position].count == 0) counter.setText("");
			else counter.setText(String.valueOf(items[position].count));
		}
		else if (items[position].type == 1) {
			iconView.setBackgroundResource(R.mipmap.nd_folder);
			title.setText(items[position].title);
			
			if (items[position].count == 0) counter.setText("");
			else counter.setText(String.valueOf(items[position].count));
		}
		else if (items[position].type == 2) {
			iconView.setBackgroundResource(R.mipmap.nd_trash);
			title.setText(R.string.nd_trash);
		}
		else if (items[position].type == 3) {
			iconView.setBackgroundResource(R.mipmap.nd_settings);
			title.setText(R.string.nd_settings);
			// Settings and about rows show the separator.
			dividerView.setVisibility(View.VISIBLE);
		}
		else if (items[position].type == 4) {
			iconView.setBackgroundResource(R.mipmap.nd_sync);
			title.setText(R.string.nd_sync);
		}
		else if (items[position].type == 5) {
			iconView.setBackgroundResource(R.mipmap.nd_about);
			title.setText(R.string.nd_about);
			dividerView.setVisibility(View.VISIBLE);
		}
		
		// Unselected rows are set to transparent explicitly, so a recycled highlighted row does
		// not keep its colour.
		if (items[position].selected) rowView.setBackgroundColor(Color.parseColor("#ff454545"));
		else rowView.setBackgroundColor(Color.TRANSPARENT);
		
		return rowView;
	}
	
	
}
