/*
 * Opens the editor that fits a tapped setting row: a text dialog for text and password settings, a
 * single-choice dialog for lists, an in-place toggle for booleans and an activity launch for
 * activity settings. The dialog buttons are wired to listeners that save through the fragment, so
 * this class only builds the UI and handles the boolean case itself.
 */
package com.evrafen.noteme.v2;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evrafen.noteme.v2.lib.Setting;
import com.evrafen.noteme.v2.lib.SettingType;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    SettingItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row id indexes fragment.items; ids at or beyond the array length are ignored.
        if(fragment.items.length > id){
            final Setting item = fragment.items[(int) id];

            if(item.type == SettingType.Text || item.type == SettingType.Password) {
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.activity);

                alert.setTitle(item.title);

                // Set an EditText view to get user input
                final EditText input = new EditText(fragment.activity);
                // Password settings mask the typed characters; text settings keep the EditText's
                // default input type.
                if(item.type ==SettingType.Password)
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                alert.setView(input);
                if(item.value == null)
                    input.setText("");
                else
                    input.setText((String)item.value);

                // Puts the cursor after the existing text, e.g. a value "abc" gives selection 3.
                input.setSelection(input.getText().toString().length());

                alert.setNeutralButton(android.R.string.cancel, new CancelDialogListener(this));
                alert.setPositiveButton(android.R.string.yes, new SaveTextListener(this, input, item));

                AlertDialog dialog = alert.show();
                // Keeps the soft keyboard open as soon as the dialog shows.
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                dialog.setCanceledOnTouchOutside(true);
            }
            else if(item.type == SettingType.List){
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle(item.title);
                builder.setNeutralButton(android.R.string.cancel, new ChoiceCancelListener(this));

                int selected = 0;
                // Finds the index of the stored value, e.g. values s, m, l with value m stops at
                // 1; with no match the loop ends at values.length.
                for(selected = 0; selected < item.values.length; selected++){
                    if(item.values[selected].equals(item.value))
                        break;
                }

                // No entry is checked when the stored value is not among the values
                if(item.values.length == selected)
                    selected = -1;

                builder.setSingleChoiceItems(item.titles, selected, new ChoiceSelectListener(this, item));
                AlertDialog alertDialog = builder.show();

                // Touching outside closes the choice dialog without saving.
                alertDialog.setCanceledOnTouchOutside(true);
            }
            else if(item.type == SettingType.Boolean){
                // The cast requires the value to be a Boolean; the flipped value is saved as "1"
                // or "0" and the row redrawn.
                item.value = !((boolean)item.value);

                fragment.saveSetting(item.key, ((boolean)item.value)?"1":"0");
                fragment.adapter.notifyDataSetChanged();
            }
            else if(item.type == SettingType.Activity){
                // Builds an intent for the setting's activity class and leaves starting it to
                // startIntentSafely.
                Intent intent = new Intent(fragment.activity, item.activityClass);
                fragment.startIntentSafely(intent);
            }
        }
    }
}
