/*
 * Handles a tap by opening the store listing for the running app's own package. It first tries the
 * store app's address. Only when startIntentSafely reports false does it try the web page for the
 * same package id.
 */
package com.evrafen.noteme.v2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store app, or on the web when no store app takes it.
 */
class StarClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    StarClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The listing id is taken from the installed package name, not a fixed string.
        String id = fragment.activity.getPackageName();
        if (!fragment.startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))) {
            fragment.startIntentSafely(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
