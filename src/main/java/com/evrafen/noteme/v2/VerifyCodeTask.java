/*
 * Checks the entered code with the server off the UI thread. When the server returns a token, it
 * saves the account and moves the activity on to the subscription page. onPreExecute hides the
 * code area and the keyboard. On a null token the error is shown in a toast and the code field
 * comes back with the keyboard.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.SyncClient;

class VerifyCodeTask extends AsyncTask<Void,Void,String> {

    final SyncActivity activity;

    VerifyCodeTask(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.codeLayout.setVisibility(View.GONE);
        InputMethodManager keyboard = (InputMethodManager)
                activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(activity.codeInput.getWindowToken(),0);
    }

    protected String verifyCode(Void... voids) {

        SyncClient client = new SyncClient(activity.getApplicationContext());
        // Sends the account, phone number and code captured by selectAccount, btn_phone_ok and
        // btn_code_ok. A null result means the code was not accepted or the call failed.
        String token = client.registerDevice(activity.accountName,
                activity.phoneNumber, activity.code);

        // error message ends up in .message
        activity.message = client.errorMessage;

        return token;

    }

    protected void showVerifyResult(String token) {

        super.onPostExecute(token);

        activity.progressBar.setVisibility(View.GONE);

        if (token == null) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.message, Toast.LENGTH_SHORT).show();
            activity.codeLayout.setVisibility(View.VISIBLE);
            activity.codeInput.requestFocus();
            activity.codeInput.post(new ShowCodeKeyboardOnVerifyRunnable(this));
        } else {

            SyncClient client = new SyncClient(activity.getApplicationContext());
            client.saveAccount(activity.accountName,token);

            // Sets syncStarted and runs LoadSubscriptionTask, which replaces the sign-in layout
            // with activity_sync1.
            activity.loadSubscription();

        }

    }


    @Override
    protected String doInBackground(Void... voids) {
        return verifyCode(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        showVerifyResult(s);
    }

}
