/*
 * Fetches a country number from the server off the UI thread. It then replaces the account area
 * with the phone entry, uses the number as the phone field's hint and opens the keyboard on that
 * field.
 */
package com.evrafen.noteme.v2;

import android.os.AsyncTask;
import android.view.View;

import com.evrafen.noteme.v2.lib.SyncClient;

class LoadPhoneHintTask extends AsyncTask<Void,Void,Integer> {

    final SyncActivity activity;

    LoadPhoneHintTask(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.accountLayout.setVisibility(View.GONE);
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        SyncClient client = new SyncClient(activity.getApplicationContext());
        return client.fetchCountry();

    }

    @Override
    protected void onPostExecute(Integer country) {
        super.onPostExecute(country);
        activity.progressBar.setVisibility(View.GONE);
        activity.phoneLayout.setVisibility(View.VISIBLE);
        // A result of 0 means nothing usable came back, so the layout's own hint is kept.
        // Otherwise the number is shown as its decimal text.
        if (country != 0) {
            activity.phoneInput.setHint(String.valueOf(country));
        }
        activity.phoneInput.requestFocus();
        activity.phoneInput.post(new ShowPhoneKeyboardOnLoadRunnable(this));
    }

}
