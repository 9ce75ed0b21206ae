package ir.allario.keyboard.DIY;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.robolectric.Robolectric;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.kotlin.HostActivity;

/** Steps shared by the theme tests: the Home cards, taps on grids and views, the saved themes. */
public final class DiyTestSupport {
    private DiyTestSupport() {
    }

    /** From the start (Home, signed in), taps the card with the given title; returns what it starts. */
    public static Intent openFromHome(int title) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class, new Intent("widget")).setup().get();
        TestSupport.signIn(host);
        ViewGroup cards = host.findViewById(R.id.home_cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.home_card_title)).getText().equals(host.getString(title))) card.performClick();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger tap at the middle of a view, given to its parent (so a RecyclerView sees its row tapped). */
    public static void tap(View parent, View child) {
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at a position of a grid once it shows its rows. */
    public static void tapRow(RecyclerView grid, int position) {
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > position);
        tap(grid, grid.getChildAt(position));
    }

    /** "promotionApps" as the slider reply stores it: the apps of the stand-in's promotion. */
    public static void storePromotionApps(BackendServer server) throws Exception {
        JSONArray apps;
        try (InputStream in = BackendServer.class.getResourceAsStream("data/promotion.json")) {
            apps = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("apps");
        }
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("imageUrl", server.base() + "/files/" + app.getString("imageUrl"));
        }
        Global.sp.edit().putString("promotionApps", apps.toString()).commit();
    }

    /** Installs (or with false removes) a promoted app. */
    public static void install(String packageName, boolean installed) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (!installed) {
            packages.removePackage(packageName);
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages.installPackage(info);
    }

    /** This device's use count of a type, as the server's /keyboard/trial replies it. */
    public static int trialCount(BackendServer server, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "/keyboard/trial").openConnection();
        connection.setDoOutput(true);
        String form = "devid=" + ServerHelper.getAndroidId(RuntimeEnvironment.getApplication()) + "&token=" + Global.sp.getString("token", "");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt(type);
    }

    /** The theme files ThemeIO has saved. */
    public static List<Theme2> savedThemes() {
        List<Theme2> themes = new ArrayList<>();
        for (File file : ThemeIO.listThemeFiles()) themes.add(ThemeIO.loadTheme(file));
        return themes;
    }
}
