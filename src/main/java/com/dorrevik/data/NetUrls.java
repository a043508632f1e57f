/*
 * Builds request URLs for a remote SDK service and attaches app, device and SDK values as query
 * parameters. init must run first, because it fills the static context, screen size, OS version
 * and device stats that the builders read; until then those fields stay null. payChannelsUrl and
 * buildUrl follow the same path: common parameters, then an encrypted info value made from the
 * user id and request fields, then a par_sig signature over the common values plus info.
 * initGameUrl sends a smaller set instead, signed with an MD5 over the app id, key and user id.
 */
package com.dorrevik.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.CarrierOperatorUtils;
import com.dorrevik.util.Md5Utils;
import com.dorrevik.util.ScreenUtils;
import com.dorrevik.util.SystemUtils;

public final class NetUrls {
	
	private static final String HTTP_BASE = "http://sgsdk.d.cn";
	private static final String HTTPS_BASE = "https://sgsdk.d.cn";
	
	/**
	 * Sent as the version parameter and also passed into every par_sig signature, so changing it
	 * changes both.
	 */
	private static String SDK_VERISON = "1.1.3";
	private static String osName = "android";
	
	//用户中心
	/**初始化游戏**/
	private static final String initGame = "initGame";
	
	//支付
	/**获取支付渠道**/
	private static final String getPayChannels = "getPayChannels";
	/**
	 * Read by baseUrl on every build, so setting it to false switches all later URLs to the plain
	 * HTTP host.
	 */
	public static boolean useHttps = true;
	private static Context context = null;
	private static String cid = "dj";
	private static String deviceHash;
	public static String screenSize;
	private static String platform = "1";
	private static String osVersion;
	private static String deviceStats;
	
	private static String baseUrl() {
		return useHttps ? HTTPS_BASE : HTTP_BASE;
	}
	
	/**
	 * Example: uniqueId "u1" and point "p2" give the plaintext "u1&p2" before encryption, and
	 * point is also sent unencrypted beside it.
	 */
	public static String payChannelsUrl(String point) {
		Uri.Builder builder = Uri.withAppendedPath(Uri.parse(baseUrl()),
				getPayChannels).buildUpon();
		appendCommonParams(builder);
		
		// info = encrypted "{uniqueId}&{point}"
		StringBuilder sig = new StringBuilder();
		sig.append(Dorrevik.uniqueId).append("&").append(point);
		String info  = DatabaseUtil.sdkEncrypt(sig.toString());
		builder.appendQueryParameter("info", info);
		builder.appendQueryParameter("point", point);
		builder.appendQueryParameter("operator", String.valueOf(CarrierOperatorUtils.getOperatorCode(context)));
		// signParams receives the common values and info only, so point and operator are not among
		// its inputs.
		String signature = DatabaseUtil.signParams(
				SDK_VERISON, cid,  screenSize,
				platform, Dorrevik.dcnAppId, osVersion,
				deviceStats, info);
		builder.appendQueryParameter("par_sig", signature);
		return builder.toString();
	}
	
	public static String initGameUrl(){
		// Skips appendCommonParams, so ss, sov, sinfo, server_id and nfc are absent from this URL.
		Uri.Builder builder = Uri.withAppendedPath(Uri.parse(baseUrl()), initGame).buildUpon();
		builder.appendQueryParameter("version", SDK_VERISON);
		builder.appendQueryParameter("cid", cid);
		builder.appendQueryParameter("userid", Dorrevik.uniqueId);
		builder.appendQueryParameter("pf", platform);
		builder.appendQueryParameter("appid", Dorrevik.dcnAppId);
		// Unlike the common sig, this hash also covers uniqueId, joined as appId|appKey|uniqueId.
		builder.appendQueryParameter("sig",Md5Utils.md5(Dorrevik.dcnAppId + "|" + Dorrevik.dcnAppKey + "|" + Dorrevik.uniqueId));
		return builder.toString();
	}
	
	/**
	 * Same steps as payChannelsUrl, but the encrypted plaintext has three parts: uniqueId "u1",
	 * operation "buy" and data "42" give "u1&buy&42". pcServiceId is added without encryption.
	 */
	public static String buildUrl(String cmd,String pcServiceId, String operation, String data) {
		Uri.Builder builder = Uri.withAppendedPath(Uri.parse(baseUrl()), cmd).buildUpon();
		appendCommonParams(builder);
		
		// info = encrypted "{uniqueId}&{operation}&{data}"
		StringBuilder sig = new StringBuilder();
		sig.append(Dorrevik.uniqueId).append("&").append(operation).append("&").append(data);
		String info  = DatabaseUtil.sdkEncrypt(sig.toString());
		builder.appendQueryParameter("info", info);
		builder.appendQueryParameter("point", operation);
		builder.appendQueryParameter("pcServiceId", pcServiceId);
		builder.appendQueryParameter("operator", String.valueOf(CarrierOperatorUtils.getOperatorCode(context)));
		String signature = DatabaseUtil.signParams(
				SDK_VERISON, cid,  screenSize,
				platform, Dorrevik.dcnAppId, osVersion,
				deviceStats, info);
		builder.appendQueryParameter("par_sig", signature);
		return builder.toString();
	}
	
	private static String buildUrlPrivate(String cmd,String pcServiceId, String operation, String data) {
		Uri.Builder builder = Uri.withAppendedPath(Uri.parse(baseUrl()), cmd).buildUpon();
		appendCommonParams(builder);
		
		// info = encrypted "{uniqueId}&{operation}&{data}"
		StringBuilder sig = new StringBuilder();
		sig.append(Dorrevik.uniqueId).append("&").append(operation).append("&").append(data);
		String info  = DatabaseUtil.sdkEncrypt(sig.toString());
		builder.appendQueryParameter("info", info);
		builder.appendQueryParameter("point", operation);
		builder.appendQueryParameter("pcServiceId", pcServiceId);
		builder.appendQueryParameter("operator", String.valueOf(CarrierOperatorUtils.getOperatorCode(context)));
		String signature = DatabaseUtil.signParams(
				SDK_VERISON, cid,  screenSize,
				platform, Dorrevik.dcnAppId, osVersion,
				deviceStats, info);
		builder.appendQueryParameter("par_sig", signature);
		return builder.toString();
	}
	/**
	 * Appends the shared parameters in a fixed order, with server_id always empty. The sig here
	 * hashes only appId|appKey, without the user id.
	 */
	private static String appendCommonParams(Uri.Builder builder) {
		builder.appendQueryParameter("version", SDK_VERISON);
		builder.appendQueryParameter("cid", cid);
		builder.appendQueryParameter("ss", screenSize);
		builder.appendQueryParameter("pf", platform);
		builder.appendQueryParameter("appid", Dorrevik.dcnAppId);
		builder.appendQueryParameter("sig",Md5Utils.md5(Dorrevik.dcnAppId + "|" + Dorrevik.dcnAppKey));
		builder.appendQueryParameter("sov", osVersion);
		builder.appendQueryParameter("server_id", "");
		builder.appendQueryParameter("sinfo", deviceStats);
		// nfc is added only after init has stored a context, so URLs built before init lack it.
		if (context != null) {
			builder.appendQueryParameter(
					"nfc",
					context.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_NFC) ? "1" : "0");
		}
		
		return builder.toString();
	}
	
	/**
	 * Stores the context used for the operator lookup and the NFC check, and caches the device
	 * values read by every builder. Width 1080 and height 1920 give screenSize "1080x1920".
	 */
	public static void init(Context ctx) {
		Dorrevik.isLoadSo = true;
		context = ctx;
		int width = ScreenUtils.getWidth(ctx);
		int height = ScreenUtils.getHeight(ctx);
		screenSize = width + "x" + height;
		deviceHash = DatabaseUtil.hashDeviceInfo(ctx);
		osVersion = SystemUtils.getOsVersion(ctx);
		deviceStats = DatabaseUtil.getDeviceStats(ctx);
	}

	public static void disableHttps() {
		Log.d("net---", "safe connect failed");
	}
	
}
