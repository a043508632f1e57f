package com.dorrevik.util;

import android.content.Context;

public final class l {
	
	/**screen width in pixels**/
	public static int b(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**screen height in pixels**/
	public static int c(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}
