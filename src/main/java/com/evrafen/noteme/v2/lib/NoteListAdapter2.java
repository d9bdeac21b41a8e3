/*
 * Renders each Note in the array as a two-line row: the first line shows the title or an error
 * message, the second the folder name. Text color comes from the note's encrypted flag, unless a
 * missing title switches both lines to the fail color.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrafen.noteme.v2.R;

public class NoteListAdapter2 extends ArrayAdapter {

	private final Context context;
	private final Note[] notes;

	public NoteListAdapter2(Context context, Note[] values) {
		super(context, R.layout.list_row, values);
		this.context = context;
		this.notes = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every text and color is set again below, so nothing from
		// the previous note stays.
		View rowView = convertView;
		if (rowView == null) {
			//inflate layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.search_row, parent, false);
		}

		//set data
		Note note = notes[position];
		TextView tv1 = (TextView) rowView.findViewById(R.id.list_row_text1);
		TextView tv2 = (TextView) rowView.findViewById(R.id.list_row_text2);
		if (note.encrypted) {
			tv1.setTextColor(note.colorCrypt);
			tv2.setTextColor(note.colorCrypt);
		} else {
			tv1.setTextColor(note.colorNormal);
			tv2.setTextColor(note.colorNormal);
		}
		// A failed note keeps its encrypted or normal color; only a null title also recolors both
		// lines with colorFail.
		if (note.failed) {
			tv1.setText(context.getResources().getString(R.string.list_decrypt_error));
		} else if (note.title == null) {
			tv1.setText(context.getResources().getString(R.string.list_read_error));
			tv1.setTextColor(note.colorFail);
			tv2.setTextColor(note.colorFail);
		} else {
			tv1.setText(note.title);
		}
		// A null folder means the root and shows the home label; ".Trash" matches in any case, so
		// ".trash" also shows the trash label.
		if (note.folder == null) {
			tv2.setText(R.string.nd_home);
		} else if (note.folder.equalsIgnoreCase(".Trash")) {
			tv2.setText(R.string.nd_trash);
		} else {
			tv2.setText(note.folder);
		}
		return rowView;
	}

}
