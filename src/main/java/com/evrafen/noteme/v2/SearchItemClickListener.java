/*
 * Opens the editor for the tapped search result, passing its folder, its filename, false and its
 * password, all read from the results array.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(activity.results != null ||  activity.results.length > position)
        {
            // The list position indexes results directly, so rows must keep the array's order.
            activity.openEditor(
                    activity.results[position].folder,
                    activity.results[position].filename,
                    false,
                    activity.results[position].password);
        }
    }
}
