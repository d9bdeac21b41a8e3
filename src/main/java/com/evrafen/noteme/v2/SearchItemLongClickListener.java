/*
 * On a long press, shows the item menu for the pressed result position.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.AdapterView;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchActivity activity;

    SearchItemLongClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean consumed = false;

        if(activity.results != null ||  activity.results.length > position)
        {
            consumed = true;

            activity.showItemMenu(position);
        }

        // Returning true marks the long press as consumed, so it is not also delivered as a normal
        // click.
        return consumed;
    }
}
