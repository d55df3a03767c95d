/*
 * Checks that an expired PESDK license still leaves PESDK output watermarked, and that VESDK,
 * given no license here, keeps its demo watermark.
 */
package ly.img.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: ask whether output is watermarked.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

	@Test
	public void theDemoAndAnExpiredLicenseAreWatermarked() throws Exception {
		TestSdk.start();
		PESDK.initSDKWithLicenseData(TestSdk.license("pesdk", true).toString());
		IMGLY.authorize();

		assertTrue(PESDK.hasWatermark());
		assertTrue(VESDK.hasWatermark());
	}
}
