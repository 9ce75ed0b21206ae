package ir.allario.keyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Device and app values that requests to the app's server carry. */
public final class ServerHelper {
    /** The device id sent as "devid": the system's ANDROID_ID. */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The same "devid" value as getAndroidId. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
