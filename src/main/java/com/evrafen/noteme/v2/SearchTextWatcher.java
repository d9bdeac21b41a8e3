/*
 * Re-runs the search on every text change and swaps the clear button's icon between clear and
 * microphone as the field turns empty or non-empty.
 */
package com.evrafen.noteme.v2;

import android.text.Editable;

class SearchTextWatcher implements android.text.TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if(!(this.activity.searchField.getText().length() == 0))
        {
            // voiceMode records which icon is shown, so the background is set only when the field
            // crosses between empty and non-empty.
            if(this.activity.voiceMode == true)
            {
                this.activity.clearButton.setBackgroundResource(this.activity.clearIconRes);
                this.activity.voiceMode = false;
            }
        }
        else{
            if(this.activity.voiceMode == false){
                this.activity.clearButton.setBackgroundResource(this.activity.micIconRes);
                this.activity.voiceMode = true;
            }
        }

        // The text is read from searchField itself, and an empty field also triggers search with
        // the empty string.
        this.activity.search(this.activity.searchField.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
