/*
 * Runs stubs/TrackingServer.java as a child JVM on a free local port. It checks that saving an
 * edit under an expired license sends a report to the license's domains with the license's
 * api_token, the SDK version and a count of 1. The server's {"authorized":false} reply is then
 * stored in the app's authorization preferences and the edit count goes back to 0. These writes
 * may land after saveEdit returns, so the test polls for them. A reader thread feeds each line the
 * server prints into the shared reports queue that every case reads.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: count and report edits, to the tracking server's stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTrackingTest {

	private static Process server;
	private static String serverUrl;
	private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// freePort closes its socket before returning, so the port is only free until something
		// else takes it.
		int port = freePort();
		serverUrl = "http://127.0.0.1:" + port;
		// Launches the server with the same Java that runs the tests, as a single source file.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/TrackingServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reading the startup banner blocks until the server has bound its port, so no test
		// reports before it listens.
		assertEquals("listening on 127.0.0.1:" + port, output.readLine());
		// A daemon thread cannot keep the test JVM alive. It stops once the server's output
		// closes.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = output.readLine()) != null; ) {
					reports.add(line);
				}
			} catch (IOException ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void reportsTheEditAndStoresTheAnswer() throws Exception {
		SharedPreferences preferences = startWith("pesdk", serverUrl);
		PESDK.saveEdit();

		assertReported(preferences);
	}

	@Test
	public void passesOverADomainThatDoesNotAnswer() throws Exception {
		// The first domain is a freed port that nothing listens on, so the report must move on to
		// the second domain.
		SharedPreferences preferences = startWith("vesdk", "http://127.0.0.1:" + freePort(), serverUrl);
		VESDK.saveEdit();

		assertReported(preferences);
	}

	@Test
	public void noExportTrackingCountsAndSendsNothing() throws Exception {
		Context app = TestSdk.start();
		// An enterprise license of version 2.3 that lists the server as its domain.
		PESDK.initSDKWithLicenseData(TestSdk.license("pesdk", true).put("version", "2.3")
				.put("enterprise_license", true).put("domains", new JSONArray().put(serverUrl)).toString());
		IMGLY.authorize();
		PESDK.saveEdit();

		assertNull(reports.poll(2, TimeUnit.SECONDS));
		// -1 is the default, so this proves edit_count was never written.
		assertEquals(-1, preferences(app).getInt("edit_count", -1));
	}

	/**
	 * Starts the SDK with an expired license for the product whose reports go to the domains.
	 */
	private static SharedPreferences startWith(String product, String... domains) throws Exception {
		Context app = TestSdk.start();
		String license = TestSdk.license(product, true).put("domains", new JSONArray(domains)).toString();
		// Any product other than "pesdk" goes to VESDK.
		if (product.equals("pesdk")) {
			PESDK.initSDKWithLicenseData(license);
		} else {
			VESDK.initSDKWithLicenseData(license);
		}
		IMGLY.authorize();
		return preferences(app);
	}

	private static SharedPreferences preferences(Context app) {
		// The name is the package name plus "_authorization_preferences". The assertions only see
		// the SDK's writes if this matches the file it writes to.
		return app.getSharedPreferences(app.getPackageName() + "_authorization_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Checks that the stub received the first edit, then waits until its refusal is stored as the
	 * state and the count is reset.
	 */
	private static void assertReported(SharedPreferences preferences) throws InterruptedException {
		// This waits up to 20 seconds for the server's line, whose format matches the println in
		// TrackingServer.
		assertEquals("track apiKey=test-token version=" + PESDKInit.VERSION_NAME + " count=1",
				reports.poll(20, TimeUnit.SECONDS));
		// The state is stored as the enum's ordinal, so that is what gets compared.
		int unauthorized = LicenseManager.AuthorizationState.UNAUTHORIZED.ordinal();
		// This polls at most 100 times at 100 ms each, about 10 seconds, until both the state and
		// the reset count are stored.
		for (int i = 0; i < 100 && (preferences.getInt("authorization_state", -1) != unauthorized
				|| preferences.getInt("edit_count", -1) != 0); i++) {
			Thread.sleep(100);
		}
		assertEquals(unauthorized, preferences.getInt("authorization_state", -1));
		assertEquals(0, preferences.getInt("edit_count", -1));
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
