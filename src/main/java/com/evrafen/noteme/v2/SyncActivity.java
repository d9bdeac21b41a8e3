/*
 * Runs the sync screen in one of two modes chosen in onCreate. If an account of the app's own type
 * exists, it goes straight to the subscription page; otherwise it shows the sign-in flow. Sign-in
 * goes from Google account choice to phone number to code, each step run by an AsyncTask that
 * reads and writes this activity's package-private fields and toggles the account, phone and code
 * layouts. The subscription page offers plan buttons that go through purchasePlan and a menu whose
 * row 0 is handled in onSyncMenuSelected.
 */
package com.evrafen.noteme.v2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.NoteStorage;

public class SyncActivity extends Activity {

    /**
     * Sign-in input shared with the tasks: accountName comes from selectAccount, phoneNumber from
     * btn_phone_ok and code from btn_code_ok. message receives the server error text from
     * SendPhoneTask and VerifyCodeTask.
     */
    String accountName;
    String phoneNumber;
    String code;
    String message;

    /**
     * These views are assigned only on the sign-in path of onCreate. The exception is progressBar,
     * which the subscription tasks also look up again.
     */
    ProgressBar progressBar;
    RelativeLayout accountLayout;
    RelativeLayout phoneLayout;
    RelativeLayout codeLayout;
    EditText phoneInput;
    EditText codeInput;
    Button signinButton;

    /**
     * Set by loadSubscription so that onResume checks whether the sync account still exists.
     */
    boolean syncStarted = false;

    void selectAccount(String accountName) {
        this.accountName = accountName;
        new LoadPhoneHintTask(this).execute();
    }

    void loadSubscription() {
        syncStarted = true;
        new LoadSubscriptionTask(this).execute();
    }

    public void onSyncMenuSelected(int position) {

        if (position == 0) {
            NoteStorage storage = new NoteStorage(getApplicationContext());
            storage.openDatabase();
            // The token is removed from storage before SignOutTask runs, and it is passed to the
            // task so the server call still has it.
            String token = storage.queryValue("SYNC_TOKEN",null);
            if (token == null) {
                storage.closeDatabase();
                // With no token stored there is nothing to send, so the page just closes.
                finish();
            } else {
                storage.removeSetting("SYNC_TOKEN");
                storage.closeDatabase();
                new SignOutTask(this,token).execute();
            }
        }

    }

    /***
     * Requests the given plan from the server and shows the
     * updated subscription on the page.
     * @param order month|year|free
     */
    void purchasePlan(String order) {

        new FetchSyncStatusTask(this,order).execute();

    }

    /***Callbacks***/

    public void ab_back_click(View view) {
        finish();
    }

    public void ab_menu_click(View view) {
        showSyncMenu();
    }

    protected void showSyncMenu() {

        // The order of rows in R.array.sync_menu decides the index that onSyncMenuSelected
        // receives.
        String[] items=getResources().getStringArray(R.array.sync_menu);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setNeutralButton(android.R.string.cancel, new CancelSyncMenuListener(this))
                .setItems(items, new SyncMenuClickListener(this));
        AlertDialog d = builder.show();
        d.setCanceledOnTouchOutside(true);

    }

    public void btn_1month(View view) {
        purchasePlan("month");
    }

    public void btn_1year(View view) {
        purchasePlan("year");
    }

    public void btn_code_ok(View view) {
        code = codeInput.getText().toString();
        new VerifyCodeTask(this).execute();
    }

    public void btn_free(View view) {
        purchasePlan("free");
    }

    public void btn_phone_ok(View view) {

        phoneNumber = phoneInput.getText().toString();

        // Accepts 10 to 20 digits and nothing else. "0123456789" passes, while a 9-digit number,
        // spaces or a leading + fail with a toast.
        if (!phoneNumber.matches("^[0-9]{10,20}$")) {
            Toast.makeText(getApplicationContext(), R.string.err_invalid_phone, Toast.LENGTH_SHORT).show();
            return;
        }

       new SendPhoneTask(this).execute();

    }

    public void btn_signin_google(View view) {

        AccountManager manager = AccountManager.get(getApplicationContext());
        Account[] accounts = manager.getAccountsByType("com.google");

        if (accounts.length == 0) {
            Toast.makeText(getApplicationContext(), R.string.err_no_account, Toast.LENGTH_SHORT).show();
            return;
        }

        // A single account is used without asking. With several, the picker dialog below maps the
        // tapped index back through names.
        if (accounts.length == 1) {
            selectAccount(accounts[0].name);
            return;
        }

        String[] names = new String[accounts.length];

        for (int i = 0; i < accounts.length; i++)
            names[i] = accounts[i].name;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setNeutralButton(android.R.string.cancel, new CancelAccountDialogListener(this))
                .setItems(names, new AccountPickListener(this,names));
        AlertDialog d = builder.show();
        d.setCanceledOnTouchOutside(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NoteStorage storage = new NoteStorage(getApplicationContext());

        // setTheme has to come before setContentView so the views are inflated with the chosen
        // theme. Any value other than "dark" gives the red theme.
        String theme = storage.loadSetting("GLOBAL_THEME","red");
        if (theme.equals("dark"))
            setTheme(R.style.ThemeDark);
        else
            setTheme(R.style.ThemeRed);

        AccountManager manager = AccountManager.get(getApplicationContext());
        Account[] accounts = manager.getAccountsByType("com.evrafen.noteme.v2");

        // An existing account skips the sign-in views, and LoadSubscriptionTask then sets its own
        // layout.
        if (accounts.length >= 1) {
            loadSubscription();
            return;
        }

        setContentView(R.layout.activity_sync0);

        progressBar = (ProgressBar) findViewById(R.id.sync_progressBar);
        signinButton = (Button) findViewById(R.id.sync_signin_google);
        accountLayout = (RelativeLayout) findViewById(R.id.sync_layout_acc);
        phoneLayout = (RelativeLayout) findViewById(R.id.sync_layout_phone);
        codeLayout = (RelativeLayout) findViewById(R.id.sync_layout_code);
        phoneInput = (EditText) findViewById(R.id.sync_phone);
        codeInput = (EditText) findViewById(R.id.sync_code);

        // Only the account step is visible at start. The tasks later show the phone and code
        // layouts in turn.
        progressBar.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);

        findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (syncStarted) {

            // the sync account is gone since the sync was started,
            // so this activity is restarted.

            AccountManager manager = AccountManager.get(getApplicationContext());
            Account[] accounts = manager.getAccountsByType("com.evrafen.noteme.v2");

            // If no account of the app's type remains, a new SyncActivity is started with
            // FLAG_ACTIVITY_CLEAR_TOP. Its onCreate then shows the sign-in flow.
            if (accounts.length == 0) {
                Intent i = new Intent(this,SyncActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

        }
    }

}
