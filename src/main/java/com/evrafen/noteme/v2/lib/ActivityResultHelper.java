/*
 * Forwards activity results to an IabHelper when one is held, and disposes of that helper.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Intent;

import com.evrafen.noteme.v2.billing.IabHelper;

public class ActivityResultHelper {
	IabHelper helper;
	
	public ActivityResultHelper(){}
	
	public void dispose() {
		if (helper != null) {
			helper.dispose();
		}
		helper = null;
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false means the result was not handled.
		if (helper == null) return false;
		
		return helper.handleActivityResult(requestCode, resultCode, data);
	}
}
