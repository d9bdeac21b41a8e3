/*
 * Background task that asks for read and write external storage permission, then finishes the
 * owning activity and ends the process with System.exit(0).
 */
package com.evrafen.noteme.v2.database;

import android.Manifest;
import android.os.AsyncTask;

class RestartAppTask extends AsyncTask<Void, Void, Void> {
    final NoteStorage noteStorage;

    @Override
    protected Void doInBackground(Void... params) {
        noteStorage.activity.requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // The permission result is not awaited: finishing and exiting follow at once, so the
        // return below is never reached.
        noteStorage.activity.finish();
        System.exit(0);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    RestartAppTask(NoteStorage noteStorage) {
        this.noteStorage = noteStorage;
    }

}
