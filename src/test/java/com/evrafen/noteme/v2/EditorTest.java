/*
 * Drives EditorActivity and database.NoteStorage under Robolectric. It covers font size, theme and
 * cursor settings, sharing, and the encrypt, decrypt, delete and discard menu. It also covers
 * encrypted notes opened from the main list with a per-note or master password, and text shared in
 * from other apps. Pausing the editor's controller is what makes it save, so file checks follow
 * each pause.
 */
package com.evrafen.noteme.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTestBase {
    private static String sha1(String s) {
        return new Sha1Hasher().sha1(s);
    }

    /**
     * setup brings the editor to resumed with the given intent. idle then runs its posted work.
     */
    private static ActivityController<EditorActivity> editor(Intent i) {
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, i).setup();
        idle();
        return c;
    }

    /**
     * Opens the action-bar menu with a null view, then picks an entry of the dialog it shows by
     * index.
     */
    private static void menu(EditorActivity e, int item) {
        e.ab_menu_click(null);
        choose(item);
    }

    private File encrypted() {
        // Expects exactly one .enctxt file in home; a leftover or missing one fails the assert
        // here.
        File[] f = home.listFiles((d, n) -> n.endsWith(".enctxt"));
        assertEquals(1, f.length);
        return f[0];
    }

    private String readNote(String name, String pwd) {
        Note n = new Note();
        n.filename = name;
        // Reads by file name only, with the given key. As the tests show, the result is the text,
        // or null for a wrong key.
        return new NoteStorage(app, null).readNote(n, pwd);
    }

    @Test
    public void menuShareAndSettings() throws Exception {
        useMaster();
        set("FONTSIZE", "l");
        set("EDITOR_THEME", "black");
        set("CURSOR_POS", "end");
        write(null, "Plan.txt", "Plan\nsteps");
        startMain(); // its list makes .Trash
        ActivityController<EditorActivity> c = editor(new Intent().putExtra("filename", "Plan.txt"));
        EditorActivity e = c.get();
        EditText ed = e.findViewById(R.id.editor);
        // FONTSIZE l must give 30sp, compared in pixels with a small tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                e.getResources().getDisplayMetrics()), ed.getTextSize(), 0.01);
        assertEquals(e.getColor(R.color.editor_bg_normal_black), ((ColorDrawable) ed.getBackground()).getColor());
        e.findViewById(R.id.editbtn).performClick();
        // With CURSOR_POS end, the caret sits after all 10 characters of "Plan\nsteps" once
        // editing starts: 4 + 1 + 5.
        assertEquals(10, ed.getSelectionStart());
        assertEquals(10, ed.getSelectionEnd());

        e.ab_share_click(null);
        Intent chooser = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Shared text uses CRLF line ends and gets a signature block after a "--" line.
        assertEquals("Plan\r\nsteps\r\n\r\n--\r\n" + str(R.string.sent_from), send.getStringExtra(Intent.EXTRA_TEXT));
        // The selection runs backwards from 10 to 5, yet it covers "steps"; the subject must still
        // come out as that word.
        ed.setSelection(10, 5); // selected backwards
        e.ab_share_click(null);
        send = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("steps", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Item 0 encrypts. With one password on, the result must open with master.
        menu(e, 0); // encrypt
        c.pause();
        // The plain file disappears at pause, and the single .enctxt file holds the text with its
        // LF line ends.
        assertFalse(new File(home, "Plan.txt").exists());
        assertEquals("Plan\nsteps", readNote(encrypted().getName(), master));
        c.resume();
        menu(e, 0); // decrypt
        c.pause();
        // Decrypting writes Plan.txt back as plain text with CRLF line ends and removes the
        // encrypted file.
        assertEquals("Plan\r\nsteps", read(new File(home, "Plan.txt")));
        assertEquals(0, home.listFiles((d, n) -> n.endsWith(".enctxt")).length);
        c.resume();
        menu(e, 1); // delete
        // Delete moves the file into .Trash and finishes the editor at once, with no pause needed.
        assertTrue(new File(home, ".Trash/Plan.txt").exists());
        assertFalse(new File(home, "Plan.txt").exists());
        assertTrue(e.isFinishing());

        // An intent with no extras opens an empty new note.
        ActivityController<EditorActivity> c2 = editor(new Intent());
        c2.get().ab_share_click(null);
        // Sharing an empty note shows a toast instead of starting a chooser.
        assertEquals(str(R.string.editor_share_nothing), toast());
        ((EditText) c2.get().findViewById(R.id.editor)).setText("Draft");
        menu(c2.get(), 2); // close without saving
        c2.pause();
        // Item 2 drops the typed text, so no Draft.txt appears even after pause.
        assertFalse(new File(home, "Draft.txt").exists());
    }

    @Test
    public void encryptedNotes() throws Exception {
        Note n = new Note();
        n.encrypted = true;
        n.title = "Secret";
        // saveNote fills in filename itself and returns true. Here no master setting exists yet.
        assertTrue(new NoteStorage(app, null).saveNote(n, "Secret\ncode 42", master));
        assertTrue(n.filename.endsWith(".enctxt"));
        assertEquals("Secret\ncode 42", readNote(n.filename, master));
        assertNull(readNote(n.filename, sha1("bad")));

        MainActivity m = startMain();
        ListView list = m.findViewById(R.id.fragment_main_list);
        View row = list.getAdapter().getView(0, null, list);
        TextView title = row.findViewById(R.id.list_row_text1);
        // Before one password is on, the list cannot open the note. Its row shows the
        // decrypt-error title in the red crypt colour.
        assertEquals(str(R.string.list_decrypt_error2), title.getText().toString());
        assertEquals(m.getColor(R.color.list_textcolor_crypt_red), title.getCurrentTextColor());

        list.performItemClick(row, 0, 0);
        AlertDialog asked = dialog();
        // A wrong password shows the invalid-password toast and a new password dialog, and starts
        // nothing.
        enter(asked, "bad");
        assertEquals(str(R.string.err_invalid_pwd), toast());
        assertNotSame(asked, dialog());
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
        enter(dialog(), "pw");
        // The right password starts the editor with the decrypted text in the "text" extra.
        assertEquals("Secret\ncode 42", shadowOf(m).getNextStartedActivity().getStringExtra("text"));

        // Once one password is on with master, a tap opens the note directly and no new dialog
        // appears.
        useMaster();
        asked = dialog();
        list.performItemClick(row, 0, 0);
        assertSame(asked, dialog());
        assertEquals("Secret\ncode 42", shadowOf(m).getNextStartedActivity().getStringExtra("text"));
    }

    private static void enter(AlertDialog d, String pwd) {
        ((EditText) shadowOf(d).getView()).setText(pwd);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ActivityController<EditorActivity> share(String text) {
        // Imitates a text/plain send from another app.
        return editor(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    @Test
    public void sharedTextBecomesNote() throws Exception {
        share("Link\nhttp://x").pause();
        // The first line names the file, and the saved text uses CRLF.
        assertEquals("Link\r\nhttp://x", read(new File(home, "Link.txt")));
        useMaster();
        set("ENCRYPT_NEW", "1");
        share("Code\n42").pause();
        // With ENCRYPT_NEW and one password on, a shared note is saved encrypted under master.
        assertEquals("Code\n42", readNote(encrypted().getName(), master));
    }
}
