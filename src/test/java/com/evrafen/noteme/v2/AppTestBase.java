/*
 * Serves as the base for the Robolectric tests. Before each test it takes the application, grants
 * storage permissions and finds the storage home through NoteStorage. Helpers then write plain or
 * encrypted note files there, read and write settings, drain the main looper and start the main
 * screen. Others drive lists, dialogs and toasts. Every helper that clicks idles the looper
 * afterwards, so posted work has run before the test checks anything.
 */
package com.evrafen.noteme.v2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evrafen.noteme.v2.lib.CipherHelper;
import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Sha1Hasher;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the tests share: the device's part (granted storage), the storage folder, dialogs. */
public abstract class AppTestBase {
    protected Application app;
    protected File home;
    /**
     * master is the hash Sha1Hasher gives for "pw", the same form writeEncrypted applies to its
     * password. Notes written with "pw" therefore open with master.
     */
    protected final String master = new Sha1Hasher().sha1("pw");

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before NoteStorage is built, so the home path is looked up with
        // storage access in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = new File(new NoteStorage(app).getAppDirPath());
    }

    protected File write(String folder, String name, String text) throws Exception {
        // A null folder means the home itself. Parent folders are created as needed; mkdirs'
        // result is not checked.
        File f = new File(folder == null ? home : new File(home, folder), name);
        f.getParentFile().mkdirs();
        // Bytes come from the platform default charset, while read decodes as UTF-8.
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    protected File writeEncrypted(String folder, String name, String text, String password) throws Exception {
        // Creates the file and its folders through write, then overwrites it with encryptAndSign
        // output keyed by the hash of the given password.
        File f = write(folder, name, "");
        byte[] b = new CipherHelper().encryptAndSign(new Sha1Hasher().sha1(password), text.getBytes());
        Files.write(f.toPath(), b);
        return f;
    }

    protected static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    protected String setting(String key) {
        return new NoteStorage(app).loadSetting(key, null);
    }

    protected void set(String key, String value) {
        new NoteStorage(app).saveSetting(key, value);
    }

    /** Turns "one password" on with the master password "pw". */
    protected void useMaster() {
        set("ONE_PASSWD", "1");
        set("MASTER_PASSWD", master);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so dialogs, toasts and list reloads posted by
        // a click exist before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        // setup drives the activity through create, start and resume. idle then lets any work it
        // posted finish.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    protected static AlertDialog dialog() {
        // Returns the latest alert dialog Robolectric recorded. If none was shown, the result is
        // null.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static View row(ListView list, int i) {
        // Builds a fresh row for position i with no recycled view, so it reflects the adapter's
        // current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps item i of a list. */
    protected static void click(ListView list, int i) {
        // The row view, position and id are all taken from i.
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    /** Chooses an item of the dialog shown last. */
    protected static void choose(int item) {
        // Picks an entry of the latest dialog's item list by index.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String str(int id) {
        return app.getString(id);
    }
}
