/*
 * Supplies the Android release string that request URLs carry as sov.
 */
package com.dorrevik.util;

import android.content.Context;
import android.os.Build;

public final class SystemUtils {
	
	/**OS version**/
	public static String getOsVersion(Context ctx) {
		return Build.VERSION.RELEASE;
	}
}
