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
    static void setTitle(String name) {
        // Each of these setters overwrites a static on LicenseManager, so the last value set wins.
        LicenseManager.pesdkLicenseAsset = name;
    }

    /**
     * Sets a pesdk license from a string
     *
     * @param description String with the license
     */
    static void setDescription(String description) {
        LicenseManager.pesdkLicenseData = description;
    }

    /**
     * Sets a vesdk license by asset name
     *
     * @param name The aset name
     */
    static void setFooter(String name) {
        LicenseManager.vesdkLicenseAsset = name;
    }

    /**
     * Sets a vesdk license from a string
     *
     * @param header String with the license
     */
    static void setHeader(String header) {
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
        String image = "iVBORw0KGgoAAAANSUhEUgAAAgAAAAIACAMAAADDpiTIAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJ\n" +
                "bWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdp\n" +
                "bj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6\n" +
                "eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNi1jMTM4IDc5LjE1\n" +
                "OTgyNCwgMjAxNi8wOS8xNC0wMTowOTowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJo\n" +
                "dHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlw\n" +
                "dGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAv\n" +
                "IiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RS\n" +
                "ZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpD\n" +
                "cmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTcgKE1hY2ludG9zaCkiIHhtcE1NOklu\n" +
                "c3RhbmNlSUQ9InhtcC5paWQ6MDA4NDFGODc4N0ZCMTFFOEFCRjZEQ0E4MkRCQzYyNjIiIHhtcE1N\n" +
                "OkRvY3VtZW50SUQ9InhtcC5kaWQ6MDA4NDFGODg4N0ZCMTFFOEFCRjZEQ0E4MkRCQzYyNjIiPiA8\n" +
                "eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDowMDg0MUY4NTg3RkIx\n" +
                "MUU4QUJGNkRDQTgyREJDNjI2MiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDowMDg0MUY4Njg3\n" +
                "RkIxMUU4QUJGNkRDQTgyREJDNjI2MiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8\n" +
                "L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Ppk6b2UAAAASUExURQAAAP///8zMzDMzM2Zm\n" +
                "ZpmZmer1GSkAABunSURBVHja7F3rgt6mDlzr8v6v3O5ukqaJbQSS0GDjn+c0+9lomBkJEB8fD3tE\n" +
                "Pvbz5ocO3oPw6vgfx+aA9z56HBsBL37k+H50D8UrHz6OjYAd/42ANxvAjYC3G8BfD+0ReacB3AjY\n" +
                "BmAj4IXPcfJQVVFQaFuQSgNYiwBW2uxTbADrEMDyA4p7RaLUABYhgP8D4i5H1xrAAgT8mvzbgWIY\n" +
                "gLkI4D9VaGtAuQGYiAD5G4NbAxAEYAoCvmz/rkJAVQAmxoKvCGhrAIABSEeAXP/81oDiDDAfASx3\n" +
                "6NvFQAgDkIcA1kLh2U+HAKTMx1b4twlAyADTEMBUgLn9DAtAcDyYCo3HfroywAQEiFl2tgbgCEAY\n" +
                "Auzh34lgUQaokheRnvBvE1BjAOiuNiATw79NQE0GyB9JCOgN/zYBJQIgd/+nIybcH/5tAgoEQO/h\n" +
                "MYqAofBvDZgvANTOEAYWh1mPYwNgCQFgQ45Is8K/TcB0ARBTlaAPAY7wbxNQJgD3oevIz+3WX8+Y\n" +
                "YmtAlQDEIMAcfhI+p6WtAVUCcI8AEzWzPfyXvLQBME8A1F4ssiDA7P1Ibn5tV4PnCUBPubA9NcUa\n" +
                "fr79N9sEFArALY3flwOs4q/ceDPaGhD+aJev44Fk0Mr+ym2+2QCYIwDUSxg38iyD4T8FwK4EzHGA\n" +
                "/BGFAKP3V7ZBZ5uAUgG4n9EyXPhTtmJtA2CGA6RBR89j5k+5g562CZggADJEG395dHaGf5uAIgfY\n" +
                "rraoJRUQb/i3CUh/OkpAtoKQ9k1/5W6F2gBId4AmkqWGEZTOqp/domwTkOwA1fFvf8bHMv1NRb3t\n" +
                "AqFKAFYEGKY/yShH7fWgXAcovn/+ObMNub+Mk9Q2AakOkLwAOgK83wZAnQNk91+IEf9tApAdYCsV\n" +
                "CBD/XQoqcYAU8UdC9/XKdoHfbCs8gwAk5K9EiP82AX9NNSJhxiKATiNIEgPUF5qAX8NAGgMCiTp4\n" +
                "I3nsv13gxTwg8usBhTVg0Azvf//35eUACGACCTx6SVnsf/mqLzQB5wEbBgEHUrTJCGog9l8JALo9\n" +
                "QxVD2xQYoqjpf/7tGwBOIuDgo9eS2ttpu0CDzvYRgUaHSdOm//kffx0ALDJL5iJLNAHcAtRfttu1\n" +
                "QHPBzSgGGt96gbOm/3aBvdWWthhwRvcdyWvtuAHQu+7awACl9F7RvKY+2wX2L7rdYCCFAD6MXWY2\n" +
                "ACYB4AYDlDRROU0EZBeDx9oqnmIgiwDMjYZCoPWyNICP4cdy5D6KUTVJBLYLdADgz/oAZ3n1a6LS\n" +
                "hL+7ATAqBZrZf5OTROD1LlAO9/OjIpNKAGki8HoA0BHwfElBKgF8jJ4232nADAB80UAuAWSJwOvT\n" +
                "gCgA5BXrGmql4QCglwOAhKJQoTPAKuED8B86fnvkt+f3//15ScDn97MQHAEMNh0acYGi9P1YtO/7\n" +
                "UZUl8XAtgcxKWATgPnM8QwO/0SDLYIFvx9OJgfghoPjf0TQD9BMJqwHgj25c42KgU17X9UMBNGcG\n" +
                "wjJ1II4aJZ7zvqO/xHFm14oDQBhYd0UOYCAnm4o5dzg7+L/DAAsDHZXQXgzwLM3q9IFTaH/6uGRk\n" +
                "wT4M0DzO6vixoPzWQwEfCwOgBwNpFXXHr5VH/wEA+DDe0ZD3naOHT4uZH3OpabASbiBSmQlaw+8J\n" +
                "RPThLMD4UkgLAzz1pVuvDRN+tIuJXIuhd5yauqTae/wIJ/xwFoCd3H05tDz5rW9GFin8cJsN2B26\n" +
                "cxpIxrnYKQAr/HD7zSTgDaXA6lopgMHC/0gAaMFnim1sFS38cLuNAhokcInQWXRH4KY/3n7DgE3R\n" +
                "FQpgoQD2Tf9f+3z+t//r/4+IdmwdgtxxHAAAquE5akwvGY770HaeH4jQFhoYHgC9weOie9hPA+yY\n" +
                "/t+r9THx+cLCKRDgNhwHAKAK5nRDsNIZ+5yNGitcSeMHgFbBXK5toHbEXvM26axwHYEfAFQGc7rg\n" +
                "HnPuTzK9XsmPA0DhV8q5DbTRf+bMv34/OAvgPxdV+JV8utamtujXMJQ+DwCVXzmY6CuX4ZMXAIC6\n" +
                "ASCFb1+t+68DQO1XDnS4mze2uoAFcG8HKDY6ghv+Re6kcwOg9isZN/yLXEjl3g9S3GGnQwNmG/A1\n" +
                "bqPxAqC6vYZZA+ZvxaQNACAKEISRRWw+5QVA+X0LBJT4N7mJnweA8iZ7Ajn9V0kCHwAAhpz+H8tc\n" +
                "TC7hAKD6gUYY9VVuJXYCAKDHnmKew1pEARIAoABTDWDxbYWVwBwACBAA6kR3kSTQDQCpFzqGPIar\n" +
                "i1gAbwQB7t1UyBMYtIgF8AKgvtc+Qx7AWEYB4gGAkgUK2rCC3kKxOgAEswvHMgqwPAAwT+CuowCr\n" +
                "A0AxjOCuo4DFAYAx47+QAiwOAELk/6UUYG0ABDYOf2cV6MO9HFwLAALtwLGQAiwNAFQCWEkBVgYA\n" +
                "AxaAllOAlQGgmA5wLQVYGACwBLCUAngX9AsBQKgEsJQCrAsAVAe4mAJ493TVLQejpoBFXROrAFC2\n" +
                "IWQpAgBWAO+23qotYbAO8LxtzQfw41NxLgIAbAq4mgIsCgBcAlhNARIAIEWjjEEADGpNJwJgwufi\n" +
                "OsDFigABmXxJIQA2BTzdogZtAd2ZfAUAzveBQYymLKcArUz+99sRQAAA7ADXs4CnmP3tGgz6+woN\n" +
                "+r5CI4ZAnpUCrlcE+BhrtvnzYo1/cTC/FMjA93DoakWAz/tfD9cznwGAHeDHsZACfM7ejquOelox\n" +
                "vzUFXMYCfoX+SHto+iRDGWV8C3h1k9E6AAB2gOAW8Cv2x5Rn9r3xKD4L1gJOjH02AGgxAqhXAD6/\n" +
                "2zv1yUM9sgO8UCcpfLvJE3/CjEROAT+gGlUmG/0iAEATgMD0Kq1g/SkhgXaA9x1L50GAEW5MT4oJ\n" +
                "cgrYbFo9AwJVmj+JAhYmgAkQqOf9dF+GnALa1tT00byfTQHQDtB4hWXKtVVQUz9xYkKngOZF9WAI\n" +
                "MGT0U6T5CQTwDQFeg/h/bglSVZHPPUKnm4Sun1c5wL5dNUFuUJOCLtcbAH/SDkt7K4FOmGIwS21a\n" +
                "YZI1NvByG/SBaiNvAsi1AhwTehVmnw7RBB9IjyKAICtA3tAzx8xS1mwKwHaAg1PRbQWkatbPV2jk\n" +
                "fWAOMZbpwPua9utVaYGPAvm02KkDhBD7CRyN7QDP4WnN0V06YL85O39fSmadDtsB8tXbMaXrAFVP\n" +
                "/CkUwNAO8DwI329ng4BDB7Q98bl0HAidXBIJoAMCEjs3ZrH+JKGWZQnADoFhEiCM4GemgoydAkr7\n" +
                "q00Q0Lifr7owK4kCsFPAJgF8h8li1sZGCokdU7h6xRTwhPYsENCoFyCo2aAJfxM7BTzHvOaQAD+c\n" +
                "AlZ0gBeQZ00hAUJySPHTldZzgNfwNLjBfhKAooBwwX4QAVitgEa8RJlHCk4FV3SADXhqeE1AoLKk\n" +
                "2KRdF3SALXgarID6x7xskoRyNjgBjDqetg70kQBUJhjq2lbcBybj/3QU5Qw1TQKX7lbcB2aEZzsf\n" +
                "0GUpIE63sVNA8sGzqQMdMoDVmyZMuBWaADRl3g7+McKngKMOSBPNbt9XchgJCNZUiaFu6BSQYzZ2\n" +
                "aJQXxKKAEPO2YjeI/iFvkoA+hwJo/t+YrHJDIy4xMoDllwNm74r9wMboqUkCsiAF+PUbeR+YBJ+F\n" +
                "lAAZ4IdRAPI+MA4/Dd0iAYsMKBYFOBkc2QFyxjm/VjrAq1GAMxUEdoCccxi+RQLyKgoAPgp0GSj3\n" +
                "26nTCCxBATSDPkriH3EAhnxGAIwCODilgSCAy/jHoFNdCECjgOFU8GKdleufy3wtyp6IywgsQQHq\n" +
                "nQeQD6dTjGX0GMw6DzI5rxd/ySZOYzjBKGDQy9Fy8dcJ88YEADQKGMrmZLn4R4/w3bZhHqAPAaMA\n" +
                "ehgBxM8wHfYaa1CAPIsABCf+eBTQvaazoAOMvhhOPVBDo4DuVd0FU8CvL2KM+ONRQO/x2WPVJ6ot\n" +
                "izP+eMsofT6QjuPdEFC31VCwgnCXD5Rj6ccPAfLXGuAooGdJgI7j1RAIiD/edvoOCtBj/cdjB0Pi\n" +
                "f2G80Sjg7IX4eMQzCgEOir+lcyHmkoAeD3mkNP4XA46fCvLxmGeg3RsHrjXBbaixpYJ0POhRros/\n" +
                "3pY6kw+U41lPwDmo4bgtmQqef720n3N+kZyn455WLYs/3rZ6AwWMZ6+T4W6/q9d3ut/F23AHa5q2\n" +
                "xPPG0ysfZgw43t+p27qED9QYzqqAu/VGqKL4412y0KAAX+JSkvbYaKAtA5QR/+VSQWfeUpT2mGiA\n" +
                "R8s/zg9Yygd64VoGd0sHeBlL/70AFjQRuNkd5hfxOrizp+mnRNeT29oCeVDIb+Mr0x4e7veXGn9f\n" +
                "J9OpPjAieqWL4E0IaK/9D8GuFs6KLp6O4O/iygcPHO7Pjv8qIsAxlbzqtKcBAe2x/1HAFTQROJ/q\n" +
                "QTlc+QrY/cFe7fiPw2CLJgIdK/4cxS/1LucMAXLMiP/VgIO1D4wCKUDl41YH1DYOofe+womAdR0t\n" +
                "vNSEQAJqiv8E1S0UAckSgEapCcMJSFv+o00LnAhQGgF8oLSX1XsEyDEx/ldvUycCnEcAMCtgcvdl\n" +
                "k+N/NeXq1gRy7s9FSQWbKKcjP/03vYwAU0B4qWn+Rw7tcJapU67MBkjmOMCcixtAAM99F7CbJYNe\n" +
                "DGczZO8xJ+LZpKugFMAJ4/4BjwAteBWBpADN+OOKjgAtGfEqG8CZSgi0GVKr7V9rxMtsgGZOBaDN\n" +
                "kAoS/8s3ITgKoKw/XqN3VGz/miNeZQRl+k6oIqwbEECV411mBClxMJAoIPaW+Iy8S6AogBP/eI3l\n" +
                "5XL5b1kRBqIAyhz0Irnj6tFvkhDSzJBMxDMU2VXbv3J7pJM9QF3OI6jyXzwwaRRAaI63MAlXhDrk\n" +
                "ZKsmaEi/hKRU/TAIAmhiJbCWArjGfnFKP6PsYeE0AsBb/aAS2OEgIMMHMiDVXcNS5/8k0tBkpIKK\n" +
                "mPNWpKbdfXcVZlQyaQ9tHxTBxH9OVcKUCmr4MANvhtWZcMNDQHQqaNC9MgqQeSJwb/8FSSGDU0HY\n" +
                "lHeqCHBjmgsQQcamgibhqzsWN2nM22ePBGh+RKaCtsQX7lgcT4y/NP+b2UYgMhU0Oh+09gg0L/5s\n" +
                "4UqIA/WZlS+0HjmhI25tPaE42UCYDzSnPnA9cubEX+1+SespgGO5D1sEdH78GwggqaYAiplcinZ7\n" +
                "Tmrrvj5lV5SqUIwPvEgn0LqmZ/Zv7e08pyiFwYhU8BJFaF3T01r33ZX/LmLZ7HDL61DAZZzhbs+h\n" +
                "HB94G//hytkkCPh5+uYvrHGXsibGXz3OeY4QuK3azR+Ao4CM+5yGL54w5E4zMoLUG0PgLtCa1RjF\n" +
                "BHVL+YyESyiAfN8v4aWmVLhLSfytW0ezzYCPpxsyv+hdyiHx59Hhm00DHqvWRM+CF6nGlECNDs5a\n" +
                "RE3FgMMbN+P7aB8YsbRrP0GQh4Fxnjb8S7RUMNCWSMyyZ8cmUkp6hn/MwB2rXaQaEv++z5OhfaS4\n" +
                "T9aAg/nAyM1d+qT4Sx7nZvpALoz/aIdjyIfyOBch7THkf2MO9zE6wOm5d1LaI6Xxf4wOaHruneUD\n" +
                "qTj+tuuwVyQApDbSd5wkxfF/BAQ0vNQ0zwdSefwfAIHs3BuBAm4ce4SsLQ0BmbQGk5QKOsATaWvW\n" +
                "hQAl597ZqaBAxP9zuBZNCjk394agAHUt/z67LqDTlmGzKEBh4v8x2GkClQBW2R3Gw/Gfe9R8LQeI\n" +
                "uSQgA++jARsA/Lnmcg5wpVSQxyelvDv+7e9HSwX7KaCRn+mrDQANglpWooBppzovf4cAnmETrMtT\n" +
                "QNOaSeKbFXumADe3BgWMF4K/xiGCBHhaqhHHTjwObMaigDEvExokQo6/axov0TPCUQyK+R5Fjr9P\n" +
                "yJ9BAS0j4DzSycj679VxtFSQxl6ntYdTw2kJJf7eCKL5QBl9nQYCHAmhQsffzeH6DAow9HiJFQDC\n" +
                "iL9/bxfaQaFhCmgu1gySwHiZpS4FnMshKBTQPsyhYSOMEv8QBacFKIBd0XKQACMngEEenh9DAYY1\n" +
                "e40YYRQDGMXeYD7QQwFtGeirCQi0AYwib7RUkFxf1SYBdo4MigGIs29gB4XE91kcd1uWQhuAwAQO\n" +
                "TOi8b9Pcxm80g4wtAIHSDZYKipeQ2vs3TXgiaAEIVW6sJQF2f1lbBmh0iQlFAGJjBuYD1f9pAZ1/\n" +
                "CVoAgllb8Smg89sMTV6UJ44waAq4EAVkdHqSKR57AQJAwzuHvIyBBK6tgEILQMKExVoSoJiXMZDA\n" +
                "hRVgbAeYAE8sCpCg0pSl3ZuaLxHSBxMAmumlqA+0NHdQ4whjO0BCRFUoBYx9oYUE/rIC+i4HCGd7\n" +
                "+PzUH0eO1x0EPB1r1ksBwSjg3+BT9L4+6oSArucAI/Sp3gfeBN83B03dHX5BgN+WAkKkgq3g+77S\n" +
                "1unrBwT0bSlgufdlIdMBfM9n2ro8fUJgRQIIClJBKvg58e3dFzh86pxAQN+XAtb4QLZO/Cg9ctwC\n" +
                "8NRVQNskgYh9SByGu/3BEED2GlX6Ghj3cf6cakcy86SngOkME3JDmjP0YeUOWpgAJmj01fCQMo9H\n" +
                "XvyhD6x30LIEMMGl3zXEo08UcE/gP+d8bIc1zeM5fAKYUqprb6omEvkMLp/H/N/5/jnhKaW1XtAF\n" +
                "7n0d4J92FGicAv6GgqllXVTwIy9r7YHAqwgA9bYsCr+13ewGUQhg2jZFekH0e9wgyirAtPV6rMbo\n" +
                "lHlTuwUC2ASQgk56+tTvgsCjukGE+8BVp74dAigEMHW3hr4l+AYIQBNAVoWK3xP8JgT4hQRQB4CK\n" +
                "4N9DAKQKPHvDJtUYvtLZJgRMALO3bNP8ic+QLEvvJICJpQCqnvj3qAd+tVRw8stif/XNIAQwf8M+\n" +
                "vyv2lzIrwASg838yKPQCF/tLzDMsNLPfjRIi37edBIFmH3EpSBgAnKv9uKFHt4Alp3blbDT4azf3\n" +
                "IBDAAYBrAWvOa/Ed53xt+1I9u8VS9Wu3mCwHAFwLWNO5g32CyMsBAFYBis5ssw90jLuqZudZDAtY\n" +
                "tUJB7wKAohJAWSv3cADoagRAqC82ZzKFA4CQASCoFrCudxv5KJHWAgCqBSxsV6dvAgCsAhQ27ZE3\n" +
                "AQBVASrbdvGbAECYBFDauO9NAEAtApS27nwTAATTAtZ27nSWcpYCAKgC1LbvfhEAQBWguHGrs5an\n" +
                "C60GgZaBi6/weBEAMBWgunPzewDAkEWA+t7tPhVfaEcIpgLU397wGgBAKgDA5Q1vAQCkAiDcW/0W\n" +
                "ACBWgQRgX63TBK4DAEAFEIST6m8BAKACXPVn+dgAeIUCEEavGmcpeBkAoCnAZfvK2W/lXA1cBQBo\n" +
                "CiAwJ6vkHQAAUwDF6Van7wCAIinAXffi6W9F7wAAAa0EC9ThWueC/iIAYCAFUKiOtd6THYsAAEcB\n" +
                "ms3rdQPgyQrQbstG5S8kzqkFCACUJNB0d8Xc8fMGcA0AgCSBtq6Mc5FJrwAARBnQenXN1Ddzn+6l\n" +
                "FQBwNvTTFcDemp/XBgDgtnCAJLDnEkuphaU+DwDlSWDfNbYz383N4EsAoDgJ7L7FmBfixhUAUKsA\n" +
                "AzfZz0OnuPlnBQBIHcuyDHXb5HW4cQUAlCWBpmtrqdIG+tOjRQEgM6Jvmvxc2bYmQBwXAECBBWBj\n" +
                "9A/i872BkyggID1aAACTLYA5+D/jXHiFkd8CrNAncGIS2BP87+n/+ZTZwABuXKFT6BQL8NlWvbO/\n" +
                "vt4Q8ZxpFKAACwCAL641oa9+9+yP/NfdCv0Xq8j9G/Ia3LhAs2hp3nDzfb1RDxz4+yaF4Us1/hho\n" +
                "qqGAiF0SC9wX0BOi/12I8eP5N9I/nv+uzjicD0kbo1yhAN2/+jAATHrU8o4Vd4X0/yj+lkCGCz+x\n" +
                "TaakQBvleQAQtPCfjnHFqnBI53T8HWEEzv5lFHBOjequBG8A3IWfu3LV6Rbwm6Ie1SqYVwj/VTik\n" +
                "aGBINgDitf+eXKdfGSKet10IAIps/ZovqoXSaMMAPAAInfuLKEBssOX+t6atAGOmSqb6QIp5e/i1\n" +
                "IF4k+le1gCwfyEHfAL8WJLW2j/3vmiMCGoRj+KUACVi5GQp+XzZ9Q8sEQoznH7REd4CBvRrzg39N\n" +
                "AVJPANcYWOm2gO+NG9lAEM8Wk/OXQ3JGf+aGtA4AfgeC5gGB4wMTb6sljOAWuzn4DyD83NQTCQZJ\n" +
                "oOZwEYgray4MgL/BIPrfhqDWjiH93CnEEj5djxk+UOKczkMAcAGJkye7DiYzRCDQ7h5PBUDZWhjl\n" +
                "i0BubURfDgCvCeYEb2kgAO060ZJngjYALnwgJRMAfww1MjjWywLT7ZQkgCp0Yt3gK4IG3gWAjMWw\n" +
                "5Iuk9P6Ps24A+ABAOSGKEoH25kN2ScG7koCcPJgz7bVp76EDAxsAARwoef7avPt41A5sAESIoKbJ\n" +
                "a8/m4yEM6MsAICkTlbNmV+/xg34MyMsAkLQpMutKUeqPWScGeAMgRAUpZX4N7jvtwcDbAJCzHHbd\n" +
                "W5bjYWX6k9a84G0eMMcFStIA+zaef26o2gCw2GrvcpAmueyAoydNMXgfAML3hEiazdaQiN2LgbwO\n" +
                "AMEu0FCK5zoC+PmXromANwBcAJBEn0WhinLhCN4HgEgXyJlOO+Hc0QkINgAco6Cp5VbKKdz+HwTv\n" +
                "84BxLjD5VilNPHPyubv+vQCIMQGd+zA44C1jPfunMaTXLQVdDS0H0EgsAuacO+UXWoAIEzCw/YIi\n" +
                "APbKcE0BQBe1ju3C6yPbXbWb6wJ7hnZ0E6a6f2MTAIALNLA/uVOBWYeOtwb0Ti5L+PnDjYBZbQc2\n" +
                "ADrX2MlG9OxMBeY1HnnpM3YBt8n7yW2SSDacbQcIaAJM4f/VjkU8ySBtB4hXCtLOgq+OpwKyHSCc\n" +
                "CTAVfv7fjYlGEXBhIHbQkgGgzvD/2VyaR9eFaDtArFKQreyr1pnciqVsB1jkAtkRfmJzKBsImNBv\n" +
                "ZD92E2Bc9JFO48hbAAABIKPhv75boB8BWwBgTID5ZI10G7rrgtAWABQTYF7xlZGU7nJO0y4BQJgA\n" +
                "c/h14IKWGwRsAYCoBJjDb6nsS8fuAN5ndwBMgNjv5hn9oSsEbAGoNQFHT/jt81KtCNDtAKsTQXtb\n" +
                "hZ4Le40I2AJQDoAjI/x3P6VbAKBMQKD360fAFgAAExDo/Yy/JQ08bgEA0wCSYLTJ7X+wBQALADQ8\n" +
                "IaWBANoCgG8CSFJ+Ta4NwBYAIBNAkoU32QKArwEkiYxzUX3aawDJj84M/0f/mcJtAEA0gGQ64rYA\n" +
                "TAEATQ1/JwK2AECYAIo14roFYKlEkLgAczsDRDEByjWsswUAQQNIefpv7oNgMIkgSQnqtgHA0ABK\n" +
                "FWBD8rEzwEoN0Ozp10TANgB1GkAygX1bCNgCUKUBOmno7xGwM8CJAKAJvr8TAdsAlJgA5TLkbQNQ\n" +
                "+Mg85TciYBuA2SaAtGTMeXcCwMgDykb8FAHbALy7CrENwLsRsOP/cgRsA/g+C7IN4EbANoAbAdsA\n" +
                "bARs+L/2kW0ANwK2AXz1w4+L/z8CDADebzi4XHs84QAAAABJRU5ErkJggg==\n";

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
    static String getPackageName2() {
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
    static Object getSystemService2(@NonNull String name) {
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
    static boolean hasTool(SdkType type) {
        // Returns LicenseManager's hasWatermark result for the type.
        return LicenseManager.getInstance().hasWatermark(type);
    }

    /**
     * Track Data to count edits for licence.
     *
     * @param type    Type to track.
     */
    static void addTool(SdkType type) {
        // Each call is passed to LicenseManager's edit tracking for the given type.
        LicenseManager.getInstance().trackEdit(type);
    }

    /**
     * Stores a string resource id for the pesdk license. A later call overwrites it.
     */
    static void setTitleRes(@StringRes int stringId) {
        LicenseManager.pesdkLicenseResId = stringId;
    }
    /**
     * Stores a string resource id for the vesdk license. A later call overwrites it.
     */
    static void setSubtitleRes(@StringRes int stringId) {
        LicenseManager.vesdkLicenseResId = stringId;
    }
}
