/*
 * Holds one active license per product, starting as the watermarked demo licenses. authorize
 * replaces each once, loading from license data, a string resource or an asset in that order, and
 * rejects a license for the wrong product or one the validator marks invalid. Feature and
 * watermark queries are answered from the active license. trackEdit counts edits in shared
 * preferences and starts a background thread that reports the count to the license domains, stores
 * the returned authorization state and resets the counter.
 */
package ly.img.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * This class loads the license data from external and internal resources and validates it.
 *
 * @see ly.img.android.LicenseChecker
 */

public final class LicenseManager {


    /**
     * Computed once when the class loads, from ImgLySdk's package name; edit count and
     * authorization state share this file.
     */
    private static final String preferencesName = ImgLySdk.getPackageName()+"_authorization_preferences";

    /**
     * Created lazily by getInstance; all licensing state is static, so the instance only gives
     * access to the private helpers.
     */
    private static LicenseManager instance;
    private final static LicenseChecker licenseValidator = new LicenseChecker();

    /**
     * -1, null and empty string mean a source is not set; loadLicense takes the first one set in
     * the order data, resource id, asset.
     */
    static int pesdkLicenseResId = -1;
    static int vesdkLicenseResId = -1;
    static String pesdkLicenseData = null;
    static String vesdkLicenseData = null;
    static String pesdkLicenseAsset = "";
    static String vesdkLicenseAsset = "";

    /**
     * The active fields start as these exact objects, and authorize compares by identity to know
     * whether a product is still unloaded.
     */
    @NonNull
    private final static License pesdkDefaultLicense = new License(SdkType.PESDK);
    @NonNull
    private final static License vesdkDefaultLicense = new License(SdkType.VESDK);

    @NonNull
    private static License pesdkLicense = pesdkDefaultLicense;
    @NonNull
    private static License vesdkLicense = vesdkDefaultLicense;

    static LicenseManager getInstance() {
        if (instance == null)
            instance = new LicenseManager();
        return instance;
    }

    private License getLicense(SdkType type) {
        return type == SdkType.PESDK ? pesdkLicense : vesdkLicense;
    }

    /**
     * When no source is set the given default is returned. A missing asset shows a toast and
     * throws, and a parse failure is rethrown as AuthorizationException with the same message.
     */
    private static License loadLicense(String licData, int licRes, String licAsset, License defaultLicense) {
        try {
            if (licData != null) return new License(licData);
            else if (licRes != -1) return new License(licRes);
            else if (licAsset != null && licAsset.length() > 0)
                return new License(License.readAsset(licAsset));

        } catch (IOException e) {
            String errorMassage = "Could not find \"LICENSE\" file in assets folder. Please provide one.";
            Toast.makeText(PESDK.getAppContext(), errorMassage, Toast.LENGTH_LONG).show();
            throw new AuthorizationException(errorMassage);
        } catch (LicenseInvalidException e) {
            throw new AuthorizationException(e.getMessage(), e);
        }
        return defaultLicense;
    }


    /**
     * Resets the stored edit counter.
     */
    private void resetEditCount() {
        try {
            // Any exception from the preferences is ignored, leaving the stored count unchanged.
            ImgLySdk.getPreferences(preferencesName, Context.MODE_PRIVATE)
                    .edit()
                    .putInt("edit_count", 0)
                    .apply();
        } catch (Exception ignored) {

        }
    }

    /**
     * The authorization states that can be stored.
     */
    public enum AuthorizationState {
        UNKNOWN,
        AUTHORIZED,
        UNAUTHORIZED
    }


    /**
     * This stores the value of the AuthorizationState Enum class to the internal storage section.
     *
     * @param state can be AUTHORIZED or UNAUTHORIZED.
     */
    private void saveState(AuthorizationState state) {

        try {
            // Stores the ordinal, so reordering AuthorizationState would change the meaning of
            // values already saved.
            ImgLySdk.getPreferences(preferencesName, Context.MODE_PRIVATE)
                    .edit()
                    .putInt("authorization_state", state.ordinal())
                    .apply();
        } catch (Exception ignored) {

        }

    }

    /**
     * Builds the tracking URL.
     *
     * @param domain        the tracking domain
     * @param requestToken  the api token of the license
     * @param usageCounterS query suffix with the edit count
     * @return the full url to the tracking webservice
     * @throws java.net.MalformedURLException when the resulting url is malformed
     */
    private static URL buildTrackingUrl(String domain, String requestToken, String usageCounterS) throws MalformedURLException {
        // With domain D, token T, version V and suffix "&count=3" the result is
        // D/track?apiKey=T&version=V&count=3.
        String url = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$";
        url = url.replace("$DOMAIN$", domain)
                .replace("$API_TOKEN$", requestToken)
                .replace("$VERSION$", ImgLySdk.getSanitizedVersion());
        url = url.concat(usageCounterS);
        return new URL(url);
    }


    /**
     * Sends the edit count to the tracking webservice and stores the returned authorization state.
     * It tries all domains until one gives a successful response.
     */
    private static class TrackingThread extends Thread implements Runnable {

        private String[] domains;
        private String apiToken;
        /**
         * The count as saved just before the thread was started; later edits do not change it.
         */
        private int editCount;

        TrackingThread(String[] domains, String apiToken, int editCount) {
            this.domains = domains;
            this.apiToken = apiToken;
            this.editCount = editCount;
        }

        @Override
        public final void run() {
            // Domains are tried in order. The first response that parses and has an authorized key
            // saves the matching state, resets the count and stops the loop. Any error moves on to
            // the next domain; if all fail nothing is saved and the stored count keeps growing.
            for (String s : domains) {
                try {
                    JSONObject json = new JSONObject(
                            ResponseReader.readUrl(buildTrackingUrl(s, apiToken, "&count=" + editCount))
                    );

                    if (!json.getBoolean("authorized")) {
                        getInstance().saveState(AuthorizationState.UNAUTHORIZED);
                    } else {
                        getInstance().saveState(AuthorizationState.AUTHORIZED);
                    }
                    getInstance().resetEditCount();
                    break;
                } catch (Exception ignored) {

                }
            }
        }


        /**
         * Opens a url and reads all the incoming data.
         *
         * @see TrackingThread
         */
        static private class ResponseReader extends BufferedReader {

            private ResponseReader(URL url) throws IOException {
                super(new ConnectionReader(url));
            }

            /**
             * @param url url to fetch
             * @return content of the fetched url
             * @throws IOException if the url can't be read
             */
            private static String readUrl(URL url) throws IOException {
                // Concatenates every line with the line breaks dropped, enough for a single JSON
                // object.
                BufferedReader buffer = new ResponseReader(url);
                String content = "";
                String s;
                while ((s = buffer.readLine()) != null)
                    content += s;
                return content;
            }

            /**
             * Reads the response of an HTTP connection.
             */
            static private class ConnectionReader extends InputStreamReader {

                private ConnectionReader(URL url) throws IOException {
                    // An HTTP error status makes getInputStream throw IOException, which run
                    // catches before moving on to the next domain.
                    super(openConnection(url).getInputStream());
                }

                private static HttpURLConnection openConnection(URL url) throws IOException {
                    return (HttpURLConnection) url.openConnection();
                }
            }
        }
    }

    /**
     * Loads and validates the PESDK and VESDK licenses, if they are not loaded yet.
     */
    final void authorize() {
        // A product loads only while its active license is still the default. The loaded license
        // becomes active before validation, so one rejected by the validator stays active and is
        // not loaded again on later calls. With no source configured the default is returned and
        // validated again.
        if (pesdkLicense == pesdkDefaultLicense) {
            License tempPesdkLicense = loadLicense(pesdkLicenseData, pesdkLicenseResId, pesdkLicenseAsset, pesdkDefaultLicense);
            // A license whose products lack PESDK is rejected before it becomes active.
            if (!tempPesdkLicense.hasProduct(SdkType.PESDK)) {
                throw new AuthorizationException("The license you choose for PESDK is an VESDK license");
            }
            pesdkLicense = tempPesdkLicense;
            LicenseChecker.ValidationResult result;
            result = licenseValidator.validate(pesdkLicense);
            Log.v("IMGLY", "Read PhotoEditor SDK license file");
            if (!result.isValid()) {
                throw new AuthorizationException(result.getMessage());
            }
        }
        if (vesdkLicense == vesdkDefaultLicense) {
            License tempVesdkLicense = loadLicense(vesdkLicenseData, vesdkLicenseResId, vesdkLicenseAsset, vesdkDefaultLicense);
            // Same check for VESDK; a license listing both products passes both checks.
            if (!tempVesdkLicense.hasProduct(SdkType.VESDK)) {
                throw new AuthorizationException("The license you choose for VESDK is an PESDK license");
            }
            vesdkLicense = tempVesdkLicense;
            LicenseChecker.ValidationResult result;
            result = licenseValidator.validate(vesdkLicense);
            Log.v("IMGLY", "Read VideoEditor SDK license file");
            if (!result.isValid()) {
                throw new AuthorizationException(result.getMessage());
            }
        }
    }

    final boolean hasFeature(SdkType product, Feature feature) {
        // Can throw AuthorizationException when the active license has no features.
        return getLicense(product).hasFeature(feature);
    }

    final boolean hasWatermark(SdkType product) {
        return getLicense(product).isWatermarked();
    }

    final void trackEdit(SdkType product) {
        License license = getLicense(product);
        // This hasFeature call sits outside the try, so a license without features throws out of
        // trackEdit instead of skipping tracking.
        if (license == null || license.hasFeature(Feature.NO_EXPORT_TRACKING)) return;
        try {
            SharedPreferences sharedPreferences = ImgLySdk.getPreferences(preferencesName, Context.MODE_PRIVATE);

            int editCount = sharedPreferences.getInt("edit_count", 0);
            // A negative stored count is replaced by 1 instead of being incremented: stored 4
            // becomes 5, stored -2 becomes 1.
            if (editCount >= 0) {
                ++editCount;
            } else {
                Log.i("IMGLY", "Please, do not hack the license check vendor.example");
                editCount = 1;
            }

            // Saved before the thread starts; the thread resets it to 0 only after a successful
            // response.
            sharedPreferences.edit().putInt("edit_count", editCount).apply();

            // Each edit starts its own thread, so the network requests do not block the caller.
            new TrackingThread(license.getDomains(), license.getApiToken(), editCount).start();
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }

}
