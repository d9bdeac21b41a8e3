package com.evrafen.noteme.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.noteme.v2.lib.SyncClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import stubs.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {
    static final String APP = "com.evrafen.noteme.v2", PHONE = "5551234567";
    final PausedExecutorService ex = new PausedExecutorService();
    SyncServer server;

    @Before
    public void startServer() throws Exception {
        server = SyncServer.start(0);
        set("SYNC_SERVER", "http://127.0.0.1:" + server.port());
        ShadowPausedAsyncTask.overrideExecutor(ex);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void run() {
        do idle(); while (ex.runAll() > 0);
    }

    static View v(SyncActivity a, int id) {
        return a.findViewById(id);
    }

    static String text(SyncActivity a, int id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    void click(SyncActivity a, int id) {
        v(a, id).performClick();
        run();
    }

    /** Types into the step's field and presses the step's OK button. */
    void enter(SyncActivity a, int layout, int field, String value) {
        ((TextView) v(a, field)).setText(value);
        ViewGroup step = (ViewGroup) v(a, layout);
        step.getChildAt(step.getChildCount() - 1).performClick();
        run();
    }

    Account[] appAccounts() {
        return AccountManager.get(app).getAccountsByType(APP);
    }

    SyncActivity open() {
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        run();
        return a;
    }

    @Test
    public void signIn() {
        MainActivity main = startMain();
        ListView drawer = main.findViewById(R.id.navigation_drawer_list);
        click(drawer, drawer.getCount() - 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), intent.getComponent().getClassName());
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class, intent).setup().get();

        click(a, R.id.sync_signin_google);
        assertEquals(str(R.string.err_no_account), toast());
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@b.c", "com.google"));
        click(a, R.id.sync_signin_google);
        assertEquals(View.VISIBLE, v(a, R.id.sync_layout_phone).getVisibility());
        assertEquals("1", ((TextView) v(a, R.id.sync_phone)).getHint().toString());

        enter(a, R.id.sync_layout_phone, R.id.sync_phone, "55512345ab");
        assertEquals(str(R.string.err_invalid_phone), toast());
        enter(a, R.id.sync_layout_phone, R.id.sync_phone, PHONE);
        String shown = text(a, R.id.sync_txt_code);
        String code = shown.substring(shown.length() - 4);
        assertEquals(String.format(str(R.string.sync_enter_code), code), shown);

        enter(a, R.id.sync_layout_code, R.id.sync_code, code.equals("0000") ? "1111" : "0000");
        assertEquals(str(R.string.sync_err_code), toast());
        enter(a, R.id.sync_layout_code, R.id.sync_code, code);
        assertEquals(1, appAccounts().length);
        assertNotNull(setting("SYNC_TOKEN"));
        assertEquals(View.VISIBLE, v(a, R.id.sync_scroll).getVisibility());
        assertEquals(View.GONE, v(a, R.id.sync_active_features).getVisibility());
    }

    void signInClient() {
        SyncClient c = new SyncClient(app);
        c.saveAccount("a@b.c", c.registerDevice("a@b.c", PHONE, c.signIn("a@b.c", PHONE)));
        c.closeStore();
    }

    String freeUntil(long ms) {
        return String.format(str(R.string.sync_free_until), DateFormat.getDateInstance().format(new Date(ms)));
    }

    @Test
    public void subscription() {
        signInClient();
        SyncActivity a = open();
        long t0 = System.currentTimeMillis() + 30L * 86400000;
        click(a, R.id.sync_btn_free);
        String free = text(a, R.id.sync_active_features);
        assertTrue(List.of(freeUntil(t0), freeUntil(System.currentTimeMillis() + 30L * 86400000)).contains(free));
        assertEquals(View.VISIBLE, v(a, R.id.sync_active_features).getVisibility());
        assertEquals(View.GONE, v(a, R.id.sync_btn_free).getVisibility());
        click(a, R.id.sync_btn_1month);
        assertEquals(free, text(a, R.id.sync_active_features));
        assertEquals("0", setting("SYNC_PREMIUM_UNTIL"));

        String token = setting("SYNC_TOKEN");
        click(a, R.id.actionbar_menu);
        choose(0);
        run();
        SyncClient c = new SyncClient(app);
        assertNull(c.getAccountInfo(token));
        assertEquals(1, c.errorCode);
        assertEquals(0, appAccounts().length);
        assertTrue(a.isFinishing());

        signInClient();
        open();
        server.stop();
        SyncActivity b = open();
        assertEquals(free, text(b, R.id.sync_active_features));
        click(b, R.id.sync_btn_1month);
        assertEquals(str(R.string.sync_err_internet), toast());
    }
}
