package ir.allario.keyboard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

/** Small helpers shared by the screens. */
public final class AppUtils {
    private AppUtils() {
    }

    /** dp to pixels with the system display metrics, so no Context is needed. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Sets the app's text font on a label; the other style names below are the same job. */
    public static void applyFont(Context context, TextView view) {
        view.setTypeface(ResourcesCompat.getFont(context, R.font.font_family));
    }

    public static void applyTypeface(Context context, TextView view) {
        applyFont(context, view);
    }

    public static void applyNumberStyle(Context context, TextView view) {
        applyFont(context, view);
    }

    public static void styleTextView(Context context, TextView view) {
        applyFont(context, view);
    }

    public static void applyTextStyle(Context context, TextView view) {
        applyFont(context, view);
    }

    public static void styleText(Context context, TextView view) {
        applyFont(context, view);
    }

    public static void styleRowText(Context context, TextView view) {
        applyFont(context, view);
    }

    /** Row views: the font goes on the ones that show text. */
    public static void applyRowStyle(Context context, View view) {
        if (view instanceof TextView) applyFont(context, (TextView) view);
    }

    /** Opens this app's rating page in the store (Cafe Bazaar), or its web page without the store app. */
    public static void rateApp(Activity activity) {
        Intent rate = new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + activity.getPackageName()))
                .setPackage("com.farsitel.bazaar");
        try {
            activity.startActivity(rate);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/" + activity.getPackageName())));
        }
    }

    public static void rateUs(Activity activity) {
        rateApp(activity);
    }
}
