/*
 * Checked exception for a license that cannot be parsed or accepted, with its user-facing messages
 * kept as package constants. License throws it on parse errors and LicenseManager wraps it in the
 * unchecked AuthorizationException.
 */
package ly.img.android;

class LicenseInvalidException extends Exception {

    /**
     * Used by License.hasFeature, wrapped in AuthorizationException, when a license lists no
     * features at all.
     */
    final static String LICENCE_TO_OLD = "Please update your Licence version";
    final static String EXPIRED_MASSAGE = "Your trial license has expired. Please contact our sales staff at sales@vendor.example.";
    final static String NOT_COVER_APP_ID = "The bundle identifiers that you specified in your license file do not match the app's bundle identifier. Please update and redownload your license from your customer dashboard at https://www.vendor.example/login.";
    /**
     * License appends the expiry date to this text and shows it in a toast.
     */
    final static String EXPIRED_EXPIRE_SOON = "Your PESDK license expire soon at: ";
    final static String JSON_PARSE_ERROR_MASSAGE = "The license file could not be parsed.";
    final static String NOT_MATCH_CONTENT_MASSAGE = "The signature of your license is not valid. Please try to redownload your license from your customer dashboard at https://www.vendor.example/login.";
    final static String NOT_COVER_ANDROID_PLATFORM = "The license that you specified is for another platform. Please download your license for the Android platform from your customer dashboard at https://www.vendor.example/login.";
    final static String NOT_A_COMPATIBLE_VERSION_MESSAGE = "This license is designed for a newer version of the SDK";

    LicenseInvalidException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception, such as a JSON or Base64 error, as the cause.
     */
    LicenseInvalidException(String message, Exception exception) {
        super(message, exception);
    }

}
