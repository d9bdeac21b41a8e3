/*
 * Toggles whether the first password field shows its text as the checkbox changes.
 */
package com.evrafen.noteme.v2;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final MasterpwdActivity activity;

    PasswordVisibilityListener(MasterpwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecked masks the first field and shows the second; checked shows plain text and hides
        // the second with INVISIBLE, so it keeps its space in the layout.
        if(!b) {
            this.activity.pass1Field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.pass2Field.setVisibility(View.VISIBLE);
        }
        else {
            this.activity.pass1Field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            this.activity.pass2Field.setVisibility(View.INVISIBLE);
        }
    }
}
