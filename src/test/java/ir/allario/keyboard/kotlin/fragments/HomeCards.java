package ir.allario.keyboard.kotlin.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.robolectric.Robolectric;

import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.kotlin.HostActivity;

/** Test steps for the Home hub's screens: the app launched with the keyboard set up, then a card. */
public final class HomeCards {
    private HomeCards() {
    }

    /** Launches the app as the user does once the keyboard is the default: it goes on to Home. */
    public static HostActivity launch() {
        TestSupport.setKeyboard(true, true);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return activity;
    }

    /** Taps Home's card with this title. */
    public static void open(HostActivity activity, int title) {
        ViewGroup cards = activity.findViewById(R.id.home_cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.home_card_title)).getText().equals(activity.getString(title))) card.performClick();
        }
        idle();
    }

    public static HostActivity launchAndOpen(int title) {
        HostActivity activity = launch();
        open(activity, title);
        return activity;
    }

    /** Back, as the user presses it: pops the screen off Home. */
    public static void back(HostActivity activity) {
        activity.onBackPressed();
        idle();
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
