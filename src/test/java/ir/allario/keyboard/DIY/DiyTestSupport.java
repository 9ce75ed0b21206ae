package ir.allario.keyboard.DIY;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.allario.keyboard.TestSupport;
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

    /** The theme files ThemeIO has saved. */
    public static List<Theme2> savedThemes() {
        List<Theme2> themes = new ArrayList<>();
        for (File file : ThemeIO.listThemeFiles()) themes.add(ThemeIO.loadTheme(file));
        return themes;
    }
}
