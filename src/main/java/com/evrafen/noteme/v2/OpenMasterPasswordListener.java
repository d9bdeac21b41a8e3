/*
 * Opens MasterpwdActivity for a result with request code 1, so its answer arrives in
 * CryptActivity's onActivityResult under that code.
 */
package com.evrafen.noteme.v2;

import android.content.Intent;
import android.view.View;

class OpenMasterPasswordListener implements View.OnClickListener {

    final CryptActivity activity;

    OpenMasterPasswordListener(CryptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent i = new Intent(activity.getApplicationContext(),MasterpwdActivity.class);
        activity.startActivityForResult(i,1);

    }

}
