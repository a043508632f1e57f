package com.dorrevik.util;

import android.content.Context;
import android.os.Build;

public final class m {
	
	/**OS version**/
	public static String a(Context ctx) {
		return Build.VERSION.RELEASE;
	}
}
