/*
 * Closes a search screen dialog through cancel, so any cancel listener on it runs, and does
 * nothing else.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;

    SearchCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
