/*
 * Wraps Android runtime permissions so callers behave the same on every API level. Below M,
 * hasPermission reports granted and requestPermissions does nothing. From M on, requestPermissions
 * narrows the list through filterDenied and prompts only for what is still missing. The outcome
 * then arrives at the Activity's onRequestPermissionsResult under the given request code.
 */
package com.zenrotor.gamesdk.d;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	private static PermissionUtil instance;
	private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
	private static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	private static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	private static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

	private static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	private static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

	public static final boolean isMarshmallowOrAbove() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true below M or when the permission is granted. If the check throws, the result is
	 * false, so a failed check counts as not granted.
	 */
	public static final boolean hasPermission(Activity activity, String permission) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					//没有权限
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns a new list, possibly empty, in
	 * input order, and leaves out any permission whose check throws. It calls
	 * Activity.checkSelfPermission, which exists only from M, so callers check the version first,
	 * as requestPermissions does.
	 */
	public static final List<String> filterDenied(Activity activity, List<String> permissions) {
		if (permissions == null || permissions.size() == 0) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String permission : permissions) {
			try {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					list.add(permission);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static final void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
		if (permissions == null || permissions.size() == 0) {
			return;
		}
		if (!PermissionUtil.isMarshmallowOrAbove()) {
			return;
		}
		List<String> deniedList = filterDenied(activity, permissions);
		// When everything is already granted, no prompt is shown and no result callback follows.
		if (deniedList != null && deniedList.size() > 0) {
			activity.requestPermissions(deniedList.toArray(new String[deniedList.size()]), requestCode);
		}
	}
}
