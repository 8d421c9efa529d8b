package com.eltator.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

public class PermissionUtils {

	/**
	 * Below API 23 every permission counts as granted. If the package lookup fails, the target
	 * stays 0, so PermissionChecker.checkSelfPermission is used instead of Context.checkSelfPermission.
	 */
	public static boolean selfPermissionGranted(Context mContext, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int targetSdkVersion = 0;
		try {
			targetSdkVersion = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				result = mContext.checkSelfPermission(permission);
			} else {
				result = PermissionChecker.checkSelfPermission(mContext, permission);
			}
		} else {
			result = PackageManager.PERMISSION_GRANTED;
		}
		return result == PackageManager.PERMISSION_GRANTED;
	}
}
