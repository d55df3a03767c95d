/*
 * Checks how IMGLY.authorize treats the license each SDK was given. With none, both products fall
 * back to their demo licenses. A license text is read whether it is compact JSON, indented JSON or
 * Base64. A license for the wrong product, platform or SDK version, one with a bad signature, an
 * unparsable one, or one named by a missing asset is refused with a fixed message. Each case calls
 * TestSdk.start first, so no license set in an earlier case carries over.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: authorize the licenses.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

	@Test
	public void withoutLicenseBothSdksRunOnTheDemo() throws Exception {
		TestSdk.start();
		IMGLY.authorize();

		assertTrue(PESDK.hasWatermark());
		assertTrue(VESDK.hasWatermark());
		// The two demo licenses differ: the PESDK demo lacks TRIM while the VESDK demo grants it.
		assertFalse(PESDK.hasFeature(Feature.TRIM));
		assertTrue(VESDK.hasFeature(Feature.TRIM));
	}

	@Test
	public void readsLicenseDataAsJsonOnOneOrManyLinesAndAsBase64() throws Exception {
		// A minimum_sdk_version equal to the library's own version passes the version check, where
		// "99.0" below is refused.
		JSONObject license = TestSdk.license("pesdk", true).put("minimum_sdk_version", PESDKInit.VERSION_NAME);
		String[] texts = {
				license.toString(),
				license.toString(2),
				Base64.encodeToString(license.toString().getBytes(), Base64.DEFAULT)
		};
		// The SDK restarts for each text, so every format is authorized on its own.
		for (String text : texts) {
			TestSdk.start();
			PESDK.initSDKWithLicenseData(text);
			IMGLY.authorize();

			assertTrue(text, PESDK.hasFeature(Feature.EXPORT));
			// BRUSH is missing from the license's features, which list only text and export.
			assertFalse(text, PESDK.hasFeature(Feature.BRUSH));
		}
	}

	@Test
	public void refusesLicensesThatDoNotFit() throws Exception {
		String parseError = "The license file could not be parsed.";
		assertEquals(parseError, refusal(() -> PESDK.initSDKWithLicenseData("this is no license")));
		assertEquals(parseError, refusal(() -> VESDK.initSDKWithLicenseData("hello")));
		// A string resource that holds no license text fails at the same parse step as raw data.
		assertEquals(parseError, refusal(() -> PESDK.initSDK(android.R.string.ok)));

		String pesdkLicense = TestSdk.license("pesdk", true).toString();
		String vesdkLicense = TestSdk.license("vesdk", true).toString();
		// These messages are compared exactly, including their "an VESDK" and "an PESDK" wording.
		assertEquals("The license you choose for PESDK is an VESDK license",
				refusal(() -> PESDK.initSDKWithLicenseData(vesdkLicense)));
		assertEquals("The license you choose for VESDK is an PESDK license",
				refusal(() -> VESDK.initSDKWithLicenseData(pesdkLicense)));

		// Without expires_at the license is checked for its signature, which fails; only the start
		// of the message is compared.
		String unexpired = TestSdk.license("pesdk", false).toString();
		assertTrue(refusal(() -> PESDK.initSDKWithLicenseData(unexpired))
				.startsWith("The signature of your license is not valid."));

		String ios = TestSdk.license("vesdk", true).put("platform", "ios").toString();
		assertTrue(refusal(() -> VESDK.initSDKWithLicenseData(ios))
				.startsWith("The license that you specified is for another platform."));

		String newer = TestSdk.license("pesdk", true).put("minimum_sdk_version", "99.0").toString();
		assertEquals("This license is designed for a newer version of the SDK",
				refusal(() -> PESDK.initSDKWithLicenseData(newer)));

		// The message names "LICENSE" even though the asset asked for is "missing.license".
		assertEquals("Could not find \"LICENSE\" file in assets folder. Please provide one.",
				refusal(() -> VESDK.initSDK("missing.license")));
	}

	/**
	 * Starts the SDK afresh, hands it a license and returns the message that authorize refuses it
	 * with.
	 */
	private static String refusal(Runnable setLicense) throws Exception {
		TestSdk.start();
		setLicense.run();
		// setLicense runs outside assertThrows, so these setters must not throw here; the refusal
		// has to come from authorize.
		return assertThrows(AuthorizationException.class, IMGLY::authorize).getMessage();
	}
}
