/*
 * Entry point that starts a permission request from an Activity. After the inputs are checked, the
 * callback is registered in PermissionRegistry under the request code. If that code was not
 * already registered, a PermissionDialogFragment is added whose null texts are replaced by
 * built-in defaults. For a code already registered, the callback is registered again and no second
 * fragment is added.
 */
package ir.tapsell.sdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

@SuppressLint("NewApi")
public class PermissionRequester {

    /**
     * Returns without registering anything if the activity is missing, finishing or destroyed, or
     * if permissions or requestCode is null, so the callback is never called in those cases.
     */
    public static void show(Activity activity, String[] permissions, Integer requestCode, String title, String positive, String negative, String message, String settings, PermissionCallback callback) {
        if (activity == null || permissions == null || requestCode == null || activity.isFinishing() || activity.isDestroyed())
            return;

        if (!PermissionRegistry.getInstance().isRegistered(requestCode)) {
            PermissionRegistry.getInstance().register(requestCode, callback);
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Each null text argument is replaced by a built-in default string before the fragment
            // is created.
            PermissionDialogFragment dialogFragment = PermissionDialogFragment.newInstance(permissions, requestCode,
                    title == null ? "\u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0634\u0646\u0627\u0633\u0647 \u0648 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0628\u0627\u0634\u062f" : title,
                    positive == null ? "\u0628\u0627\u0634\u0647" : positive,
                    negative == null ? "\u0628\u06cc\u062e\u06cc\u0627\u0644" : negative,
                    message == null ? "\u062c\u0647\u062a \u0646\u0645\u0627\u06cc\u0634 \u062a\u0628\u0644\u06cc\u063a\u0627\u062a \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0634\u0646\u0627\u0633\u0647 \u0648 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0641\u0639\u0627\u0644 \u0628\u0627\u0634\u062f. \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u0628\u0627\u06cc\u062f \u0628\u0647 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062f\u0631 \u06af\u0648\u0634\u06cc \u062e\u0648\u062f \u0628\u0631\u0648\u06cc\u062f." : message,
                    settings == null ? "\u0628\u0631\u0648 \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a" : settings);


            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Added without a container view, under a fixed tag.
            fragmentTransaction.add(dialogFragment, "TapsellPermissionFragment");
            // Allowing state loss keeps the commit from throwing after the activity has saved its
            // state, though the fragment may then be lost.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // The request code is already registered, so the new callback is only passed to the
            // registry and the dialog already in progress handles the result.
            PermissionRegistry.getInstance().register(requestCode, callback);
        }
    }
}
