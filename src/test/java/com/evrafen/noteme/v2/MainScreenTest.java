/*
 * Drives MainActivity through its note list, drawer, action-bar menu and dialogs under
 * Robolectric, then checks the files under the storage home after each step. Helpers read note
 * titles and drawer rows, tap or long-press items, and answer name dialogs. editor() takes the
 * intent MainActivity just started and builds the EditorActivity from it, so its files appear only
 * after that controller's pause. Drawer rows read as title, a space and the count, with a star on
 * the highlighted row.
 */
package com.evrafen.noteme.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * Each test assigns this before any helper runs. Helpers always look views up afresh, so a new
     * activity here is picked up at once.
     */
    private MainActivity a;

    private ListView notes() { return a.findViewById(R.id.fragment_main_list); }

    private ListView menu() { return a.findViewById(R.id.navigation_drawer_list); }

    private String title() { return text(a.getWindow().getDecorView(), R.id.actionbar_title); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private List<String> titles() {
        List<String> r = new ArrayList<>();
        // Titles come from freshly built rows, so they reflect the adapter after any reload.
        for (int i = 0; i < notes().getAdapter().getCount(); i++) r.add(text(row(notes(), i), R.id.list_row_text1));
        return r;
    }

    private List<String> drawer() {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < menu().getAdapter().getCount(); i++) {
            View v = row(menu(), i);
            // A row counts as highlighted when its background equals this colour value; its string
            // then starts with "*".
            boolean lit = ((ColorDrawable) v.getBackground()).getColor() == 0xff454545;
            // An empty count shows as a trailing space, e.g. "Trash ".
            r.add((lit ? "*" : "") + text(v, R.id.nd_title) + " " + text(v, R.id.nd_count));
        }
        return r;
    }

    private void longPress(int i) {
        // Calls the list's long-click listener directly, with position and id both i, then drains
        // the looper.
        notes().getOnItemLongClickListener().onItemLongClick(notes(), row(notes(), i), i, i);
        idle();
    }

    private void more(int item) {
        // Opens the action-bar menu; item then indexes the dialog it shows.
        a.findViewById(R.id.actionbar_menu).performClick();
        idle();
        choose(item);
    }

    private static void answer(String name) {
        // Types into the latest dialog's text field and presses its positive button.
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ActivityController<EditorActivity> editor() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails unless the last started activity is the editor. getNextStartedActivity also
        // consumes the intent.
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        // setup brings the editor to resumed without idling the looper.
        return Robolectric.buildActivity(EditorActivity.class, i).setup();
    }

    @Test
    public void startShowsListDrawerDarkThemeAndToggle() throws Exception {
        set("GLOBAL_THEME", "dark");
        // A file is also written into .Trash, yet Home lists only A's title, and Trash shows no
        // count.
        write(null, "A.txt", "Alpha\nx");
        write("Work", "W.txt", "W");
        write("Work", "V.txt", "V");
        write(".Trash", "T.txt", "T");
        a = startMain();
        assertEquals("Home", title());
        assertEquals(List.of("Alpha"), titles());
        // Home is highlighted with 1 note and Work has 2. The fixed rows Trash, Settings, Sync and
        // About show no count.
        assertEquals(List.of("*Home 1", "Work 2", "Trash ", "Settings ", "Sync ", "About "), drawer());
        assertEquals(app.getColor(R.color.window_bg_dark),
                ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(app.getColor(R.color.list_textcolor_normal_dark),
                ((TextView) row(notes(), 0).findViewById(R.id.list_row_text1)).getCurrentTextColor());

        // The toggle is found as the first child of the title's parent in the action bar.
        View toggle = ((ViewGroup) a.findViewById(R.id.actionbar_title).getParent()).getChildAt(0);
        assertFalse(menu().isShown());
        toggle.performClick();
        assertTrue(menu().isShown());
        // Back while the drawer is open is consumed (true) and closes it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(menu().isShown());
        toggle.performClick();
        // Row 5 is About here. Choosing it closes the drawer and sets the title.
        click(menu(), 5);
        assertFalse(menu().isShown());
        assertEquals("About", title());
    }

    @Test
    public void addButtonOpensEditorThatSavesOnLeaving() throws Exception {
        a = startMain();
        a.findViewById(R.id.content_addbtn).performClick();
        ActivityController<EditorActivity> e = editor();
        // Text typed into a new note becomes Plan.txt on pause, named from its first line and
        // stored with CRLF.
        e.get().editor.getText().append("Plan\nmilk");
        e.pause();
        assertEquals("Plan\r\nmilk", read(new File(home, "Plan.txt")));

        a.findViewById(R.id.content_addbtn).performClick();
        e = editor();
        e.get().editor.getText().append("x");
        // A new note emptied again writes nothing. Only Plan.txt is left among the names not
        // starting with a dot.
        e.get().editor.getText().clear();
        e.pause();
        assertEquals("[Plan.txt]", Arrays.toString(home.list((d, n) -> !n.startsWith("."))));
    }

    @Test
    public void tappedNoteIsReadOnlyUntilEditThenRenamed() throws Exception {
        write(null, "Old.txt", "Old\nbody");
        a = startMain();
        click(notes(), 0);
        ActivityController<EditorActivity> e = editor();
        EditText ed = e.get().editor;
        // A tapped note opens read-only, so the appended text is put back at once.
        ed.getText().append("typed");
        assertEquals("Old\nbody", ed.getText().toString());
        // After the edit button is pressed, changes stay. Keeping the same first line keeps the
        // file name.
        e.get().findViewById(R.id.editbtn).performClick();
        ed.setText("Old\nnew body");
        e.pause();
        assertEquals("Old\r\nnew body", read(new File(home, "Old.txt")));
        e.resume();
        e.get().findViewById(R.id.editbtn).performClick();
        // A changed first line renames the file on the next pause: Old.txt goes, and New.txt holds
        // the text.
        ed.setText("New\nbody");
        e.pause();
        assertFalse(new File(home, "Old.txt").exists());
        assertEquals("New\r\nbody", read(new File(home, "New.txt")));
    }

    @Test
    public void itemMenuViewsEditsMovesAndDeletes() throws Exception {
        write(null, "N.txt", "N\nbody").setLastModified(1_600_000_000_000L);
        a = startMain();
        longPress(0);
        // A long press offers exactly the menu_item array.
        assertArrayEquals(app.getResources().getStringArray(R.array.menu_item), shadowOf(dialog()).getItems());
        // Item 0 opens the note in a view with the edit button visible.
        choose(0);
        EditorActivity v = editor().get();
        assertEquals("N\nbody", v.editor.getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.editbtn).getVisibility());

        longPress(0);
        // Item 1 opens the editor with the edit button hidden. Saving it with a new first line
        // writes Copy.txt while N.txt keeps its text.
        choose(1);
        ActivityController<EditorActivity> e = editor();
        assertEquals(View.INVISIBLE, e.get().findViewById(R.id.editbtn).getVisibility());
        e.get().editor.setText("Copy\nbody");
        e.pause();
        assertEquals("N\nbody", read(new File(home, "N.txt")));
        assertEquals("Copy\r\nbody", read(new File(home, "Copy.txt")));

        longPress(0);
        // Item 3 moves a note. With only home and trash, it shows the one-folder toast instead of
        // a list.
        choose(3);
        assertEquals(str(R.string.err_only_one_folder), toast());
        new File(home, "F").mkdir();
        longPress(0);
        choose(3);
        // The first folder offered is F. Afterwards N.txt sits in F, and Home lists only Copy.
        choose(0);
        assertTrue(new File(home, "F/N.txt").exists());
        assertEquals(List.of("Copy"), titles());
        // Drawer row 1 is now F.
        click(menu(), 1);
        assertEquals("F", title());
        longPress(0);
        choose(3);
        // Inside a folder, the move list starts with Home.
        assertEquals("Home", shadowOf(dialog()).getItems()[0]);
        choose(0);
        assertTrue(new File(home, "N.txt").exists());

        click(menu(), 0);
        assertEquals(List.of("Copy", "N"), titles());
        longPress(1);
        // Item 2 in a normal folder moves the note to .Trash and drops it from the list.
        choose(2);
        assertEquals(List.of("Copy"), titles());
        assertTrue(new File(home, ".Trash/N.txt").exists());
        click(menu(), 2);
        longPress(0);
        // The same item inside Trash deletes the file, leaving .Trash empty.
        choose(2);
        assertEquals(0, new File(home, ".Trash").list().length);
    }

    @Test
    public void sortsByTitleOrNewestFirstAndRemembers() throws Exception {
        // Modified times are set out of title order, so the two sortings give different lists.
        write(null, "1.txt", "Zebra").setLastModified(1_700_000_000_000L);
        write(null, "2.txt", "Apple").setLastModified(1_500_000_000_000L);
        write(null, "3.txt", "Mango").setLastModified(1_600_000_000_000L);
        List<String> byDate = List.of("Zebra", "Mango", "Apple"), byTitle = List.of("Apple", "Mango", "Zebra");
        a = startMain();
        // The default order is newest first.
        assertEquals(byDate, titles());
        // Menu item 1 sorts by title and stores "title" in LAST_LIST_SORTING.
        more(1);
        assertEquals(byTitle, titles());
        assertEquals("title", setting("LAST_LIST_SORTING"));
        longPress(1);
        choose(2);
        assertEquals(List.of("Apple", "Zebra"), titles());
        // The deleted Mango is written again with its old time before the restart.
        write(null, "3.txt", "Mango").setLastModified(1_600_000_000_000L);
        // A new main screen keeps title order from the stored setting. Item 0 then goes back to
        // newest first and stores "modify".
        a = startMain();
        assertEquals(byTitle, titles());
        more(0);
        assertEquals(byDate, titles());
        assertEquals("modify", setting("LAST_LIST_SORTING"));
    }

    @Test
    public void foldersCreateOpenRenameDelete() throws Exception {
        write("Work", "W.txt", "W");
        a = startMain();
        more(2);
        // Item 2 creates a folder. A name with a slash is refused with a toast, and so is an
        // existing name.
        answer("a/b");
        assertEquals(str(R.string.err_folder_name_invalid), toast());
        more(2);
        answer("Work");
        assertEquals(str(R.string.err_folder_exists), toast());
        more(2);
        // A valid name creates the folder and opens it at once.
        answer("Docs");
        assertEquals("Docs", title());
        assertTrue(new File(home, "Docs").isDirectory());

        // Row 1 is Docs and row 2 is Work here.
        click(menu(), 2);
        assertEquals("Work", title());
        assertEquals(List.of("W"), titles());
        // Item 3 renames the open folder. Its file moves along, and the drawer row keeps its
        // place, highlight and count.
        more(3);
        answer("Jobs");
        assertEquals("Jobs", title());
        assertEquals("*Jobs 1", drawer().get(2));
        assertTrue(new File(home, "Jobs/W.txt").exists());
        // Item 4 deletes the open folder only when it is empty; otherwise it shows a toast and
        // keeps the folder.
        more(4);
        assertEquals(str(R.string.err_folder_notempty), toast());
        assertTrue(new File(home, "Jobs").isDirectory());

        click(menu(), 1);
        assertEquals("Docs", title());
        // Deleting the empty Docs removes it and returns to Home.
        more(4);
        assertEquals("Home", title());
        assertFalse(new File(home, "Docs").exists());
        assertEquals(List.of("*Home ", "Jobs 1"), drawer().subList(0, 2));
    }

    @Test
    public void trashOpensAndEmpties() throws Exception {
        write(".Trash", "T.txt", "Gone");
        // A kept controller lets the test pause, resume and recreate the same activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        idle();
        // With no other folders, row 1 is Trash.
        click(menu(), 1);
        assertEquals("Trash", title());
        assertEquals(List.of("Gone"), titles());
        // Row 3 starts SyncActivity rather than switching folders.
        click(menu(), 3);
        assertEquals(SyncActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Pause and resume keep Trash open and start nothing new.
        c.pause().resume();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Trash", title());
        assertEquals("*Trash ", drawer().get(1));
        // recreate builds a new activity instance; Trash must still be the open folder.
        a = c.recreate().get();
        idle();
        assertEquals("Trash", title());
        // Inside Trash, menu item 0 empties it, removing the files.
        more(0);
        assertEquals(List.of(), titles());
        assertEquals(0, new File(home, ".Trash").list().length);
    }

    @Test
    public void firstRunCreatesTablesAndMovesOldNotes() throws Exception {
        // Notes in a fastnote folder on external storage are moved into home at first start,
        // subfolders included. The old folder is then gone.
        File old = new File(Environment.getExternalStorageDirectory(), "fastnote");
        new File(old, "F").mkdirs();
        Files.write(new File(old, "Old.txt").toPath(), "Old\nx".getBytes());
        Files.write(new File(old, "F/In.txt").toPath(), "In".getBytes());
        a = startMain();
        // The app's database must hold all three tables after first start.
        try (Cursor c = app.openOrCreateDatabase("fastnotedb", 0, null).rawQuery(
                "SELECT name FROM sqlite_master WHERE name IN ('settings','notes','sync_logs')", null)) {
            assertEquals(3, c.getCount());
        }
        // The first start stores home's path under STORAGE and "system" under STORAGE_TYPE.
        assertEquals(home.getPath(), setting("STORAGE"));
        assertEquals("system", setting("STORAGE_TYPE"));
        assertFalse(old.exists());
        assertEquals("In", read(new File(home, "F/In.txt")));
        assertEquals(List.of("Old"), titles());
    }
}
