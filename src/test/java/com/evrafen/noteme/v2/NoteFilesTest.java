/*
 * Checks database.NoteStorage's file rules directly. File names are built from titles, with
 * clashes numbered and untitled or encrypted notes given a timestamp name. An encrypted save
 * without a key leaves the old content. Folder names must be one segment. The two comparators sort
 * by title with nulls last and by date, newest first.
 */
package com.evrafen.noteme.v2;

import static org.junit.Assert.*;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.NoteKeyComparator;
import com.evrafen.noteme.v2.lib.NoteTitleComparator;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NoteFilesTest extends AppTestBase {
    /**
     * A timestamp name is four digits, then five dash-led pairs of digits, then an optional " (n)"
     * counter.
     */
    private static final String STAMP = "\\d{4}(-\\d\\d){5}( \\(\\d+\\))?";

    private static Note note(String file, String title, boolean encrypted) {
        Note n = new Note();
        n.filename = file;
        n.title = title;
        n.encrypted = encrypted;
        return n;
    }

    private String saved(String title, boolean encrypted) {
        Note n = note(null, title, encrypted);
        // Every save uses the hash of "pw", with the title plus a body line as text.
        assertTrue(new NoteStorage(app, null).saveNote(n, title + "\nbody", new Sha1Hasher().sha1("pw")));
        return n.filename;
    }

    private String moved(String file, String title, boolean encrypted) throws Exception {
        // The same name exists in home and in F, so moving into F has to choose another name.
        write(null, file, "x");
        write("F", file, "y");
        Note n = note(file, title, encrypted);
        assertTrue(new NoteStorage(app, null).moveNote(n, "F"));
        assertTrue(new File(home, "F/" + n.filename).exists());
        return n.filename;
    }

    @Test
    public void fileNamesComeFromTitlesOrTimestamps() throws Exception {
        // Dots, the colon, slash and question mark are dropped, and so is the text NUL.
        assertEquals("MyNote v12.txt", saved("My.Note: NULv1/2?", false));
        // This title cleans to the same name as the file above, so " (1)" is added.
        assertEquals("MyNote v12 (1).txt", saved("MyNote v12", false));
        // Titles are cut to 60 characters before the extension.
        assertEquals("x".repeat(60) + ".txt", saved("x".repeat(61), false));
        // An empty title gets a timestamp name. An encrypted note gets one even with a title.
        assertTrue(saved("", false).matches(STAMP + "\\.txt"));
        assertTrue(saved("Secret", true).matches(STAMP + "\\.enctxt"));

        // A plain clash on move adds " (1)". An encrypted note, or one with a null title, gets a
        // timestamp name instead.
        assertEquals("A (1).txt", moved("A.txt", "A", false));
        assertTrue(moved("S.enctxt", "S", true).matches(STAMP + "\\.enctxt"));
        assertTrue(moved("U.txt", null, false).matches(STAMP + "\\.txt"));
    }

    @Test
    public void failedEncryptedSaveKeepsContent() throws Exception {
        writeEncrypted(null, "S.enctxt", "S\nold", "pw");
        Note n = note("S.enctxt", "S", true);
        // Saving with a null key fails, and the file still opens with master to the old text.
        assertFalse(new NoteStorage(app, null).saveNote(n, "S\nnew", null));
        assertEquals("S\nold", new NoteStorage(app, null).readNote(n, master));
    }

    @Test
    public void folderNamesMustBeOneSegment() {
        NoteStorage s = new NoteStorage(app, null);
        String invalid = str(R.string.err_folder_name_invalid);
        assertTrue(s.createFolder("F"));
        // Each bad name is refused by create, rename and delete with the invalid-name message.
        // Home ends holding only F.
        for (String bad : new String[] {"a/b", "a\\b", ".", ".."}) {
            assertFalse(bad, s.createFolder(bad));
            assertEquals(bad, invalid, s.message);
            assertFalse(bad, s.renameFolder("F", bad));
            assertEquals(bad, invalid, s.message);
            assertFalse(bad, s.deleteFolder(bad));
            assertEquals(bad, invalid, s.message);
        }
        assertEquals("[F]", Arrays.toString(home.list()));
    }

    @Test
    public void titlesSortWithNullsLastAndDatesNewestFirst() {
        Note[] n = new Note[4];
        String[] titles = {"b", null, "a", null};
        for (int i = 0; i < 4; i++) {
            n[i] = note(null, titles[i], false);
            n[i].modifyDate = new Date(i * 1000L);
        }
        // Title order puts "a" before "b" and both null titles last.
        Arrays.sort(n, new NoteTitleComparator());
        assertEquals("a", n[0].title);
        assertEquals("b", n[1].title);
        assertNull(n[2].title);
        assertNull(n[3].title);
        // Key order sorts by modifyDate, newest first: 3000, 2000, 1000, then 0.
        Arrays.sort(n, new NoteKeyComparator());
        for (int i = 0; i < 4; i++) assertEquals(3000L - i * 1000L, n[i].modifyDate.getTime());
    }
}
