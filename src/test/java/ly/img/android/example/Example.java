/*
 * Runs the SDK as an app would. It starts with the Robolectric application and sets the licences
 * read from the files named by the pesdk.license and vesdk.license properties. It then authorizes,
 * prints each product's watermark state and granted features, and writes a 1200x800 photo with
 * PESDK's watermark in a centred square to target/example.png.
 */
package ly.img.android.example;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.AuthorizationException;
import ly.img.android.Feature;
import ly.img.android.IMGLY;
import ly.img.android.PESDK;
import ly.img.android.VESDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What an app does with the SDK, run under Robolectric as its host:
 * {@code mvn -B test -Dtest=Example [-Dpesdk.license=FILE] [-Dvesdk.license=FILE]}.
 * Without a licence file an SDK runs on its demo licence; a refused licence ends the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

	@Test
	public void run() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		IMGLY.initSDK(app);
		String pesdkLicense = System.getProperty("pesdk.license");
		if (pesdkLicense != null) {
			// Setting the data does not check it; a bad licence only surfaces at authorize.
			PESDK.initSDKWithLicenseData(read(pesdkLicense));
		}
		String vesdkLicense = System.getProperty("vesdk.license");
		if (vesdkLicense != null) {
			VESDK.initSDKWithLicenseData(read(vesdkLicense));
		}
		try {
			IMGLY.authorize();
		} catch (AuthorizationException e) {
			System.out.println("Licence refused: " + e.getMessage());
			return;
		}

		System.out.println("PESDK watermarked: " + PESDK.hasWatermark() + ", features: " + features(true));
		System.out.println("VESDK watermarked: " + VESDK.hasWatermark() + ", features: " + features(false));

		Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(135, 206, 235));
		// The square is 600 wide and 600 high: 300..900 is centred on 600 of 1200, and 100..700 on
		// 400 of 800. With zero offsets the region is used as given, and the same mutable bitmap
		// is drawn on, so the result can be ignored.
		PESDK.checkFitting(photo, new RectF(300, 100, 900, 700), 0, 0);
		File file = new File("target", "example.png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Watermarked photo: " + file);
	}

	private static String read(String path) throws IOException {
		// The whole file is read at once as UTF-8 text.
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	private static String features(boolean pesdk) {
		List<Feature> granted = new ArrayList<>();
		try {
			for (Feature feature : Feature.values()) {
				// pesdk picks whether PESDK or VESDK is asked.
				if (pesdk ? PESDK.hasFeature(feature) : VESDK.hasFeature(feature)) {
					granted.add(feature);
				}
			}
		} catch (AuthorizationException e) {
			// A licence without a features list throws on the first query, and its message
			// replaces the whole list.
			return e.getMessage();
		}
		return granted.toString();
	}
}
