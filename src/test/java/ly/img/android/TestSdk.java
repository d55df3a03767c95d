package ly.img.android;

import android.content.Context;

import java.lang.reflect.Field;
import java.security.Permission;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a fresh start of the SDK for each test, and the license texts that the tests write.
 */
final class TestSdk {

	static {
		// License.finalize() and LicenseManager.finalize() call System.exit(0) when the collector
		// drops them; that exit alone is refused, so the test JVM outlives dropped licenses.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				if ("Finalizer".equals(Thread.currentThread().getName())) {
					throw new SecurityException("License finalizer");
				}
			}
		});
	}

	private TestSdk() {
	}

	/**
	 * Resets the static state of ImgLySdk and LicenseManager, which lasts for the whole run, and
	 * starts the SDK with the test's application as an app does.
	 *
	 * @return the application context
	 */
	static Context start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		set(ImgLySdk.class, "initialized", false);
		set(ImgLySdk.class, "versionName", null);
		// LicenseManager builds its demo licenses from the context when it is first loaded.
		set(ImgLySdk.class, "appContext", app);
		set(LicenseManager.class, "pesdkLicense", get(LicenseManager.class, "pesdkDefaultLicense"));
		set(LicenseManager.class, "vesdkLicense", get(LicenseManager.class, "vesdkDefaultLicense"));
		LicenseManager.pesdkLicenseResId = -1;
		LicenseManager.vesdkLicenseResId = -1;
		LicenseManager.pesdkLicenseData = null;
		LicenseManager.vesdkLicenseData = null;
		LicenseManager.pesdkLicenseAsset = "";
		LicenseManager.vesdkLicenseAsset = "";
		set(ImgLySdk.class, "appContext", null);
		IMGLY.initSDK(app);
		return app;
	}

	/**
	 * Writes a license of version 2.4 for the given product that grants text and export. No key can
	 * sign it: an unexpired one is refused for its signature, an expired one is accepted unsigned.
	 *
	 * @param product "pesdk" or "vesdk"
	 * @param expired whether it expired in 1970, or never expires
	 */
	static JSONObject license(String product, boolean expired) throws JSONException {
		JSONObject license = new JSONObject()
				.put("owner", "Tester")
				.put("version", "2.4")
				.put("platform", "android")
				.put("api_token", "test-token")
				.put("enterprise_license", false)
				.put("app_identifiers", new JSONArray().put(RuntimeEnvironment.getApplication().getPackageName()))
				.put("domains", new JSONArray().put("http://127.0.0.1:9"))
				.put("features", new JSONArray().put("text").put("export"))
				.put("products", new JSONArray().put(product));
		if (expired) {
			license.put("expires_at", 1);
		}
		return license.put("signature", "AAAA");
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object get(Class<?> type, String name) throws Exception {
		return field(type, name).get(null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}
}
