/*
 * Answers billing calls as a store where nothing was bought. Response codes map to fixed text,
 * dispose does nothing, and no activity result is ever taken.
 */
package com.evrafen.noteme.v2.billing;

import android.content.Intent;

// Stand-in for the in-app billing helper: the store's billing service is not rebuilt here.
// It answers as a store with nothing bought.
public class IabHelper {

  public static String getResponseDesc(int code) {
    switch (code) {
      case 0: return "OK";
      case 1: return "User canceled";
      case 3: return "Billing unavailable";
      case 4: return "Item unavailable";
      case 5: return "Developer error";
      case 6: return "Error";
      case 7: return "Item already owned";
      case 8: return "Item not owned";
      // Codes without a case, such as 2 or a negative value, get a message carrying the raw
      // number, e.g. "Unknown response 2".
      default: return "Unknown response " + code;
    }
  }

  public void dispose() {
  }

  // Nothing was bought, so no result is taken.
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
