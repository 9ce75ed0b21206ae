package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for Fabric's CommonUtils (Fabric is not served): hideKeyboard, the one member the app calls. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
