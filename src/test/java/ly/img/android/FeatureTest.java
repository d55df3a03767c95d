/*
 * Checks hasFeature against licenses written by TestSdk. A 2.4 license grants only what its
 * features list names. A 2.3 license also grants custom assets and white label. A license with no
 * version key, marked enterprise, grants no export tracking. A license without a features list
 * throws when asked.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: ask for a feature.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

	@Test
	public void grantsTheFeaturesThatTheLicenseLists() throws Exception {
		TestSdk.start();
		VESDK.initSDKWithLicenseData(TestSdk.license("vesdk", true).toString());
		IMGLY.authorize();

		assertTrue(VESDK.hasFeature(Feature.EXPORT));
		// TRIM is refused even though the VESDK demo license grants it, because only the listed
		// features count.
		assertFalse(VESDK.hasFeature(Feature.TRIM));
		assertFalse(VESDK.hasFeature(Feature.ALLOW_CUSTOM_ASSET));
	}

	@Test
	public void olderLicenseVersionsImplyMoreFeatures() throws Exception {
		TestSdk.start();
		PESDK.initSDKWithLicenseData(TestSdk.license("pesdk", true).put("version", "2.3").toString());
		IMGLY.authorize();

		assertTrue(PESDK.hasFeature(Feature.ALLOW_CUSTOM_ASSET));
		assertTrue(PESDK.hasFeature(Feature.WHITE_LABEL));
		// The license is not an enterprise license, so no export tracking stays refused despite
		// the older version.
		assertFalse(PESDK.hasFeature(Feature.NO_EXPORT_TRACKING));

		// Without a version key a license counts as 2.0.
		TestSdk.start();
		// In org.json, put with a null value removes the key.
		PESDK.initSDKWithLicenseData(TestSdk.license("pesdk", true)
				.put("enterprise_license", true).put("version", null).toString());
		IMGLY.authorize();

		assertTrue(PESDK.hasFeature(Feature.NO_EXPORT_TRACKING));
		assertTrue(PESDK.hasFeature(Feature.WHITE_LABEL));
	}

	@Test
	public void aLicenseWithoutFeaturesMustBeUpdated() throws Exception {
		TestSdk.start();
		// Removing features makes the query throw rather than answer false.
		PESDK.initSDKWithLicenseData(TestSdk.license("pesdk", true).put("features", null).toString());
		IMGLY.authorize();

		assertEquals("Please update your Licence version",
				assertThrows(AuthorizationException.class, () -> PESDK.hasFeature(Feature.TEXT)).getMessage());
	}
}
