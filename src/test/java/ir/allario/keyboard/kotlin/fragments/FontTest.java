/*
 * Opens the font card and checks its list of 16 fonts, each row previewing the keyboard's name in
 * its own typeface. It then taps row 3, confirms the MaterialDialog with its positive button, and
 * checks that index 3 is stored in preferences and in Global. It also checks that the same
 * typeface object is set as Global.mKeyTextStyle.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    @Test
    public void theSixteenFontsShowAndChoosingOneStoresItAsTheKeyFont() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_font);
        // The Font screen sits at index 1 of the fragment list, above Home, and is cast so its
        // typefaces can be compared.
        Font screen = (Font) activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = activity.findViewById(R.id.font_recycler);
        assertEquals(16, list.getAdapter().getItemCount());
        TextView sample = HomeCards.row(list, 3).findViewById(R.id.text);
        assertEquals(activity.getString(R.string.english_ime_name), sample.getText().toString());
        // assertSame requires the row to use the screen's own Typeface instance, not an equal
        // copy.
        assertSame(screen.getFonts().get(3), sample.getTypeface());

        HomeCards.row(list, 3).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_font), dialog.getContentView().getText().toString());
        // The choice is only applied after the positive button is clicked.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The stored value is the row's position.
        assertEquals(3, Global.sp.getInt("keyFont", -1));
        assertEquals(3, Global.keyFont);
        // The keys use the screen's same Typeface instance, so preview and keyboard cannot differ.
        assertSame(screen.getFonts().get(3), Global.mKeyTextStyle);
        assertEquals(activity.getString(R.string.change_font_successful), ShadowToast.getTextOfLatestToast());
    }
}
