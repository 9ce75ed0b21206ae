/*
 * Tests the customization card. The chosen key mode is only shown on screen and is written to
 * preferences when the user goes back. The font size is written as soon as the seek bar is
 * released. Progress 12 pairs with size 30 in both directions, which the first two tests check.
 * Tapping the mode that is already saved changes nothing.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {
    @Test
    public void choosingAKeyModeIsSavedOnLeavingAndTheFontSizeOnRelease() {
        // Seeded so that its removal on leaving can be observed.
        Global.sp.edit().putString("Ctheme", "≈ct1.jpg").commit();
        // Reset so that only this screen can set it to true.
        Global.layoutchanged = false;
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_customize);
        // With no keysModes saved, the standard mode starts selected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customization_standard_selected).getVisibility());

        activity.findViewById(R.id.customization_cheetah).performClick();
        // Only one selected marker is visible at a time.
        assertEquals(View.GONE, activity.findViewById(R.id.customization_standard_selected).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customization_cheetah_selected).getVisibility());
        SeekBar seekBar = activity.findViewById(R.id.customization_fontsize_seekbar);
        seekBar.setProgress(12);
        // The listener is called by hand because setProgress alone does not fire
        // onStopTrackingTouch, where the size is applied and saved.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 12 becomes size 30, shown in the label and applied to the sample text.
        assertEquals("30", ((TextView) activity.findViewById(R.id.customization_fontsize_text)).getText().toString());
        assertEquals(30f, ((TextView) activity.findViewById(R.id.customization_sample_text)).getTextSize(), 0f);
        assertEquals(30f, Global.sp.getFloat("fontSize", 0f), 0f);
        // The mode choice is not yet written while the screen is open.
        assertFalse(Global.sp.contains("keysModes"));

        // Going back is what commits the choice.
        HomeCards.back(activity);
        // Cheetah is stored as mode 3 together with keyboard layout "4".
        assertEquals(3, Global.sp.getInt("keysModes", -1));
        assertEquals(3, Global.keysModes);
        assertEquals("4", Global.sp.getString("pref_keyboard_layout_20100902", null));
        // Switching modes removes the Ctheme entry and flags the layout as changed.
        assertFalse(Global.sp.contains("Ctheme"));
        assertTrue(Global.layoutchanged);
    }

    @Test
    public void theBarStartsAtTheSavedSizeAndAReleaseWithoutADragKeepsIt() {
        // The bar's starting position comes from Global.fontSize, not from preferences.
        Global.fontSize = 30f;
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_customize);
        SeekBar seekBar = activity.findViewById(R.id.customization_fontsize_seekbar);
        assertEquals(12, seekBar.getProgress());
        // Releasing without a drag still writes the size, and it stays 30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30f, Global.sp.getFloat("fontSize", 0f), 0f);
    }

    @Test
    public void tappingTheSavedModeWritesNothingOnLeaving() {
        // Mode 2 is the special mode, saved with layout "7", so the values that must survive are
        // known.
        Global.sp.edit().putInt("keysModes", 2).putString("pref_keyboard_layout_20100902", "7").putString("Ctheme", "≈ct1.jpg").commit();
        Global.keysModes = 2;
        Global.layoutchanged = false;
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_customize);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customization_special_selected).getVisibility());
        // Tapping the mode that is already selected does not count as a change.
        activity.findViewById(R.id.customization_special).performClick();
        HomeCards.back(activity);
        // The layout, Ctheme and the changed flag all stay as they were.
        assertEquals("7", Global.sp.getString("pref_keyboard_layout_20100902", null));
        assertTrue(Global.sp.contains("Ctheme"));
        assertFalse(Global.layoutchanged);
    }
}
