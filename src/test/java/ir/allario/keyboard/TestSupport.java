package ir.allario.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import ir.allario.keyboard.latin.Global;

/** Shared steps of the tests: the backend stand-in, the server settings, the input method state. */
public final class TestSupport {
    public static final String IME = "com.DRATENO.keyboard/ir.allario.keyboard.latin.LatinIME";

    private TestSupport() {
    }

    /** Starts the backend stand-in and points the app's server settings at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer();
        pointServerAt(server.base());
        return server;
    }

    public static void pointServerAt(String base) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Global.sp.edit().putString("buM", base).putString("buT", base).commit();
    }

    /** Runs the day's token exchange as the app's start does, and waits for it. */
    public static void signIn(Activity activity) {
        new GetTime(activity).doInBackground();
    }

    /** This keyboard enabled, and chosen as the default input method when asDefault. */
    public static void setKeyboard(boolean enabled, boolean asDefault) {
        Context context = RuntimeEnvironment.getApplication();
        List<InputMethodInfo> list = enabled
                ? Collections.singletonList(new InputMethodInfo("com.DRATENO.keyboard", "ir.allario.keyboard.latin.LatinIME", "Keyboard", null))
                : Collections.emptyList();
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(list);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, asDefault ? IME : "com.other/.Ime");
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
