package com.evrafen.noteme.v2.lib.drawer;

import android.content.Context;
import android.os.Process;

public class ContextPermissionHelper {

	/**
	 * Gives PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
	 */
	public static int checkPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
