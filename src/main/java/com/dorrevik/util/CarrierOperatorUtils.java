package com.dorrevik.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class CarrierOperatorUtils {
	
	/**1 China Mobile, 2 China Unicom, 3 China Telecom, 0 anything else, no SIM or no context**/
	public static int getOperatorCode(Context context) {
		if (context == null) {
			return 0;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The key is MCC plus MNC. An empty string, as with no SIM, falls to the default and gives
		// 0.
		switch (tm.getSimOperator()) {
		case "46000": case "46002": case "46004": case "46007": case "46008":
			return 1;
		case "46001": case "46006": case "46009":
			return 2;
		case "46003": case "46005": case "46011":
			return 3;
		default:
			return 0;
		}
	}
}
