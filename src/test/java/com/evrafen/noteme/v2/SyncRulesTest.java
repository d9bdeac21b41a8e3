package com.evrafen.noteme.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.Cursor;

import com.evrafen.noteme.v2.lib.FileUtils;
import com.evrafen.noteme.v2.lib.SyncClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest extends AppTestBase {
    static final String P = "5551234567";

    @Test
    public void serverErrorsBecomeMessages() throws Exception {
        SyncServer server = SyncServer.start(0);
        set("SYNC_SERVER", "http://127.0.0.1:" + server.port());
        SyncClient c = new SyncClient(app);
        assertNull(c.signIn("ab.c", P));
        assertEquals(str(R.string.sync_err_email), c.errorMessage);
        assertNull(c.signIn("a@b.c", "123456789"));
        assertEquals(str(R.string.sync_err_phone), c.errorMessage);
        assertNull(c.registerDevice("a@b.c", P, "0000"));
        assertEquals(str(R.string.sync_err_code), c.errorMessage);
        String code = c.signIn("a@b.c", P);
        assertNull(c.registerDevice("a@b.c", P, code.equals("0000") ? "1111" : "0000"));
        assertEquals(str(R.string.sync_err_code), c.errorMessage);
        assertNotNull(c.registerDevice("a@b.c", P, code));
        assertNull(c.registerDevice("x@y.z", P, c.signIn("x@y.z", P)));
        assertEquals(str(R.string.sync_err_phone_used), c.errorMessage);
        server.stop();
        assertNull(c.signIn("a@b.c", P));
        assertEquals(str(R.string.sync_err_internet), c.errorMessage);
    }

    String rows(String sql) {
        StringBuilder sb = new StringBuilder();
        try (Cursor k = app.openOrCreateDatabase("fastnotedb", 0, null).rawQuery(sql, null)) {
            while (k.moveToNext()) {
                for (int i = 0; i < k.getColumnCount(); i++) sb.append(k.getString(i)).append(' ');
                sb.append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void changesRecordedOnlyWithAccount() throws Exception {
        File a = write(null, "a.txt", "a"), b = write(null, "b.txt", "b");
        a.setLastModified(1500000000000L);
        b.setLastModified(1600000000000L);
        SyncClient none = new SyncClient(app);
        none.queueNewFolder(true, "F");
        none.queueFolderRename(true, "F", "G");
        none.queueNoteUpdate(true, b, "G", "a.txt", "H", "b.txt");
        none.queueNoteDelete(true, "H", "b.txt");
        none.queueFolderDelete(true, "G");
        assertEquals("", rows("select * from notes") + rows("select * from sync_logs"));

        shadowOf(AccountManager.get(app)).addAccount(new Account("a@b.c", "com.evrafen.noteme.v2"));
        SyncClient c = new SyncClient(app);
        c.queueNewFolder(true, "F");
        c.queueFolderRename(true, "F", "G");
        assertEquals("G null ;", rows("select folder, filename from notes"));
        c.queueNewNote(true, a, "G");
        c.queueNoteUpdate(true, b, "G", "a.txt", "H", "b.txt");
        assertEquals("H b.txt " + FileUtils.toSeconds(a.lastModified()) + " " + FileUtils.toSeconds(b.lastModified()) + " ;",
                rows("select folder, filename, create_date, modify_date from notes where filename is not null"));
        c.queueNoteDelete(true, "H", "b.txt");
        c.queueFolderDelete(true, "G");
        assertEquals("", rows("select * from notes"));
        assertEquals("NF F null null null ;RF F null G null ;UN G a.txt H b.txt ;DN H b.txt null null ;DF G null null null ;",
                rows("select action, folder, filename, folder2, filename2 from sync_logs where action <> 'NN' order by id"));
    }
}
