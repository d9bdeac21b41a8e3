/*
 * Renders note rows with a title line and a modification-date line. The note's encrypted state
 * sets the text colour, and a failure or a missing title replaces the title with an error string.
 * Rows are recycled, so colours and text are set on every call.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrafen.noteme.v2.R;

import java.text.DateFormat;

public class NoteListAdapter extends ArrayAdapter {
    private final Context context;
    private final Note[] values;

    public NoteListAdapter(Context context, Note[] values) {
        super(context, R.layout.list_row, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.list_row, parent, false);
        }

        Note note = values[position];

        TextView tv1 = (TextView)rowView.findViewById(R.id.list_row_text1);
        TextView tv2 = (TextView)rowView.findViewById(R.id.list_row_text2);

        if (note.encrypted) {
            tv1.setTextColor(note.colorCrypt);
            tv2.setTextColor(note.colorCrypt);
        }
        else {
            tv1.setTextColor(note.colorNormal);
            tv2.setTextColor(note.colorNormal);
        }

        // A failed note shows one of two decrypt error strings, chosen by passwordProtected, and
        // keeps the colour set above.
        if (note.failed) {
            if (note.passwordProtected) {
                tv1.setText(context.getResources().getString(R.string.list_decrypt_error));
            }
            else {
                tv1.setText(context.getResources().getString(R.string.list_decrypt_error2));
            }
        }
        else if (note.title == null) {
            tv1.setText(context.getResources().getString(R.string.list_read_error));
            tv1.setTextColor(note.colorFail);
            tv2.setTextColor(note.colorFail);
        }
        else {
            tv1.setText(note.title);
        }

        // The date uses the default locale's date and time style.
        tv2.setText(DateFormat.getDateTimeInstance().format(note.modifyDate));

        return rowView;
    }
}
