/*
 * Dialog click handler that looks up the account name at the tapped row index and passes it to
 * SyncActivity.selectAccount.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class AccountPickListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;
    final String[] accounts;

    AccountPickListener(SyncActivity activity, String[] accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.selectAccount(accounts[i]);
    }
}
