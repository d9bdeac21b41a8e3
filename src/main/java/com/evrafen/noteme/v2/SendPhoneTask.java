/*
 * Sends the chosen account name and phone number to the server off the UI thread and, on success,
 * moves the sign-in page to the code entry step. onPreExecute hides the phone area and the
 * keyboard, and sendPhoneNumber makes the call. showSendResult then either shows the error and
 * returns to the phone field, or shows the code field with a prompt built from the returned code.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.SyncClient;

class SendPhoneTask extends AsyncTask<Void,Void,String> {

    final SyncActivity activity;

    SendPhoneTask(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.phoneLayout.setVisibility(View.GONE);
        InputMethodManager keyboard = (InputMethodManager)
                activity.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(activity.phoneInput.getWindowToken(),0);
    }

    protected String sendPhoneNumber(Void... voids) {

        SyncClient client = new SyncClient(activity.getApplicationContext());
        // Uses accountName and phoneNumber set earlier by selectAccount and btn_phone_ok. A null
        // result means the server refused the request or the call failed.
        String expectedCode = client.signIn(activity.accountName, activity.phoneNumber);

        // error message ends up in .message
        activity.message = client.errorMessage;

        return expectedCode;

    }

    protected void showSendResult(String expectedCode) {

        super.onPostExecute(expectedCode);

        activity.progressBar.setVisibility(View.GONE);

        // On failure the phone area comes back with focus and the keyboard, so the number can be
        // corrected and sent again.
        if (expectedCode == null) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.message, Toast.LENGTH_SHORT).show();
            activity.phoneLayout.setVisibility(View.VISIBLE);
            activity.phoneInput.requestFocus();
            activity.phoneInput.post(new ShowPhoneKeyboardOnErrorRunnable(this));
        } else {
            activity.codeLayout.setVisibility(View.VISIBLE);
            TextView view = (TextView) activity.findViewById(R.id.sync_txt_code);
            view.setText(String.format(activity.getString(R.string.sync_enter_code),expectedCode));

            activity.codeInput.requestFocus();
            activity.codeInput.post(new ShowCodeKeyboardOnSendRunnable(this));
        }

    }


    @Override
    protected String doInBackground(Void... voids) {
        return sendPhoneNumber(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        showSendResult(s);
    }

}
