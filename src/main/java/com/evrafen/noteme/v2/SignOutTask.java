/*
 * Signs the device out. The page is hidden behind the progress bar, the worker thread asks the
 * server to remove the device for the given token, and the UI thread then clears the local account
 * and closes the activity.
 */
package com.evrafen.noteme.v2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.evrafen.noteme.v2.lib.SyncClient;

class SignOutTask extends AsyncTask<Void,Void,Void> {

    final SyncActivity activity;
    final String token;

    SignOutTask(SyncActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.sync_scroll).setVisibility(View.GONE);
        activity.findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);
        activity.progressBar = (ProgressBar) activity.findViewById(R.id.sync_progressBar);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    protected Void signOutAccount(Void... voids) {

        SyncClient client = new SyncClient(activity.getApplicationContext());
        // Whatever removeDevice reports, showSignedOut still clears the local account and finishes
        // the activity.
        client.removeDevice(token);

        return null;

    }

    protected void showSignedOut(Void void_) {
        super.onPostExecute(void_);

        SyncClient client = new SyncClient(activity.getApplicationContext());
        client.clearAccount();

        // Closes the sync page only after the local account has been cleared.
        activity.finish();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return signOutAccount(voids);
    }

    @Override
    protected void onPostExecute(Void void_) {
        showSignedOut(void_);
    }

}
