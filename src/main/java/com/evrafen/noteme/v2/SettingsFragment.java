/*
 * Builds and shows the settings list and owns the save path that every settings listener uses.
 * onAttach stores the host activity. onCreate reads each stored value from NoteStorage into a
 * fixed array of six Setting rows with theme-matched icons and wraps them in an adapter.
 * onCreateView inflates the list and attaches that adapter and the shared click listener.
 * saveSetting writes a value and runs the follow-up some keys need, and showEditDialog drives the
 * manual storage path dialog, whose listeners release the orientation lock it sets.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evrafen.noteme.v2.lib.DrawerHost;
import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Setting;
import com.evrafen.noteme.v2.lib.SettingType;
import com.evrafen.noteme.v2.lib.SettingsAdapter;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

public class SettingsFragment extends DrawerHost {

    /**
     * These are static but not final, so reassigning one changes later comparisons, while
     * defaultEditorTheme keeps the white value it was given at class load.
     */
    public static String themeWhite = "white";
    public static String themeBlack = "black";
    public static String themeRed = "red";
    public static final String defaultEditorTheme = themeWhite;
    /**
     * Host activity; the listeners reach it as fragment.activity for dialogs, intents and
     * orientation changes.
     */
    Activity activity;
    View view;
    /**
     * listView stays null until onCreateView, and items and adapter stay null until onCreate opens
     * the database; each method checks for the other's result, so the list is wired whichever of
     * them finds both ready.
     */
    ListView listView = null;
    Setting[] items = null;
    SettingsAdapter adapter = null;

    public SettingsFragment() {
    }

    /**
     * Prefills the field with the setting's current path and puts the cursor at its end.
     */
    void showEditDialog(final Setting item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.settings_storage_location);

        // Set an EditText view to get user input
        final EditText input = new EditText(activity);
        alert.setView(input);
        input.setText(item.path);
        input.setSelection(input.getText().toString().length());

        // Keep the current orientation while the dialog is open
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Every way out of the dialog must undo the orientation lock: the neutral button, the
        // cancel listener and the save listener all restore sensor orientation. Any orientation
        // other than portrait is locked as landscape.
        alert.setNeutralButton(android.R.string.cancel, new NeutralCancelListener(this));
        alert.setOnCancelListener(new CancelUnlockListener(this));
        alert.setPositiveButton(android.R.string.yes, new SaveStorageListener(this,  input, item));

        AlertDialog dialog = alert.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Tapping outside cancels the dialog, which reaches CancelUnlockListener and so also
        // unlocks the orientation.
        dialog.setCanceledOnTouchOutside(true);
    }

    void saveSetting(String key, String value){
        NoteStorage storage = new NoteStorage(activity.getApplicationContext());

        // The master password passes through Sha1Hasher.sha1 before it is stored, so storage
        // receives that result rather than the typed text.
        if(key.equals("MASTER_PASSWD")){
            Sha1Hasher sha1Hasher = new Sha1Hasher();
            value = sha1Hasher.sha1(value);
        }

        // The value is written before any follow-up, so the write has finished when the relaunch
        // or menu reload starts.
        storage.saveSetting(key, value);

        // A theme change relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP, closing activities
        // above an existing instance of it. A storage path change reloads the main menu, and the
        // cast requires the host to be a MainActivity.
        if(key.equals("GLOBAL_THEME")){
            Intent refresh = new Intent(activity, MainActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntentSafely(refresh);
        }
        else if(key.equals("STORAGE")){
            ((MainActivity)activity).loadMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(
                R.layout.fragment_settings, container, false);

        listView = (ListView) view.findViewById(R.id.settings_list);
        // When the adapter already exists, as after a successful onCreate, the list is wired here;
        // otherwise it gets no adapter from this method.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        // Must be set before onCreate, which takes the application context from it immediately.
        this.activity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context applicationContext = activity.getApplicationContext();

        NoteStorage storage = new NoteStorage(applicationContext);

        // When the database cannot be opened, items and adapter stay null and the list never gets
        // an adapter or click listener.
        if(storage.openDatabase()){
            int icon_check_box_off;
            int icon_check_box_on;
            int icon_globaltheme;
            int icon_fontsize;
            int icon_crypt;
            int icon_storage;
            int icon_cursorposition;
            int textColor;

            String globalTheme = storage.queryValue("GLOBAL_THEME", themeRed);

            // Only the value "dark" selects the dark icons and text color; any other value,
            // including the red default, uses the red set.
            if(globalTheme.equals("dark")) {
                textColor = applicationContext.getResources().getColor(R.color.list_textcolor_normal_dark);
                icon_check_box_off = R.mipmap.ic_check_box_off_dark;
                icon_globaltheme = R.mipmap.ic_globaltheme_dark;
                icon_crypt = R.mipmap.ic_crypt_dark;
                icon_storage = R.mipmap.ic_storage_dark;
                icon_cursorposition = R.mipmap.ic_cursorposition_dark;
                icon_fontsize = R.mipmap.ic_fontsize_dark;
                icon_check_box_on = R.mipmap.ic_check_box_on_dark;
            }
            else {
                textColor = applicationContext.getResources().getColor(R.color.list_textcolor_normal_red);
                icon_check_box_off = R.mipmap.ic_check_box_off_red;
                icon_globaltheme = R.mipmap.ic_globaltheme_red;
                icon_crypt = R.mipmap.ic_crypt_red;
                icon_storage = R.mipmap.ic_storage_red;
                icon_cursorposition = R.mipmap.ic_cursorposition_red;
                icon_fontsize = R.mipmap.ic_fontsize_red;
                icon_check_box_on = R.mipmap.ic_check_box_on_red;
            }

            // Read once so the first storage type value can serve as the STORAGE_TYPE default.
            String[] storageTypeValues = getResources().getStringArray(R.array.settings_storage_type_values);

            // The array order is the row order in the list and the index SettingItemClickListener
            // looks up from the row id.
            items = new Setting[6];

            // Each list setting takes its current value from storage with a default, e.g. FONTSIZE
            // falls back to "s" when nothing is stored; its value and title arrays are matched by
            // index.
            items[0] = new Setting(
                    SettingType.List,
                    icon_fontsize,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    "FONTSIZE",
                    getResources().getString(R.string.settings_fontSize),
                    null,
                    storage.queryValue("FONTSIZE", "s"),
                    getResources().getStringArray(R.array.settings_fontSizeValues),
                    getResources().getStringArray(R.array.settings_fontSizeTitles),
                    null);

            items[1] = new Setting(
                    SettingType.List,
                    icon_cursorposition,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    "CURSOR_POS",
                    getResources().getString(R.string.settings_cursor),
                    null,
                    storage.queryValue("CURSOR_POS", "begin"),
                    getResources().getStringArray(R.array.settings_cursor_positionValues),
                    getResources().getStringArray(R.array.settings_cursor_position),
                    null);

            items[2] = new Setting(
                    SettingType.List,
                    icon_storage,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    "STORAGE_TYPE",
                    getResources().getString(R.string.settings_storage_location),
                    null,
                    storage.queryValue("STORAGE_TYPE", storageTypeValues[0]),
                    storageTypeValues,
                    getResources().getStringArray(R.array.settings_storage_type),
                    null);

            // The activity row has no key or stored value; tapping it opens CryptActivity.
            items[3] = new Setting(
                    SettingType.Activity,
                    icon_crypt,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    null,
                    getResources().getString(R.string.settings_crypt),
                    getResources().getString(R.string.settings_crypt_desc),
                    null,
                    null,
                    null,
                    CryptActivity.class);

            // GLOBAL_THEME is read again here with the same red default that chose the icons
            // above.
            items[4] = new Setting(
                    SettingType.List,
                    icon_globaltheme,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    "GLOBAL_THEME",
                    getResources().getString(R.string.settings_globalTheme),
                    null,
                    storage.queryValue("GLOBAL_THEME", themeRed),
                    getResources().getStringArray(R.array.settings_globalThemeValues),
                    getResources().getStringArray(R.array.settings_globalThemeTitles),
                    null);

            // The editor theme row uses one fixed icon in both themes and defaults to the white
            // theme value.
            items[5] = new Setting(
                    SettingType.List,
                    R.mipmap.ic_editortheme,
                    textColor,
                    icon_check_box_on,
                    icon_check_box_off,
                    "EDITOR_THEME",
                    getResources().getString(R.string.settings_editorTheme),
                    null,
                    storage.queryValue("EDITOR_THEME", defaultEditorTheme),
                    getResources().getStringArray(R.array.settings_editorThemeValues),
                    getResources().getStringArray(R.array.settings_editorThemeTitles),
                    null);

            // The storage row also carries the current path, defaulting to the external directory
            // path, and that path prefills the manual path dialog.
            items[2].path = storage.queryValue("STORAGE", storage.getExternalDirPath());

            adapter = new SettingsAdapter(applicationContext, 0, items);

            // If onCreateView has already created the list, it is wired here.
            if (listView != null) {
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(itemClickListener);
            }


            // Closed once all rows are read; later saves open their own NoteStorage in
            // saveSetting.
            storage.closeDatabase();
        }
    }

    /**
     * Created with the fragment, so the same listener instance is attached whichever of onCreate
     * and onCreateView wires the list.
     */
    public AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);


}
