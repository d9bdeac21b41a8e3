/*
 * Forwards a tapped row of the main list to the activity's selectItem, passing the row position
 * and true as its second argument.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        activity.selectItem(position, true);
    }
}
