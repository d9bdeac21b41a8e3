/*
 * Opens whatever address the tapped view shows, as a view intent started through the fragment's
 * startIntentSafely.
 */
package com.evrafen.noteme.v2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the address that the about screen's link shows.
 */
class VkClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    VkClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view must be a TextView; any other view fails this cast with a
        // ClassCastException.
        String address = ((TextView) view).getText().toString();
        fragment.startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
