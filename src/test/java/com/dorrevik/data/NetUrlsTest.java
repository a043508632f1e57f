/*
 * Drives NetUrls under Robolectric with fixed credentials, a shadowed manufacturer and model, and
 * a 360x640dp xhdpi screen. Each test parses the generated URL and checks its path, query
 * parameters, decrypted info and signatures. setUp reruns NetUrls.init before every test, so
 * static state from one test is overwritten, while the SIM operator and NFC feature are set per
 * test through shadows.
 */
package com.dorrevik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.CarrierOperatorUtils;
import com.dorrevik.util.Md5Utils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetUrlsTest {
	
	private Application app;
	
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These static fields are shared with production code and reset each time; dcnAppKey must
		// match the key that decrypt derives, and isLoadSo starts false so the effect of init on
		// it is visible.
		Dorrevik.dcnAppId = "app1";
		Dorrevik.dcnAppKey = "key1";
		Dorrevik.uniqueId = "user1";
		Dorrevik.isLoadSo = false;
		NetUrls.useHttps = true;
		// Shadowed before init because init reads the device; these give the sinfo value Acme|X1.
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		NetUrls.init(app);
	}
	
	/**
	 * Reverses DatabaseUtil.sdkEncrypt with the same MD5-derived AES key from key1, the same
	 * transformation and NO_WRAP Base64.
	 */
	private static String decrypt(String info) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] key = MessageDigest.getInstance("MD5").digest("key1".getBytes(StandardCharsets.UTF_8));
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.decode(info, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
	
	private void setSimOperator(String operator) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}
	
	@Test
	public void initReadsTheDevice() {
		Uri url = Uri.parse(NetUrls.payChannelsUrl("p1"));
		// xhdpi has density 2, so 360x640dp becomes 720x1280 pixels.
		assertEquals("720x1280", NetUrls.screenSize);
		assertEquals("720x1280", url.getQueryParameter("ss"));
		assertEquals(Build.VERSION.RELEASE, url.getQueryParameter("sov"));
		assertEquals("Acme|X1", url.getQueryParameter("sinfo"));
		assertTrue(Dorrevik.isLoadSo);
	}
	
	@Test
	public void initGameUrlCarriesTheGameAndItsSig() {
		Uri url = Uri.parse(NetUrls.initGameUrl());
		// clearQuery strips the parameters so scheme, host and path are compared alone.
		assertEquals("https://sgsdk.d.cn/initGame", url.buildUpon().clearQuery().toString());
		assertEquals("1.1.3", url.getQueryParameter("version"));
		assertEquals("dj", url.getQueryParameter("cid"));
		assertEquals("user1", url.getQueryParameter("userid"));
		assertEquals("1", url.getQueryParameter("pf"));
		assertEquals("app1", url.getQueryParameter("appid"));
		assertEquals("9887ac48cbf689188c3f1d6099e23fa5", url.getQueryParameter("sig"));
	}
	
	@Test
	public void payChannelsUrlCarriesEncryptedInfoAndSignature() throws Exception {
		setSimOperator("46001");
		Uri url = Uri.parse(NetUrls.payChannelsUrl("p1"));
		assertEquals("https://sgsdk.d.cn/getPayChannels", url.buildUpon().clearQuery().toString());
		String info = url.getQueryParameter("info");
		// The plaintext is the user id and the point joined with &.
		assertEquals("user1&p1", decrypt(info));
		assertEquals("p1", url.getQueryParameter("point"));
		assertEquals("2", url.getQueryParameter("operator"));
		assertEquals("c9f5ed0b228d2fa517ab24e3c7b775b9", url.getQueryParameter("sig"));
		// The expected value has nine pipe-separated pieces because the device stats Acme|X1
		// already contain one separator.
		assertEquals(Md5Utils.md5("1.1.3|dj|720x1280|1|app1|" + Build.VERSION.RELEASE + "|Acme|X1|" + info),
				url.getQueryParameter("par_sig"));
	}
	
	@Test
	public void buildUrlAddressesAnyCommand() throws Exception {
		Uri url = Uri.parse(NetUrls.buildUrl("pay", "svc9", "op2", "data3"));
		assertEquals("https://sgsdk.d.cn/pay", url.buildUpon().clearQuery().toString());
		assertEquals("svc9", url.getQueryParameter("pcServiceId"));
		assertEquals("op2", url.getQueryParameter("point"));
		// For buildUrl the extra data follows the user id and the point in the encrypted info.
		assertEquals("user1&op2&data3", decrypt(url.getQueryParameter("info")));
	}
	
	@Test
	public void disableHttpsKeepsLaterUrlsOnHttps() {
		NetUrls.disableHttps();
		// After disableHttps, both URL builders are still expected to start with https.
		assertTrue(NetUrls.initGameUrl().startsWith("https://sgsdk.d.cn/initGame?"));
		assertTrue(NetUrls.buildUrl("pay", "s", "o", "d").startsWith("https://sgsdk.d.cn/pay?"));
	}
	
	@Test
	public void operatorCodeFollowsTheSimOperator() {
		// Each listed SIM operator code must map to its group 1, 2 or 3; an unknown code and an
		// empty code both fall to 0.
		String[][] cases = {
				{"46000", "1"}, {"46002", "1"}, {"46004", "1"}, {"46007", "1"}, {"46008", "1"},
				{"46001", "2"}, {"46006", "2"}, {"46009", "2"},
				{"46003", "3"}, {"46005", "3"}, {"46011", "3"},
				{"31026", "0"}, {"", "0"}};
		for (String[] c : cases) {
			setSimOperator(c[0]);
			// c[0] is the assertion message, so a failure names the operator code that broke.
			assertEquals(c[0], c[1], Uri.parse(NetUrls.payChannelsUrl("p")).getQueryParameter("operator"));
		}
		// A null context returns 0 before any system service is fetched.
		assertEquals(0, CarrierOperatorUtils.getOperatorCode(null));
	}
	
	@Test
	public void nfcFlagFollowsTheDevice() {
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// The nfc parameter is 1 or 0 from the NFC feature flag, read on each build and not fixed
		// at init.
		assertEquals("1", Uri.parse(NetUrls.buildUrl("c", "s", "o", "d")).getQueryParameter("nfc"));
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, false);
		assertEquals("0", Uri.parse(NetUrls.buildUrl("c", "s", "o", "d")).getQueryParameter("nfc"));
	}
}
