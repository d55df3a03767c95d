/*
 * Turns a license, given as JSON or Base64-encoded JSON from a string or string resource, into
 * fixed fields, or builds a watermarked demo license for one product. The parsing constructor
 * derives the expired, expiring-soon and watermark flags from the expires_at timestamp, appends
 * implied features for license versions below 2.4, and falls back to PESDK when products are
 * missing or unreadable. LicenseManager queries the result through hasProduct, hasFeature and
 * isWatermarked. The signature and the content with the signature cut out are exposed through
 * getters next to domains, platform and API token.
 */
package ly.img.android;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holding data from json license file. Interprets the external values and fits them into defined fields.
 *
 * @see ly.img.android.LicenseChecker
 * @see ly.img.android.LicenseManager
 */
public final class License {

    /**
     * Null for the demo license and whenever the JSON has no minimum_sdk_version key.
     */
    final String minimumSdkVersion;
    /**
     * Feature set of the PESDK demo license; it leaves out TRIM, EXPORT, LIBRARY, WHITE_LABEL and
     * NO_EXPORT_TRACKING.
     */
    private static final Feature[] pesdkFeatures = {
            Feature.TEXT, Feature.BRUSH, Feature.FOCUS, Feature.FRAME,
            Feature.MAGIC, Feature.CAMERA, Feature.FILTER, Feature.STICKER,
            Feature.OVERLAY, Feature.TRANSFORM, Feature.ADJUSTMENTS,
            Feature.TEXT_DESIGN, Feature.ALLOW_CUSTOM_ASSET
    };

    /**
     * Feature set of the VESDK demo license: the PESDK set plus TRIM.
     */
    private static final Feature[] vesdkFeatures = {
            Feature.TRIM, Feature.TEXT, Feature.BRUSH, Feature.FOCUS, Feature.FRAME,
            Feature.MAGIC, Feature.CAMERA, Feature.FILTER, Feature.STICKER,
            Feature.OVERLAY, Feature.TRANSFORM, Feature.ADJUSTMENTS, Feature.TEXT_DESIGN,
            Feature.ALLOW_CUSTOM_ASSET
    };

    private final String owner, version, platform, apiToken, rawContent, signature;
    private final String[] domains;
    private final String[] appIdentifiers;
    /**
     * Set together by the constructors: an expired license is also watermarked, and expiringSoon
     * is true only within the last two days before expiry.
     */
    private final boolean expired, enterprise, watermark,expiringSoon;
    private final Feature[] features;
    /**
     * Not final because the parsing constructor may assign it twice, first in the products loop
     * and again in the fallback if that loop throws.
     */
    private SdkType[] products;
    /**
     * Three-part version used to decide whether a license predates format 2.4; ordering compares
     * major, then minor, then patch.
     */
    static class Version implements Comparable<Version> {
        /**
         * Digits, then up to two optional dot-and-digits parts, so "2", "2.4" and "2.4.1" all
         * match, with minor and patch groups possibly empty.
         */
        private static Pattern VERSION = Pattern.compile("([0-9]+)[.]?([0-9]*)[.]?([0-9]*)");
        int major;
        int minor;
        int patch;
        Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }
        static Version parse(String version) throws ParseException {

            Matcher matcher = VERSION.matcher(version);
            try {
                if (matcher.find()) {
                    MatchResult res = matcher.toMatchResult();
                    String major;
                    String minor;
                    String patch;
                    if(res.groupCount() >= 1) {
                        major = res.group(1);
                    } else {
                        major = "1";
                    }
                    if(res.groupCount() >= 2) {
                        minor = res.group(2);
                    } else {
                        minor = "0";
                    }
                    if(res.groupCount() >= 3) {
                        patch = res.group(3);
                    } else {
                        patch = "0";
                    }
                    // Prefixing "0" turns an empty group into 0 and leaves digits unchanged; for
                    // example "2.4" yields groups "2", "4" and "" and becomes 2.4.0.
                    return new Version(Integer.parseInt("0"+major), Integer.parseInt("0"+minor), Integer.parseInt("0"+patch));
                }
            } catch (Exception e) {
                // A group too large for an int makes parseInt throw; the trace is printed and
                // control falls through to the ParseException.
                e.printStackTrace();
            }
            // Reached when no digits are found or parsing failed; the error offset is always 0.
            throw new ParseException("Version string \""+version+"\" is not in SemVersion Format", 0);
        }
        @Override
        public int compareTo(@NonNull Version version2) {
            // Example: 2.3.9 against 2.4.0 ties on major, then 3 is less than 4, so the result is
            // -1.
            if(major < version2.major) {
                return -1;
            } else if(major > version2.major) {
                return 1;
            } else {
                if(minor < version2.minor) {
                    return -1;
                } else if(minor > version2.minor) {
                    return 1;
                } else {
                    if(patch < version2.patch) {
                        return -1;
                    } else if(patch > version2.patch) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Resolves a string resource through the application context from PESDK, so that context must
     * be available before a resource-based license is built.
     */
    static String getString(int stringRes) {
        return PESDK.getAppContext().getString(stringRes);
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call before decoding the
     * bytes as UTF-8.
     */
    static String readAsset(String asset) throws IOException {
        InputStream is = ImgLySdk.getResources().getAssets().open(asset);

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        return new String(buffer, "UTF-8");
    }

    /**
     * Fallback license used until a real one is loaded: owner DEMO, watermarked, never expired,
     * package name as API token, and the fixed feature set of the given product. appIdentifiers
     * stays null, which isAppIdentifierAllowed never reaches because watermark is true.
     */
    License(SdkType product) {
        domains = new String[]{"https://api.vendor.example"};
        this.owner = "DEMO";
        this.signature = null;
        this.appIdentifiers = null;
        this.platform = "android";
        this.apiToken = ImgLySdk.getPackageName();
        this.rawContent = null;
        this.enterprise = false;
        this.expiringSoon = false;
        this.expired = false;
        this.watermark = true;
        version = "2.4";
        minimumSdkVersion = null;
        this.features = product == SdkType.PESDK ? pesdkFeatures : vesdkFeatures;
        this.products = new SdkType[]{product};
    }

    License(@NonNull int LicenseRes) throws LicenseInvalidException {
        // Fetches the license text from a string resource and parses it like directly supplied
        // content.
        this(getString(LicenseRes), true);
    }

    License(@NonNull String LicenseContent) throws LicenseInvalidException {
        this(LicenseContent, false);
    }

    private License(@NonNull String LicenseContent, boolean fromResource) throws LicenseInvalidException {
        final String finalLicenseContent;
        String trimmedContent = LicenseContent.trim();
        // Text not starting with a brace is taken as Base64 and decoded first; a decoding error is
        // reported as a parse failure.
        if (!trimmedContent.startsWith("{")) {
            byte[] b;
            try {
                b = Base64.decode(trimmedContent, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new LicenseInvalidException(LicenseInvalidException.JSON_PARSE_ERROR_MASSAGE, e);
            }
            finalLicenseContent = new String(b).trim();
        } else {
            // Multi-line JSON is flattened by removing newlines, carriage returns and every space,
            // including spaces inside values, so an owner "A B" becomes "AB"; single-line JSON is
            // kept unchanged.
            if (trimmedContent.indexOf("\n") >= 0) {
                finalLicenseContent = trimmedContent.replace("\n", "").replace("\r", "").replace(" ","");
            } else {
                finalLicenseContent = trimmedContent;
            }
        }
        try {
            // The signature-free text is cut from the same normalized string that is parsed on the
            // next line.
            this.rawContent = stripSignature(finalLicenseContent);
            JSONObject license = new JSONObject(finalLicenseContent);
            // signature, domains, owner, platform, api_token, enterprise_license and
            // app_identifiers are required: a missing one makes the getter throw JSONException,
            // reported below as a parse error.
            signature = normalizeSignature(license.getString("signature"));

            JSONArray domains = license.getJSONArray("domains");
            this.domains = new String[domains.length()];
            for (int i = 0; i < this.domains.length; i++) {
                this.domains[i] = domains.getString(i);
            }

            this.owner = license.getString("owner");
            // A license without a version counts as 2.0, which is below 2.4, so it receives
            // implied features.
            version = license.has("version") ? license.getString("version") : "2.0";

            this.platform = license.getString("platform");

            this.apiToken = license.getString("api_token");
            this.enterprise = license.getBoolean("enterprise_license");

            this.minimumSdkVersion = license.has("minimum_sdk_version") ? license.getString("minimum_sdk_version") : null;

            JSONArray identifiers = license.getJSONArray("app_identifiers");
            this.appIdentifiers = new String[identifiers.length()];
            for (int i = 0; i < identifiers.length(); i++) {
                this.appIdentifiers[i] = identifiers.getString(i);
            }

            // A missing or null expires_at means no expiry, using Long.MAX_VALUE so every
            // comparison below treats the license as valid.
            final long time_stamp_expire = license.has("expires_at") && ! license.isNull("expires_at") ? license.getLong("expires_at") : Long.MAX_VALUE;
            // Milliseconds divided by 1000 to match the seconds in expires_at.
            final long time_stamp_current = new Date().getTime() / 1000;

            // timestamps are in seconds; warn during the last two days
            if(time_stamp_expire < time_stamp_current) {
                expired = true;
                watermark = true;
                expiringSoon = false;
            } else if((time_stamp_expire - 60*60*24*2) < time_stamp_current ) {
                expired = false;
                watermark = false;
                expiringSoon = true;
                final long finalTimeStampExpire = time_stamp_expire;

                // A toast must be shown from the main thread, so it is posted to the main looper;
                // the expiry seconds are multiplied by 1000 for Date.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PESDK.getAppContext(), LicenseInvalidException.EXPIRED_EXPIRE_SOON + new Date(finalTimeStampExpire * 1000).toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                expired = false;
                watermark = false;
                expiringSoon = false;
            }

            Feature[] nFeatures;
            try {
                // Licenses older than 2.4 get custom assets and white label implied, plus
                // no-export-tracking when enterprise; 2.4 and newer, or an unparsable version, get
                // no implied features.
                if(Version.parse(version).compareTo(new Version(2, 4, 0)) < 0) {
                    if (this.enterprise) {
                        nFeatures = new Feature[]{Feature.NO_EXPORT_TRACKING, Feature.ALLOW_CUSTOM_ASSET, Feature.WHITE_LABEL};
                    } else {
                        nFeatures = new Feature[]{Feature.ALLOW_CUSTOM_ASSET, Feature.WHITE_LABEL};
                    }
                } else {
                    nFeatures = new Feature[0];
                }
            } catch (ParseException e) {
                nFeatures = new Feature[0];
            }

            // Listed features come first and implied ones follow; for example version 2.0 with
            // ["text"] gives TEXT, ALLOW_CUSTOM_ASSET, WHITE_LABEL. Without a features key the
            // array stays empty even for old versions, and hasFeature then throws.
            if (license.has("features")) {
                JSONArray features = license.getJSONArray("features");
                this.features = new Feature[features.length() + nFeatures.length];

                for (int i = 0; i < features.length(); i++) {
                    this.features[i] = Feature.parse(features.getString(i));
                }
                System.arraycopy(nFeatures, 0, this.features, features.length(), nFeatures.length);
            } else {
                this.features = new Feature[0];
            }



            // Any exception while reading products falls back to PESDK alone, as does a license
            // with no products key.
            try {
                if (license.has("products")) {
                    JSONArray products = license.getJSONArray("products");
                    this.products = new SdkType[products.length()];
                    for (int i = 0; i < products.length(); i++) {
                        this.products[i] = SdkType.fromValue(products.getString(i));
                    }
                } else {
                    this.products = new SdkType[]{SdkType.PESDK};
                }
            } catch (Exception e) {
                this.products = new SdkType[]{SdkType.PESDK};
            }

        } catch (JSONException e) {
            // Every JSON problem, such as a missing required key or a wrong type, surfaces as the
            // same parse error message.
            throw new LicenseInvalidException(LicenseInvalidException.JSON_PARSE_ERROR_MASSAGE, e);
        }
    }


    /**
     * Drops line breaks so a signature wrapped across lines becomes one continuous string.
     */
    private String normalizeSignature(@NonNull String signature) {
        signature = signature.replace("\n", "");
        signature = signature.replace("\r", "");
        return signature;
    }

    /**
     * Deletes from the character before "signature" (normally the separating comma) up to but
     * excluding the last character (normally the closing brace); {"a":1,"signature":"x"} becomes
     * {"a":1}. Without a signature key it returns an empty string.
     */
    private String stripSignature(@NonNull String license) {
        int begin = license.indexOf("\"signature\"");
        if (begin < 0) {
            return "";
        }
        begin -= 1;
        int end = license.length() - 1;
        StringBuilder builder = new StringBuilder(license);
        builder.delete(begin, end);
        return builder.toString();
    }

    @Nullable
    final boolean hasFeature(Feature f) {
        // An expired license still answers feature queries; it only logs the expiry message ten
        // times per call.
        if (expired) {
            int loops = 10;
            for (int i = 0; i < loops; i++) {
                Log.e("IMGLY", LicenseInvalidException.EXPIRED_MASSAGE);
            }
        }

        // An empty feature list counts as an outdated license and throws instead of returning
        // false, so callers such as LicenseManager.trackEdit can see an AuthorizationException.
        if (this.features.length == 0) {
            throw new AuthorizationException(LicenseInvalidException.LICENCE_TO_OLD);
        }

        for (int i = 0; i < this.features.length; i++) {
            if (this.features[i] == f) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    final boolean hasProduct(SdkType product) {
        // Linear scan; the demo license holds exactly the product it was built for.
        for (SdkType sdk : this.products) {
            if (product == sdk) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }

    final boolean isWatermarked() {
        return watermark;
    }

    final String[] getDomains() {
        return domains;
    }

    final String getRawContent() {
        return rawContent;
    }

    final String getSignature() {
        return signature;
    }

    final boolean isAppIdentifierAllowed(String identifier) {
        // Watermarked licenses, demo or expired, accept any identifier. Otherwise matching ignores
        // case and also accepts the identifier with ".test" appended, so an allowed com.a.b also
        // admits com.a.b.test.
        if (watermark) {
            return true;
        }
        for (int i = 0; i < this.appIdentifiers.length; i++) {
            if (this.appIdentifiers[i].equalsIgnoreCase(identifier)
                    || (this.appIdentifiers[i]+".test").equalsIgnoreCase(identifier)) {
                return true;
            }
        }
        return false;
    }

    final String getPlatform() {
        return platform;
    }

    final String getApiToken() {
        return apiToken;
    }


}
