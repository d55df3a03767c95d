/*
 * Checks checkFitting, which draws a watermark into a region of a bitmap and returns that same
 * bitmap. The region is moved by the last two arguments. Immutable bitmaps come back untouched,
 * and null comes back as null. Native graphics mode makes the drawn pixels readable.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: watermark a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckFittingTest {

	/**
	 * On the 100x100 white test bitmap this covers 10 to 50 on both axes.
	 */
	private static final RectF REGION = new RectF(10, 10, 50, 50);

	@Test
	public void drawsTheWatermarkLightlyIntoTheShiftedRegion() throws Exception {
		TestSdk.start();
		IMGLY.authorize();

		Bitmap bitmap = white();
		assertSame(bitmap, PESDK.checkFitting(bitmap, REGION, 0, 0));
		int inside = Color.red(bitmap.getPixel(30, 30));
		// A red channel below 255 shows something was drawn; staying above 200 shows it is light.
		assertTrue("light watermark: " + inside, inside < 255 && inside > 200);
		assertEquals(Color.WHITE, bitmap.getPixel(80, 80));

		// The offsets are subtracted: 10..50 minus 20 becomes -10..30, so (10,10) takes the place
		// of (30,30), and (40,40) now falls outside.
		Bitmap shifted = VESDK.checkFitting(white(), REGION, 20, 20);
		assertNotEquals(Color.WHITE, shifted.getPixel(10, 10));
		assertEquals(Color.WHITE, shifted.getPixel(40, 40));
	}

	@Test
	public void leavesImmutableAndNullBitmapsAlone() throws Exception {
		TestSdk.start();
		IMGLY.authorize();

		// copy with false yields an immutable bitmap, which the watermark must not touch.
		Bitmap immutable = white().copy(Bitmap.Config.ARGB_8888, false);
		assertSame(immutable, PESDK.checkFitting(immutable, REGION, 0, 0));
		assertEquals(Color.WHITE, immutable.getPixel(30, 30));
		assertNull(PESDK.checkFitting(null, REGION, 0, 0));
	}

	private static Bitmap white() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}
}
