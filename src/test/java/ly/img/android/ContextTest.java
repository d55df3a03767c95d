/*
 * Checks that after IMGLY.initSDK the entry points IMGLY, PESDK and VESDK all hand out the same
 * application context, its resources and its system services. It also checks that with a null
 * context, the context and service accessors tested throw the same RuntimeException, while
 * getAppResource falls back to the system resources.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: start the SDK and reach the app's context.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextTest {

	@Test
	public void givesTheAppsContextResourcesAndServices() throws Exception {
		Context app = TestSdk.start();
		IMGLY.authorize();

		assertSame(app, IMGLY.getAppContext());
		assertSame(app, PESDK.getAppContext());
		assertSame(app, VESDK.getAppContext());
		assertSame(app.getResources(), IMGLY.getAppResource());
		assertSame(app.getResources(), VESDK.getAppResource());
		assertSame(app.getSystemService(Context.CLIPBOARD_SERVICE), PESDK.getAppSystemService(Context.CLIPBOARD_SERVICE));
		assertSame(app.getSystemService(Context.ALARM_SERVICE), VESDK.getAppSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void withoutAContextOnlyTheResourcesFallBack() throws Exception {
		TestSdk.start();
		// This replaces the application that start passed in with null.
		IMGLY.initSDK(null);

		String message = "Please Call PESDK.init() in Application onCreate";
		assertEquals(message, assertThrows(RuntimeException.class, IMGLY::getAppContext).getMessage());
		assertEquals(message, assertThrows(RuntimeException.class, VESDK::getAppContext).getMessage());
		assertEquals(message, assertThrows(RuntimeException.class,
				() -> PESDK.getAppSystemService(Context.ALARM_SERVICE)).getMessage());
		// Unlike the other accessors, resources do not throw without a context.
		assertSame(Resources.getSystem(), PESDK.getAppResource());
	}
}
