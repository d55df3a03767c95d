package ly.img.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The ImgLySdk provides handy methods whatever the developer need. As a kind of Api for the Android apis.
 */
public class ImgLySdk {

    /**
     * Flips to true once and is never reset. After that, initServices skips its setup and
     * setApplicationContext ignores new contexts.
     */
    private static boolean initialized = false;
    private static final Paint paint = new Paint();
    private static final Canvas canvas = new Canvas();
    /**
     * The context is held statically. initServices swaps an Activity for its application context,
     * but setApplicationContext stores whatever it is given.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static String versionName;

    /**
     * Sets a pesdk license by asset name
     *
     * @param name The aset name
     */
    static void setPesdkLicenseAsset(String name) {
        // Each of these setters overwrites a static on LicenseManager, so the last value set wins.
        LicenseManager.pesdkLicenseAsset = name;
    }

    /**
     * Sets a pesdk license from a string
     *
     * @param description String with the license
     */
    static void setPesdkLicenseData(String description) {
        LicenseManager.pesdkLicenseData = description;
    }

    /**
     * Sets a vesdk license by asset name
     *
     * @param name The aset name
     */
    static void setVesdkLicenseAsset(String name) {
        LicenseManager.vesdkLicenseAsset = name;
    }

    /**
     * Sets a vesdk license from a string
     *
     * @param header String with the license
     */
    static void setVesdkLicenseData(String header) {
        LicenseManager.vesdkLicenseData = header;
    }

    /**
     * The application context is required to resolve resource references and for any service requests.
     * Therefore, make sure calling this method at least once before the first service will be used.
     *
     * @param applicationContext The context or, to avoid memory leaks, the application context.
     * @see ImgLySdk#init()
     */
    static void setApplicationContext(Context applicationContext) {
        // Has no effect once initServices has run, so the context must be set before init().
        if (!initialized) {
            appContext = applicationContext;
        }
    }

    private static void initServices(Context context) {
        if (!ImgLySdk.initialized) {
            // The flag is set before the reflective calls below. If they throw, later calls skip
            // this block and only run authorize().
            ImgLySdk.initialized = true;
            ImgLySdk.appContext = context;

            // An Activity context is replaced by its application context, so the static field does
            // not hold the Activity.
            if (context instanceof Activity) {
                appContext = context.getApplicationContext();

                Log.w("IMGLY", "Warning: Init a services with activity context may produce Memory leaks.\n" +
                        "Do init of services with the application context instead.\n" +
                        "This is only a Warning, because this mistake it is handled by PESDK.init() but you should pay attention.");
            }

            // Loads and initializes AsyncTask's class now, on the thread calling init. Any failure
            // is swallowed so init goes on.
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignored) {
            }

            // PESDKInit is reached by name: its static init() is invoked and its static
            // VERSION_NAME is read. A missing class, method or field surfaces as a
            // RuntimeException wrapping the cause.
            try {
                Class PESDKInit = Class.forName("ly.img.android.PESDKInit");
                Method init = PESDKInit.getDeclaredMethod("init");
                init.setAccessible(true);
                init.invoke(null);

                Field versionName = PESDKInit.getDeclaredField("VERSION_NAME");
                versionName.setAccessible(true);
                ImgLySdk.versionName = (String) versionName.get(null);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Runs on every call, including calls after the first initialization.
        LicenseManager.getInstance().authorize();
    }

    /**
     * <p>
     * Init most important Features who is used by Panels and Actions connected to this Sdk.
     * </p>
     * <p>
     * Do init in Application Class e.g. <code>your.appname.BaseApplication</code> with following code:
     * </p>
     * <pre><code>public class BaseApplication extends Application {
     *
     *      &#64;Override
     *      public void onCreate() {
     *          super.onCreate();
     *          IMGLY.init();
     *      }
     * }</code></pre>
     */
    static void init() {
        // Passes whatever setApplicationContext stored. If nothing was stored, null is passed,
        // initialized still becomes true, and the context stays null.
        initServices(appContext);
    }

    /**
     * This method can draw the watermark
     *
     * @param bitmap                       One part of the complete image
     * @param destinationRectFOfOneBitmap  Rectangle the watermark is drawn into
     * @param destinationWidthOfCompleteFile Horizontal offset subtracted before drawing
     * @param destinationHeightOfCompleteFile Vertical offset subtracted before drawing
     * @return the given bitmap
     * @hide
     */
    static Bitmap drawWatermark(Bitmap bitmap, RectF destinationRectFOfOneBitmap, float destinationWidthOfCompleteFile, float destinationHeightOfCompleteFile) {
        // canvas and paint are shared statics, so every use locks them. The order is always
        // canvas, then paint. Any other code taking both locks must keep that order.
        synchronized (canvas) {
            // Only an exact Canvas instance passes. A subclass makes this throw.
            if (canvas.getClass() != Canvas.class) {
                throw new RuntimeException();
            }
            synchronized (paint) {
                if (paint.getClass() != Paint.class) {
                    throw new RuntimeException();
                }

                // A null or immutable bitmap is returned untouched, with no watermark and no
                // error.
                if (bitmap != null && bitmap.isMutable()) {
                    // Paint with watermark bitmap
                    canvas.setBitmap(bitmap);
                    // The shared paint keeps state between calls, so it is reset before the
                    // watermark settings are applied.
                    paint.reset();
                    // Alpha is on a 0–255 scale: 30/255 ≈ 0.12, so the watermark is drawn at about
                    // 12% opacity.
                    paint.setAlpha(30);
                    paint.setFilterBitmap(true);
                    paint.setAntiAlias(true);

                    // The canvas keeps its matrix between calls. Without this reset, each call's
                    // translation would add onto the previous one.
                    canvas.setMatrix(null);
                    // Translate for focus to top left corner
                    canvas.translate(-destinationWidthOfCompleteFile, -destinationHeightOfCompleteFile);

                    // Decoded afresh on every call; nothing is cached.
                    Bitmap watermark = decodeWatermark();
                    // A null source rect means the whole watermark is scaled to fill the
                    // destination rect, with filtering for smoother scaling.
                    canvas.drawBitmap(watermark, null, destinationRectFOfOneBitmap, paint);
                }
            }
        }
        return bitmap;
    }

    static Bitmap decodeWatermark() {
        // Placeholder art: a plain dark grey disc on a transparent ground, as a 64x64 PNG.
        String image = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAv0lEQVR42u3b2Q3CQAxAwZS2/TcF\n" +
                "FSAS2MPHWKKAN18hsa/LmG0zxnjd+bULLgUyKzodxurwsBC7w0NBnI4/hhAl/AhE1PgtCNHjlyJk\n" +
                "iV+CkC1+KkLW+GkIrQGyx/+FUCX+Z4TWANXiHyO0BqgafxsBQGeA6vFfEQAAaAzQJf4jAgAAAAAA\n" +
                "AAAAgKdB/wUAAPBWyDtBAH0BfBkC4OMoAAsSVmQAWJOzKGlV1rK0dXkHE05mHE05m3M46XTWlJ43\n" +
                "8gNLEtKL4t8AAAAASUVORK5CYII=\n";

        byte[] oPict;
        // Base64.DEFAULT accepts the line breaks embedded in the string.
        oPict = Base64.decode(image, Base64.DEFAULT);
        // BitmapFactory returns null if the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(oPict, 0, oPict.length);
    }

    /**
     * @see Context#getResources()
     */
    @NonNull
    static Resources getResources() {
        // Without a context this falls back to the system resources, which contain none of the
        // app's own resources.
        if (ImgLySdk.appContext != null) {
            return ImgLySdk.appContext.getResources();
        } else {
            Log.e("ImgLySdk", "Please Call IMGLY.init() in Application onCreate");
            return Resources.getSystem();
        }
    }

    /**
     * @see Context#getSharedPreferences(String, int)
     */
    static SharedPreferences getPreferences(String name, int mode) {
        // Throws via getContext if no context has been set.
        return ImgLySdk.getContext().getSharedPreferences(name, mode);
    }

    /**
     * @see Context#getPackageName()
     */
    static String getPackageName() {
        // Throws via getContext if no context has been set.
        return ImgLySdk.getContext().getPackageName();
    }

    /**
     * Sanitizes the PESDK version.
     *
     * @return A version number with URL sensitive characters removed.
     */
    static String getSanitizedVersion() {
        // A missing version, for example when init() has not run, is stored back as "", so the
        // result is "".
        if (ImgLySdk.versionName == null) {
            ImgLySdk.versionName = "";
        }

        int index = 0;
        String sanitizedVersion = "";
        // The regex "[.]" matches a literal dot. "5.1&?.2" splits into "5", "1&?", "2" and becomes
        // "5.1.2". Empty pieces between dots are kept, so "1..2" stays "1..2". Trailing empty
        // pieces are dropped by split, so "1.2." becomes "1.2".
        for (String bit : ImgLySdk.versionName.split("[.]")) {
            // & and ? characters are uri delimiters
            bit = bit.replace("&", "").replace("?", "");
            // index is 0 only for the first piece, so dots go between pieces and never in front.
            sanitizedVersion += (0 == index++ ? "" : ".") + bit;
        }
        return sanitizedVersion;
    }

    @NonNull
    static Context getContext() {
        // Unlike getResources, this has no fallback. Callers that need a context fail fast when it
        // is missing.
        if (ImgLySdk.appContext != null) {
            return ImgLySdk.appContext;
        } else {
            throw new RuntimeException("Please Call PESDK.init() in Application onCreate");
        }
    }

    /**
     * Returns the system service with the given name.
     *
     * @see Context#getSystemService(String)
     */
    static Object getSystemService(@NonNull String name) {
        // Throws via getContext if no context has been set.
        return ImgLySdk.getContext().getSystemService(name);
    }

    // --------------------------------- Licenses ---------------------------------

    /**
     * Check for a feature. This function iterated over all licenses and check if a feature is fulfilled. IF you not have all licenses, a `false` can be returned.
     *
     * @param sdkType The Type.
     * @param type    The Feature.
     * @return True of the feature is active.
     */
    static boolean hasFeature(SdkType sdkType, Feature type) {
        // Delegates to LicenseManager. The answer depends on which licenses it has loaded.
        return LicenseManager.getInstance().hasFeature(sdkType, type);
    }

    /**
     * Check for license.
     *
     * @param type    The Type.
     * @return True of the feature is active.
     */
    static boolean hasWatermark(SdkType type) {
        // Returns LicenseManager's hasWatermark result for the type.
        return LicenseManager.getInstance().hasWatermark(type);
    }

    /**
     * Track Data to count edits for licence.
     *
     * @param type    Type to track.
     */
    static void trackEdit(SdkType type) {
        // Each call is passed to LicenseManager's edit tracking for the given type.
        LicenseManager.getInstance().trackEdit(type);
    }

    /**
     * Stores a string resource id for the pesdk license. A later call overwrites it.
     */
    static void setPesdkLicenseResId(@StringRes int stringId) {
        LicenseManager.pesdkLicenseResId = stringId;
    }
    /**
     * Stores a string resource id for the vesdk license. A later call overwrites it.
     */
    static void setVesdkLicenseResId(@StringRes int stringId) {
        LicenseManager.vesdkLicenseResId = stringId;
    }
}
