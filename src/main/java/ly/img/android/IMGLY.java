/*
 * Exposes static entry points that forward to ImgLySdk: initSDK stores the application context,
 * authorize runs the SDK initialization, and the getters return that context, its resources and
 * named system services.
 */
package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

@SuppressWarnings({"unused"})
public class IMGLY {

    public static void initSDK(Context context) {
        ImgLySdk.setApplicationContext(context);
    }

    public static void authorize() {
        ImgLySdk.init();
    }

    @NonNull
    public static Resources getAppResource() {
        return ImgLySdk.getResources();
    }

    @NonNull
    public static Context getAppContext() {
        return ImgLySdk.getContext();
    }

    public static Object getAppSystemService(@NonNull String name) {
        return ImgLySdk.getSystemService(name);
    }

}
