/*
 * Passes the tapped menu entry index, and the result position captured at construction, to
 * runMenuAction, leaving the action itself to it.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class SearchDeleteListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    final int position;

    SearchDeleteListener(SearchActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.runMenuAction(position, which);
    }
}
