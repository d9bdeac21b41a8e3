/*
 * Lists the notes of one folder and drives every action on them through dialogs. The folder,
 * scroll row and sort order arrive as arguments and are loaded in onActivityCreated; loadList
 * fills entries and the adapter, and the listener classes index that same array by list position.
 * handleEvent builds the folder-level menu and records menuType, so handleMenuSelection can read
 * the chosen row later. A note opens through openNote, then openEditor, and, when a password is
 * needed, showPasswordDialog, whose confirm listener calls openEditor again. Text-entry dialogs
 * lock the current orientation, and their listeners set it back to sensor-driven.
 */
package com.evrafen.noteme.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.DrawerHost;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.NoteKeyComparator;
import com.evrafen.noteme.v2.lib.NoteListAdapter;
import com.evrafen.noteme.v2.lib.NoteTitleComparator;
import com.evrafen.noteme.v2.lib.SortMode;

public class MainFragment extends DrawerHost {
    /**
     * Set in onAttach; loadList does nothing while it is still null.
     */
    Activity activity = null;
    ListView listView;
    /**
     * The current folder; null stands for the top-level list, and ".Trash" in any case changes how
     * item deletion calls deleteNote.
     */
    String folderName;
    /**
     * The folder menu that is open: 0 home, 1 trash, 2 folder. handleEvent writes it, and
     * handleMenuSelection reads it when a row is chosen.
     */
    int menuType;
    SortMode sortMode = SortMode.Modify;
    /**
     * Notes in display order; list positions index straight into this array because the adapter is
     * built from it.
     */
    Note[] entries;

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        this.listView = (ListView)view.findViewById(R.id.fragment_main_list);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is loaded. getInt gives 0 when listCurrentY is absent, so the
        // list starts at the top. A sorting value other than "modify" or "title" keeps the current
        // mode, which defaults to Modify.
        Bundle b = getArguments();
        if (b != null) {
            String name = b.getString("arg0");
            int y = b.getInt("listCurrentY");
            String sorting = b.getString("sorting");
            this.folderName = name;
            if (sorting != null) {
                if (sorting.equals("modify")) {
                    this.sortMode = SortMode.Modify;
                }
                else if (sorting.equals("title")) {
                    this.sortMode = SortMode.Title;
                }
            }
            loadList(this.folderName, this.sortMode);
            // Applies the saved row after loadList, replacing the position that loadList itself
            // restored.
            this.listView.setSelection(y);
        }
    }

    @Override
    public void handleEvent(String folder, int eventType)
    {
        String[] menu = null;
        // Example: a null folder with eventType 1 gets the home menu, and eventType 2 gets the
        // trash menu for any folder. A named folder with 0 or 1, or a null folder with any other
        // type, gets the folder menu.
        if (folder == null &&
                (eventType == 0 || eventType == 1)) {
            menu = getResources().getStringArray(R.array.menu_home);
            this.menuType = 0;
        }
        else if (eventType == 2) {
            menu = getResources().getStringArray(R.array.menu_trash);
            this.menuType = 1;
        }
        else {
            menu = getResources().getStringArray(R.array.menu_folder);
            this.menuType = 2;
        }

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setTitle("")
                .setNeutralButton(android.R.string.cancel, new FolderMenuCancelListener( this ))
                .setItems(menu, new MenuClickListener( this ));

        AlertDialog dialog = dlgBuilder.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener( this );
    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener( this );

    void handleMenuSelection( int which)
    {
        // Rows follow the order of the string array that handleEvent chose. The sort rows save
        // LAST_LIST_SORTING through the lib NoteStorage before reloading, while note and folder
        // operations use the database NoteStorage.
        if (this.menuType == 0) {
            if (which == 0) {
                com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage(getAppContext());
                ns.saveSetting("LAST_LIST_SORTING", "modify");
                this.sortMode = SortMode.Modify;
                loadList(this.folderName, SortMode.Modify);
            }
            else if (which == 1) {
                com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage( getAppContext() );
                ns.saveSetting("LAST_LIST_SORTING", "title" );
                this.sortMode = SortMode.Title;
                loadList(this.folderName, SortMode.Title);
            }
            else if (which == 2) {
                showNewFolderDialog();
            }
        }
        else if (this.menuType == 1) {
            if (which == 0) {
                NoteStorage ns = new NoteStorage(getAppContext(), this.activity);
                // On failure the storage's message is shown and the list stays as it is; on
                // success the list is reloaded.
                if (!ns.emptyTrash()) {
                    Toast.makeText(getAppContext(), ns.message, Toast.LENGTH_SHORT).show();
                }
                else {
                    loadList(this.folderName, this.sortMode);
                }
            }

        }
        else if (this.menuType == 2) {
            if (which == 0) {
                com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage(getAppContext());
                ns.saveSetting("LAST_LIST_SORTING", "modify");
                this.sortMode = SortMode.Modify;
                loadList(this.folderName, this.sortMode);
            }
            else if (which == 1) {
                com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage( getAppContext() );
                ns.saveSetting("LAST_LIST_SORTING", "title" );
                this.sortMode = SortMode.Title;
                loadList(this.folderName, this.sortMode);
            }
            else if (which == 2) {
                showNewFolderDialog();
            }
            else if (which == 3) {
                // Rename and delete need a named folder, so at the top level these rows do
                // nothing.
                if (this.folderName != null) {
                    showRenameDialog();
                }
            }
            else if (which == 4) {
                if (this.folderName != null) {
                    NoteStorage ns = new NoteStorage(getAppContext(), this.activity);
                    // After a delete the drawer menu is rebuilt and selectFolder(null) moves to
                    // the top level, because the current folder is gone.
                    if (!ns.deleteFolder(this.folderName)) {
                        Toast.makeText(getAppContext(), ns.message, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        ((MainActivity)this.activity).loadMenu();
                        ((MainActivity)this.activity).selectFolder( null );
                    }
                }
            }
        }
    }

    void handleItemAction( int pos, int itemMenuType)
    {
        // itemMenuType is the chosen item-menu row: 0 opens the note, 1 opens it with editNew set,
        // 2 deletes it and 3 moves it. pos is the list position from the long press that opened
        // the menu.
        if (itemMenuType == 0) {
            openNote(this.entries[pos].folder, this.entries[pos].filename, false);
        }
        else if (itemMenuType == 1) {
            openNote(this.entries[pos].folder, this.entries[pos].filename, true);
        }
        else if (itemMenuType == 2) {
            NoteStorage nsc = new NoteStorage( getAppContext(), this.activity );
            // deleteNote gets false only when the current folder equals ".Trash" ignoring case;
            // everywhere else it gets true.
            if (this.folderName != null && this.folderName.equalsIgnoreCase(".Trash")) {
                nsc.deleteNote( this.entries[pos], false );
            }
            else {
                nsc.deleteNote( this.entries[pos], true );
            }
            ((MainActivity)this.activity).loadMenu();
            loadList(this.folderName, this.sortMode);
        }
        else if (itemMenuType == 3) {
            showMoveDialog(this.entries[pos]);
        }
    }

    private void showMoveDialog( final Note entry )
    {
        final NoteStorage nc = new NoteStorage(getAppContext(), this.activity);

        // The current folder is passed when listing move targets; an empty array means there is
        // nowhere to move, and a toast says so.
        String[] arr = nc.getFolderNames(this.folderName);

        if (arr.length == 0) {
            Toast.makeText(getAppContext(), R.string.err_only_one_folder, Toast.LENGTH_SHORT).show();
        }
        else {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.activity);

            // The dialog and MoveItemListener get the same array, so a clicked row indexes the
            // right name.
            dlgBuilder.setTitle(getResources().getString(R.string.list_move_to))
                    .setNeutralButton(android.R.string.cancel, new MoveCancelListener( this ))
                    .setItems(arr, new MoveItemListener( this, arr, nc, entry ));

            AlertDialog dialog = dlgBuilder.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    void showItemMenu( int pos )
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        // The position is stored in ItemMenuClickListener, so the chosen action applies to the
        // note that was pressed.
        dlgBuilder.setTitle("")
                .setNeutralButton(android.R.string.cancel, new ItemMenuCancelListener( this ))
                .setItems(getResources().getStringArray(R.array.menu_item), new ItemMenuClickListener( this, pos ));

        AlertDialog dialog = dlgBuilder.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    protected void loadList(String folderName, SortMode sortMode)
    {
        if (this.activity != null) {

            // Read before the adapter is replaced and set again at the end, so a reload keeps the
            // first visible row.
            int scrollPosition = getScrollPosition();

            Context ctx = this.activity.getApplicationContext();

            NoteStorage nc = new NoteStorage(ctx, this.activity);

            // Modify sorts with NoteKeyComparator and Title with NoteTitleComparator; any other
            // mode returns and leaves entries and the list unchanged.
            if (sortMode == SortMode.Modify) {
                this.entries = nc.listNotes(folderName, new NoteKeyComparator());
            } else {
                if (sortMode == SortMode.Title) {
                    this.entries = nc.listNotes(folderName, new NoteTitleComparator());
                }
                else {
                    return;
                }
            }

            // A null result from listNotes leaves the previous adapter in place.
            if (this.entries != null) {
                NoteListAdapter adapter = new NoteListAdapter(ctx, this.entries);

                ListView listView = this.listView;
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            }

            this.listView.setSelection(scrollPosition);
        }
    }

    public void showPasswordDialog(final String folderName, final String fileName, final boolean editNew)
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setTitle(getResources().getString(R.string.list_enter_pwd));

        final EditText input = new EditText(getAppContext());
        input.setTextColor(Color.BLACK);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        dlgBuilder.setView(input);

        input.setSelection(input.getText().toString().length());

        // Locks the current orientation while the dialog is open, and anything other than portrait
        // is locked to landscape. The cancel button, the cancel listener and
        // PasswordConfirmListener each set SCREEN_ORIENTATION_SENSOR again.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The neutral button dismisses the dialog without cancelling it, so orientation is
        // unlocked by this click listener as well as by the cancel listener.
        dlgBuilder.setNeutralButton(android.R.string.cancel, new ResetOrientationClickListener( this ));
        dlgBuilder.setOnCancelListener(new ResetOrientationCancelListener( this ));

        dlgBuilder.setPositiveButton(android.R.string.yes, new PasswordConfirmListener( this, input, folderName, fileName, editNew ));

        AlertDialog alertDialog = dlgBuilder.show();

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A null fileName means a new note: nothing is read, and the editor opens with null text and
     * no is_encoded extra. Otherwise the note is read with passwd, and an encrypted note that
     * fails to read opens the password dialog. Example: the first open with passwd null shows only
     * the dialog; confirming a wrong password calls back here, shows the invalid-password toast,
     * then the dialog again.
     */
    public void openEditor( String folderName, String fileName, boolean editNew, String passwd)
    {
        boolean isEncrypted = false;
        boolean process_note = false;
        Context context = this.activity.getApplicationContext();
        String noteText = null;
        if (fileName != null) {
            NoteStorage nc = new NoteStorage(context, this.activity);
            Note note = new Note();
            note.folder = folderName;
            note.filename = fileName;
            noteText = nc.readNote(note, passwd);
            isEncrypted = note.encrypted;
            if (note.encrypted && note.failed) {
                if (passwd != null) {
                    Toast.makeText(context, getResources().getString(R.string.err_invalid_pwd), Toast.LENGTH_SHORT).show();
                }
                showPasswordDialog(folderName, fileName, editNew);
                return;
            }
            // A null text without a password failure is a read error; the storage's message is
            // shown and the editor is not started.
            if (noteText == null) {
                Toast.makeText(context, nc.message, Toast.LENGTH_SHORT).show();
                return;
            }
            process_note = true;
        }
        Intent intentNote = new Intent(context, EditorActivity.class);
        intentNote.putExtra("folder", folderName);
        intentNote.putExtra("filename", fileName);
        intentNote.putExtra("text", noteText);
        intentNote.putExtra("passwd", passwd);
        // is_clone carries editNew, so item-menu row 1 opens an existing note this way.
        intentNote.putExtra("is_clone", editNew);
        if (process_note) {
            intentNote.putExtra("is_encoded", isEncrypted);
        }
        startActivity(intentNote);
    }

    public int getScrollPosition()
    {
        int res = 0;
        // Any exception, such as a null listView before onCreateView has run, gives 0, the top
        // row.
        try {
            res = this.listView.getFirstVisiblePosition();
        }
        catch (Exception ex)
        {

        }
        return res;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public void openNote(String folderName, String fileName, boolean editNew)
    {
        String passwd = null;
        com.evrafen.noteme.v2.lib.NoteStorage nc = new com.evrafen.noteme.v2.lib.NoteStorage(getActivity().getApplicationContext());
        nc.openDatabase();
        // When ONE_PASSWD holds anything but "0", MASTER_PASSWD is used as the password, so
        // openEditor can try encrypted notes without asking. Otherwise passwd stays null and an
        // encrypted note prompts for one. The database is closed before openEditor runs.
        String uniquePasswordStr = nc.queryValue("ONE_PASSWD", "0");
        boolean isOnePwd = !uniquePasswordStr.equals("0");
        if (isOnePwd) {
            passwd = nc.queryValue("MASTER_PASSWD", null);
        }
        nc.closeDatabase();
        openEditor(folderName, fileName, editNew, passwd);
    }

    private void showNewFolderDialog()
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.activity);
        dlgBuilder.setTitle(getResources().getString(R.string.list_enter_folder_name));

        final EditText input = new EditText(getAppContext());
        dlgBuilder.setView(input);

        input.setText(R.string.list_new_folder);
        input.setTextColor(Color.BLACK);
        input.setSelection(input.getText().toString().length());

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // These two listeners unlock orientation on cancel; FolderNameConfirmListener receives the
        // typed name.
        dlgBuilder.setNeutralButton(android.R.string.cancel, new OrientationResetClickListener( this ));
        dlgBuilder.setOnCancelListener(new OrientationResetCancelListener( this ));

        dlgBuilder.setPositiveButton(android.R.string.yes, new FolderNameConfirmListener( this, input ));

        AlertDialog alertDialog = dlgBuilder.show();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(true);
    }

    private void showRenameDialog()
    {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.activity);
        dlgBuilder.setTitle(getResources().getString(R.string.list_enter_folder_name));

        // Stored now, so the confirm listener renames the folder that was current when the dialog
        // opened.
        final String oldFolderName = this.folderName;

        final EditText input = new EditText(getAppContext());
        dlgBuilder.setView(input);

        if (this.folderName == null) {
            input.setText("");
        }
        else {
            input.setText(this.folderName);
        }
        input.setTextColor(Color.BLACK);
        input.setSelection(input.getText().toString().length());

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        dlgBuilder.setNeutralButton(android.R.string.cancel, new OrientationUnlockListener( this ));
        dlgBuilder.setOnCancelListener(new OrientationUnlockCancelListener( this ));

        dlgBuilder.setPositiveButton(android.R.string.yes, new RenameConfirmListener( this, input, oldFolderName ));

        AlertDialog alertDialog = dlgBuilder.show();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(true);
    }
}
