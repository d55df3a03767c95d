package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

/**
 * Main class for configuring the VideoEditor SDK.
 */

public class VESDK {

    /**
     * Initializes the SDK with a license given as string resource.
     *
     * @param stringKeyName string resource id
     */
    public static void initSDK(@StringRes int stringKeyName) {
        // Stores only the resource id; the VESDK license is read when authorize runs.
        ImgLySdk.setVesdkLicenseResId(stringKeyName);
    }

    /**
     * Initializes the SDK with a license given by name.
     *
     * @param stringKeyName license name
     */
    public static void initSDK(@Nullable String stringKeyName) {
        ImgLySdk.setVesdkLicenseAsset(stringKeyName);
    }

    /**
     * Checks the given bitmap for the current edit.
     *
     * @param bitmap    source bitmap
     * @param region    bounded area for the watermark
     * @param minWidth  minimum width for the bitmap
     * @param minHeight minimum height for the bitmap
     * @return the checked bitmap
     */
    public static Bitmap checkFitting(Bitmap bitmap, RectF region, float minWidth, float minHeight) {
        // Same call as PESDK.checkFitting; no VESDK-specific handling happens here.
        return ImgLySdk.drawWatermark(bitmap, region, minWidth, minHeight);
    }

    /**
     * Use this method if you have a License File String.
     *
     * @param licenseData content of your LicenseFile
     */
    public static void initSDKWithLicenseData(@Nullable String licenseData) {
        // Raw license content is preferred over a resource id or an asset name when the VESDK
        // license is loaded.
        ImgLySdk.setVesdkLicenseData(licenseData);
    }

    /**
     * @return the resources of the application context used by the VideoEditor SDK.
     */
    @NonNull
    public static Resources getAppResource() {
        return ImgLySdk.getResources();
    }

    /**
     * @return for VideoEditor SDK working application context
     */
    @NonNull
    public static Context getAppContext() {
        return ImgLySdk.getContext();
    }

    /**
     * Ask the license if it contains the wanted Feature
     *
     * @param feature A Feature
     * @return true if the license contain the Feature
     */
    public static boolean hasFeature(Feature feature) {
        // Throws AuthorizationException when the loaded VESDK license lists no features at all.
        return ImgLySdk.hasFeature(SdkType.VESDK, feature);
    }

    /**
     * @return true if and only if every Video is watermarked
     */
    public static boolean hasWatermark() {
        // Before authorization this uses the demo VESDK license, which is always watermarked.
        return ImgLySdk.hasWatermark(SdkType.VESDK);
    }

    /**
     * @param name the SystemService name
     * @return the SystemService
     */
    public static Object getAppSystemService(@NonNull String name) {
        return ImgLySdk.getSystemService(name);
    }

    public static void saveEdit() {
        // Counts one edit for VESDK, unless the license grants NO_EXPORT_TRACKING.
        ImgLySdk.trackEdit(SdkType.VESDK);
    }

}
