/*
 * Builds the protected values that request URLs carry: AES-encrypted text keyed from the app key,
 * an MD5 signature over the request fields, and device fingerprints from Build and the Android ID.
 */
package com.dorrevik.db;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.Md5Utils;

public final class DatabaseUtil {
	
	/**AES of the text under the MD5 digest of the app key, as Base64**/
	public static String sdkEncrypt(String text) {
		try {
			// The 16-byte MD5 digest of dcnAppKey serves directly as an AES-128 key, so dcnAppKey
			// must be set before the first call.
			byte[] key = MessageDigest.getInstance("MD5").digest(Dorrevik.dcnAppKey.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// NO_WRAP keeps the ciphertext on one line for a single URL parameter.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**par_sig: MD5 of the values joined with |**/
	public static String signParams(String version, String cid, String screenSize, String platform,
			String appId, String osVersion, String deviceStats, String info) {
		// deviceStats already contains a separator, so the signed string has nine pipe-separated
		// pieces, not eight.
		return Md5Utils.md5(String.join("|", version, cid, screenSize, platform, appId, osVersion, deviceStats, info));
	}
	
	public static String hashDeviceInfo(Context ctx) {
		// A device's ANDROID_ID joined to its model gives one fixed hash per device and model.
		return Md5Utils.md5(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) + "|" + Build.MODEL);
	}
	
	public static String getDeviceStats(Context ctx) {
		return Build.MANUFACTURER + "|" + Build.MODEL;
	}
}
