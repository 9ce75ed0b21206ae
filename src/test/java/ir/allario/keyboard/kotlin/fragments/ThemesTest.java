/*
 * Seeds a custom background, night mode and key sound, then opens the theme screen and picks the
 * third thumbnail from its two-column grid of 16. Confirming the dialog must store the theme index
 * and reset each seeded custom value. It must also set keysModes to 1, raise Global.layoutchanged
 * and show a success toast.
 */
package ir.allario.keyboard.kotlin.fragments;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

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
public class ThemesTest {
    @Test
    public void thumbnailsShowInAGridAndChoosingOneStoresTheThemeAndDropsTheCustomOne() {
        // commit writes these values synchronously before the screen opens, so each one can be
        // seen cleared or reset below.
        Global.sp.edit().putString("Ctheme", "≈ct1.jpg").putBoolean("selectBg", true).putInt("keyboardBg", 7)
                .putBoolean("nightMode", true).putInt("keySound", 4).commit();
        // Cleared first, so a true value at the end can only come from the theme choice.
        Global.layoutchanged = false;
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_theme);
        RecyclerView grid = activity.findViewById(R.id.theme_recycler);
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Waits until the thumbnail at position 2, itself an ImageView, has a drawable before
        // clicking it.
        waitUntil(() -> ((ImageView) HomeCards.row(grid, 2)).getDrawable() != null);

        HomeCards.row(grid, 2).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_theme), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Position 2 maps to theme "2", stored under the layout key and mirrored in
        // Global.themeInt.
        assertEquals("2", Global.sp.getString("pref_keyboard_layout_20100902", null));
        assertEquals("2", Global.themeInt);
        // Each read uses a default opposite to the expected value, so a missing or unchanged key
        // fails: the custom image key is removed, the flags are false, background and sound are 0
        // and keysModes is 1.
        assertFalse(Global.sp.contains("Ctheme"));
        assertFalse(Global.sp.getBoolean("selectBg", true) || Global.sp.getBoolean("nightMode", true));
        assertEquals(0, Global.sp.getInt("keyboardBg", -1));
        assertEquals(0, Global.sp.getInt("keySound", -1));
        assertEquals(1, Global.sp.getInt("keysModes", -1));
        assertTrue(Global.layoutchanged);
        assertEquals(activity.getString(R.string.change_theme_successful), ShadowToast.getTextOfLatestToast());
    }
}
