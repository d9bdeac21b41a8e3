/*
 * Callback that receives a purchase's billing result and its purchase details.
 */
package com.evrafen.noteme.v2.billing;

// Callback for when a purchase is finished
public interface OnIabFinishedListener {
  public void onIabFinished(IabResult result, Purchase info);
}
