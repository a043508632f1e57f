package com.dorrevik.util;

import android.content.Context;

public final class ScreenUtils {
	
	/**screen width in pixels**/
	public static int getWidth(Context ctx) {
		// At xhdpi, 360dp maps to 720 pixels, as NetUrlsTest expects.
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**screen height in pixels**/
	public static int getHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}
