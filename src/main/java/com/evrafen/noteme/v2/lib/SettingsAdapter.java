/*
 * Builds one list row per Setting, choosing the layout and the second line by its SettingType.
 * Boolean settings get a checkbox layout whose background shows the value, and every other type
 * gets the text layout. The first line always shows the title. The second line shows, by type, the
 * text value, the summary, or the label matching a list value. An icon is shown only when the
 * setting has a nonzero icon resource.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrafen.noteme.v2.R;

public class SettingsAdapter extends ArrayAdapter {

	private final Context context;
	private final Setting[] settings;

	public SettingsAdapter(Context context, int resource, Setting[] objects) {
		super(context, resource, objects);
		this.context = context;
		this.settings = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Setting setting = settings[position];

		View rowView = null;
		if (setting.type == SettingType.Text || setting.type == SettingType.Password || setting.type == SettingType.List || setting.type == SettingType.Activity) {
			rowView = inflater.inflate(R.layout.settings_row_text, parent, false);
		} else if (setting.type == SettingType.Boolean) {
			rowView = inflater.inflate(R.layout.settings_row_boolean, parent, false);
			View checkbox = rowView.findViewById(R.id.settings_row_checkbox);
			if (checkbox != null) {
				// For Boolean settings, value must hold a Boolean, or this cast fails.
				if (((Boolean)setting.value).booleanValue()) {
					checkbox.setBackgroundResource(setting.checkedBackground);
				} else {
					checkbox.setBackgroundResource(setting.uncheckedBackground);
				}
			}
		}

		TextView tv1 = (TextView) rowView.findViewById(R.id.settings_row_text1);
		TextView tv2 = (TextView) rowView.findViewById(R.id.settings_row_text2);
		View icon = rowView.findViewById(R.id.settings_row_icon);

		if (tv1 != null) {
			tv1.setText(setting.title);
			tv1.setTextColor(setting.textColor);
		}

		if (setting.type == SettingType.Text) {
			if (setting.value != null) {
				tv2.setText((String) setting.value);
				tv2.setTextColor(setting.textColor);
				tv2.setVisibility(View.VISIBLE);
			} else {
				tv2.setVisibility(View.GONE);
			}
		} else if (setting.type == SettingType.Password || setting.type == SettingType.Boolean || setting.type == SettingType.Activity) {
			if (setting.summary != null) {
				tv2.setText(setting.summary);
				tv2.setTextColor(setting.textColor);
				tv2.setVisibility(View.VISIBLE);
			} else {
				tv2.setVisibility(View.GONE);
			}
		} else if (setting.type == SettingType.List) {
			String[] values = setting.values;
			String[] texts = setting.titles;
			// A manual STORAGE_TYPE shows path instead of an entry label.
			if (setting.key.equals("STORAGE_TYPE") && setting.value.equals("manual")) {
				tv2.setText(setting.path);
				tv2.setTextColor(setting.textColor);
				tv2.setVisibility(View.VISIBLE);
			} else {
				// values and titles are parallel arrays: with values {"a","b"}, titles {"A","B"}
				// and value "b", the row shows "B". With no match, tv2 keeps the text and
				// visibility it was inflated with.
				for (int i = 0; i < values.length; i++) {
					if (values[i].equals(setting.value)) {
						tv2.setText(texts[i]);
						tv2.setTextColor(setting.textColor);
						tv2.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}

		if (icon != null) {
			if (setting.icon != 0) {
				icon.setBackgroundResource(setting.icon);
				icon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				icon.setVisibility(View.INVISIBLE);
			}
		}

		return rowView;
	}

}
