package com.dorrevik;

public final class Dorrevik {
	
	/**the game sets these before it builds URLs**/
	public static String uniqueId;
	public static String dcnAppId;
	/**
	 * Its MD5 digest is the AES key used by DatabaseUtil.sdkEncrypt.
	 */
	public static String dcnAppKey;
	/**set by NetUrls.init**/
	public static boolean isLoadSo;
}
