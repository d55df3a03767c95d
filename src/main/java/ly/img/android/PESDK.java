package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

/**
 * Main class for configuring the PhotoEditor SDK.
 */

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class PESDK {

    /**
     * Initializes the SDK with a license given as string resource.
     *
     * @param stringKeyName string resource id
     */
    public static void initSDK(@StringRes int stringKeyName) {
        // Stores only the resource id; the license is read when authorize runs.
        ImgLySdk.setPesdkLicenseResId(stringKeyName);
    }


    /**
     * Initializes the SDK with a license given by name.
     *
     * @param stringKeyName license name
     */
    public static void initSDK(@Nullable String stringKeyName) {
        ImgLySdk.setPesdkLicenseAsset(stringKeyName);
    }

    /**
     * Use this method if you have a License File String.
     *
     * @param licenseData content of your LicenseFile
     */
    public static void initSDKWithLicenseData(@Nullable String licenseData) {
        // Raw license content is preferred over a resource id or an asset name when the license is
        // loaded.
        ImgLySdk.setPesdkLicenseData(licenseData);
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
        // Both editors share this call, so the result does not depend on which SDK class is used.
        return ImgLySdk.drawWatermark(bitmap, region, minWidth, minHeight);
    }

    /**
     * @return the resources of the application context used by the PhotoEditor SDK.
     */

    @NonNull
    public static Resources getAppResource() {
        return ImgLySdk.getResources();
    }

    /**
     * @return for PhotoEditor SDK working application context
     */
    @NonNull
    public static Context getAppContext() {
        return ImgLySdk.getContext();
    }

    /**
     * @param feature for query if the license contain the permission for the feature.s
     * @return true if the license contain the permission for the feature.
     */
    public static boolean hasFeature(Feature feature) {
        // Throws AuthorizationException when the loaded PESDK license lists no features at all.
        return ImgLySdk.hasFeature(SdkType.PESDK, feature);
    }

    /**
     * @return true if and only if every Bitmap is watermarked
     */
    public static boolean hasWatermark() {
        // Before authorization this uses the demo license, which is always watermarked.
        return ImgLySdk.hasWatermark(SdkType.PESDK);
    }

    public static Object getAppSystemService(@NonNull String name) {
        return ImgLySdk.getSystemService(name);
    }

    public static void saveEdit() {
        // Counts one edit for PESDK, unless the license grants NO_EXPORT_TRACKING.
        ImgLySdk.trackEdit(SdkType.PESDK);
    }

}
