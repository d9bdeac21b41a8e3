/*
 * Background task that orders a sync plan from the server, caches the returned free and premium
 * end times in NoteStorage and shows a status line on the sync page. onPreExecute hides the
 * content and menu behind the progress bar. doInBackground does the storage and network work and
 * builds the text. onPostExecute restores the page and hides purchase buttons according to the
 * stored premium time.
 */
package com.evrafen.noteme.v2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Range;
import com.evrafen.noteme.v2.lib.SyncClient;

import java.text.DateFormat;
import java.util.Date;

class FetchSyncStatusTask extends AsyncTask<Void,Void,String> {

    final SyncActivity activity;
    /**
     * Plan name sent with the order. SyncActivity passes "month", "year" or "free".
     */
    final String plan;

    FetchSyncStatusTask(SyncActivity activity, String plan) {
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.findViewById(R.id.sync_scroll).setVisibility(View.GONE);
        activity.findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);
        activity.progressBar = (ProgressBar) activity.findViewById(R.id.sync_progressBar);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... voids) {

        // Stays null when no token is stored, when the order fails or when both times are 0. A
        // null makes onPostExecute hide the status view.
        String statusText = null;
        NoteStorage storage = new NoteStorage(activity.getApplicationContext());
        storage.openDatabase();


        String token = storage.queryValue("SYNC_TOKEN",null);
        // Without a stored SYNC_TOKEN no order is sent and the result stays null.
        if (token != null) {

            SyncClient client = new SyncClient(activity.getApplicationContext());
            Range range = client.requestNewOrder(token,plan);

            if (range != null) {

                // start is stored as the free end time and end as the premium end time.
                // onPostExecute reads SYNC_PREMIUM_UNTIL back to decide which buttons to hide.
                storage.writeSetting("SYNC_FREE_UNTIL",String.valueOf(range.start));
                storage.writeSetting("SYNC_PREMIUM_UNTIL",String.valueOf(range.end));

            } else {
                // Copied into a final local so the anonymous Runnable can capture it.
                final String error = client.errorMessage;
                // toasts have to be shown on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(),
                                error,Toast.LENGTH_SHORT).show();
                    }
                });
            }


            DateFormat dateFormat = DateFormat.getDateInstance();

            // A non-zero end picks the premium text even if start is also set. Times are in
            // seconds and are multiplied by 1000 for Date's milliseconds, so end 86400 becomes
            // 86400000 ms.
            if (range != null && range.end != 0) {
                Date dateEnd = new Date(range.end*1000);
                String dateEndString = dateFormat.format(dateEnd);
                statusText = String.format(activity.getString(R.string.sync_premium_until),dateEndString);
            } else if (range != null && range.start != 0) {
                Date dateStart = new Date(range.start*1000);
                String dateStartString = dateFormat.format(dateStart);
                statusText = String.format(activity.getString(R.string.sync_free_until),dateStartString);
            }

        }

        storage.closeDatabase();

        return statusText;
    }

    @Override
    protected void onPostExecute(String statusText) {
        super.onPostExecute(statusText);

        ScrollView content = (ScrollView) activity.findViewById(R.id.sync_scroll);
        content.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.actionbar_menu).setVisibility(View.VISIBLE);

        activity.progressBar = (ProgressBar) activity.findViewById(R.id.sync_progressBar);
        activity.progressBar.setVisibility(View.GONE);

        TextView featureView = (TextView) activity.findViewById(R.id.sync_active_features);
        // With no text the line is hidden and the purchase buttons stay as laid out.
        if (statusText == null) {
            featureView.setVisibility(View.GONE);
        } else {
            featureView.setText(statusText);
            featureView.setVisibility(View.VISIBLE);

            NoteStorage storage = new NoteStorage(activity.getApplicationContext());
            storage.openDatabase();
            int premiumUntil = Integer.parseInt(storage.queryValue("SYNC_PREMIUM_UNTIL","0"));
            storage.closeDatabase();

            // With no premium time, only the free button is hidden. With any premium time, for
            // example a stored "86400", the free, one month and one year buttons are all hidden.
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

}
