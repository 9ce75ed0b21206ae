/*
 * Checks the screen that wraps a typed name in decorative text styles. Each accepted name rebuilds
 * a list of styled rows, where row 0 is the name between FRAME_OPEN and FRAME_CLOSE. Before any
 * input, the app name fills the list. A row can be copied to the clipboard or shared through a
 * chooser, and both are checked against the row's shown text.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.allario.keyboard.kotlin.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTextMakerTest {
    /**
     * The two frame strings are compared exactly as they stand against the first row's output.
     */
    private static final String FRAME_OPEN = "\u2554\u2550\u2550\u2550\u2550\u2550 \u0ccb\u10e6 ";
    private static final String FRAME_CLOSE = " \u10e6\u0ccb \u2550\u2550\u2550\u2550\u2550\u2557";

    private static String text(RecyclerView list, int position) {
        return ((TextView) HomeCards.row(list, position).findViewById(R.id.profilemaker_row_text)).getText().toString();
    }

    private static void make(HostActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.profile_InputText)).setText(name);
        activity.findViewById(R.id.profile_button).performClick();
        HomeCards.idle();
    }

    @Test
    public void aNameIsDecoratedAndARowCopiedAndShared() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_profile);
        RecyclerView list = activity.findViewById(R.id.profile_recycler);
        // Before any input, the list is built from english_ime_name.
        assertEquals(FRAME_OPEN + activity.getString(R.string.english_ime_name) + FRAME_CLOSE, text(list, 0));
        make(activity, "Sara");
        list = activity.findViewById(R.id.profile_recycler);
        // One name yields 21 styled rows.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(FRAME_OPEN + "Sara" + FRAME_CLOSE, text(list, 0));
        // The input field is cleared after a name is accepted.
        assertEquals("", ((EditText) activity.findViewById(R.id.profile_InputText)).getText().toString());

        HomeCards.row(list, 1).findViewById(R.id.profilemaker_row_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the row's shown text, and a success toast follows.
        assertEquals(text(list, 1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());

        HomeCards.row(list, 1).findViewById(R.id.profilemaker_row_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT, which carries the row's text
        // as text/plain.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(list, 1), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBlankNameKeepsTheList() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_profile);
        make(activity, "Sara");
        // Whitespace-only input is ignored: the "Sara" rows stay and the field keeps its spaces,
        // unlike an accepted name, which clears it.
        make(activity, "   ");
        RecyclerView list = activity.findViewById(R.id.profile_recycler);
        assertTrue(text(list, 0).contains(" Sara "));
        assertEquals("   ", ((EditText) activity.findViewById(R.id.profile_InputText)).getText().toString());
    }
}
