package ly.img.android;

/**
 * Build information of the SDK, reached by name from {@link ImgLySdk} when the SDK is authorized.
 */
final class PESDKInit {

    /**
     * Version of this library, the same as the version in pom.xml. Licenses compare their
     * minimum_sdk_version with it, and edit reports send it.
     */
    static final String VERSION_NAME = "1.0.0";

    /**
     * Called once on the first authorization.
     */
    static void init() {
    }
}
