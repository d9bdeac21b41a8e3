/*
 * Shows the subscription page of a signed-in device. It switches the activity to the
 * activity_sync1 layout, asks the server for the account's free and premium end times, caches them
 * in NoteStorage and builds a status line, falling back to the cached times when the server
 * returns nothing. doInBackground and onPostExecute only forward to loadSubscriptionText and
 * showSubscription, which do the work.
 */
package com.evrafen.noteme.v2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Range;
import com.evrafen.noteme.v2.lib.SyncClient;

import java.text.DateFormat;
import java.util.Date;

class LoadSubscriptionTask extends AsyncTask<Void,Void,String> {

    final SyncActivity activity;

    LoadSubscriptionTask(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The layout must be set before the findViewById calls below, which look up views in it.
        // progressBar is looked up again from this new layout.
        activity.setContentView(R.layout.activity_sync1);
        activity.findViewById(R.id.sync_scroll).setVisibility(View.GONE);
        activity.findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);
        activity.progressBar = (ProgressBar) activity.findViewById(R.id.sync_progressBar);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the worker thread. Returns null when no SYNC_TOKEN is stored or when both times are
     * 0; otherwise it returns the premium or free text.
     */
    protected String loadSubscriptionText(Void... voids) {

        String statusText = null;

        NoteStorage storage = new NoteStorage(activity.getApplicationContext());
        storage.openDatabase();

        String token = storage.queryValue("SYNC_TOKEN",null);
        if (token != null) {

            SyncClient server = new SyncClient(activity.getApplicationContext());
            Range range = server.getAccountInfo(token);

            if (range != null) {
                storage.writeSetting("SYNC_FREE_UNTIL",String.valueOf(range.start));
                storage.writeSetting("SYNC_PREMIUM_UNTIL",String.valueOf(range.end));
            } else {
                // On server failure the last cached times are used, each "0" if never stored. A
                // cached free time with no premium therefore still produces the free text.
                range = new Range();
                range.start = Long.parseLong(storage.queryValue("SYNC_FREE_UNTIL","0"));
                range.end = Long.parseLong(storage.queryValue("SYNC_PREMIUM_UNTIL","0"));
            }

            DateFormat dateFormat = DateFormat.getDateInstance();

            // Times are in seconds, so multiplying by 1000 gives Date's milliseconds. A non-zero
            // end takes precedence over start.
            if (range.end != 0) {
                Date dateEnd = new Date(range.end*1000);
                String dateEndString = dateFormat.format(dateEnd);
                statusText = String.format(activity.getString(R.string.sync_premium_until),dateEndString);
            } else if (range.start != 0) {
                Date dateStart = new Date(range.start*1000);
                String dateStartString = dateFormat.format(dateStart);
                statusText = String.format(activity.getString(R.string.sync_free_until),dateStartString);
            }

        }

        storage.closeDatabase();

        return statusText;
    }

    /**
     * Runs on the UI thread after loadSubscriptionText. It reveals the page, hides the progress
     * bar and hides purchase buttons based on the stored SYNC_PREMIUM_UNTIL.
     */
    protected void showSubscription(String statusText) {

        super.onPostExecute(statusText);

        ScrollView content = (ScrollView) activity.findViewById(R.id.sync_scroll);
        content.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.actionbar_menu).setVisibility(View.VISIBLE);

        activity.progressBar = (ProgressBar) activity.findViewById(R.id.sync_progressBar);
        activity.progressBar.setVisibility(View.GONE);

        TextView featureView = (TextView) activity.findViewById(R.id.sync_active_features);
        if (statusText == null) {
            featureView.setVisibility(View.GONE);
        } else {
            featureView.setText(statusText);
            featureView.setVisibility(View.VISIBLE);

            NoteStorage storage = new NoteStorage(activity.getApplicationContext());
            storage.openDatabase();
            int premiumUntil = Integer.parseInt(storage.queryValue("SYNC_PREMIUM_UNTIL","0"));
            storage.closeDatabase();

            // A premium value of 0 hides only the free button. Any other value hides the free, one
            // month and one year buttons.
            if (premiumUntil == 0) {
                Button b = (Button) activity.findViewById(R.id.sync_btn_free);
                b.setVisibility(View.GONE);
            } else {
                Button b = (Button) activity.findViewById(R.id.sync_btn_free);
                b.setVisibility(View.GONE);
                Button b2 = (Button) activity.findViewById(R.id.sync_btn_1month);
                b2.setVisibility(View.GONE);
                Button b3 = (Button) activity.findViewById(R.id.sync_btn_1year);
                b3.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected String doInBackground(Void... voids) {
        return loadSubscriptionText(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        showSubscription(s);
    }

}
