package com.evrafen.noteme.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrafen.noteme.v2.lib.NoteStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest extends AppTestBase {

    @Test
    public void moveStorage() throws Exception {
        NoteStorage ns = new NoteStorage(app);
        File first = new File(app.getFilesDir(), "first");
        assertEquals(first.getPath(), ns.moveStorage("manual", first.getPath(), null));
        write(null, "a.txt", "new a");
        write(null, "b.enctxt", "new b");
        write(null, "x.png", "x");
        write("F", "c.txt", "new c");
        write("F", "d.txt", "d");
        write("F", "y.png", "y");
        File dest = new File(app.getFilesDir(), "dest");
        new File(dest, "F").mkdirs();
        Files.write(new File(dest, "a.txt").toPath(), "old a".getBytes());
        Files.write(new File(dest, "b.enctxt").toPath(), "old b".getBytes());
        Files.write(new File(dest, "F/c.txt").toPath(), "old c".getBytes());

        assertNull(ns.moveStorage("other", dest.getPath(), null));
        assertTrue(new File(home, "a.txt").exists());
        assertEquals(home.getPath(), ns.moveStorage("system", null, null));
        assertTrue(new File(home, "a.txt").exists());

        assertEquals(dest.getPath(), ns.moveStorage("manual", dest.getPath(), null));
        assertFalse(new File(home, "F/d.txt").exists());
        assertEquals("x", read(new File(home, "x.png")));
        assertEquals("y", read(new File(home, "F/y.png")));
        assertEquals("old a", read(new File(dest, "a.txt")));
        assertEquals("old b", read(new File(dest, "b.enctxt")));
        assertEquals("old c", read(new File(dest, "F/c.txt")));
        assertEquals("d", read(new File(dest, "F/d.txt")));
        assertFalse(new File(dest, "x.png").exists());
        Map<String, String> renamed = new HashMap<>();
        for (File f : dest.listFiles())
            if (f.getName().matches("\\d{4}(-\\d\\d){5}( \\(\\d+\\))?\\.(enc)?txt"))
                renamed.put(read(f), f.getName().replaceAll(".*\\.", ""));
        assertEquals(3, renamed.size());
        assertEquals("txt", renamed.get("new a"));
        assertEquals("enctxt", renamed.get("new b"));
        assertEquals("txt", renamed.get("new c"));
    }

    @Test
    public void oneRowPerSetting() {
        NoteStorage ns = new NoteStorage(app);
        assertEquals("d", ns.loadSetting("K", "d"));
        ns.saveSetting("K", "1");
        ns.saveSetting("K", "2");
        assertEquals("2", ns.loadSetting("K", "d"));
    }
}
