/*
 * Flips each settings toggle once and switches the emoji radio from male to female. It then checks
 * both the stored preferences and the Global fields read elsewhere. Finally it reopens the screen
 * and checks that the controls show the saved state.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Night mode starts off and turns on; the other eight start on and turn off, and their keys
     * are listed below in the same order.
     */
    private static final int[] FLIPPED = {R.id.settings_nightmode_checkbox, R.id.settings_vibrate_checkbox,
            R.id.settings_keysound_checkbox, R.id.settings_keypreview_checkbox, R.id.settings_fcapital_checkbox,
            R.id.settings_candidates_checkbox, R.id.settings_shift_checkbox, R.id.settings_emoji_checkbox,
            R.id.settings_suggestion_checkbox};

    @Test
    public void eachToggleFlipsAndPersistsItsFlag() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_settings);
        assertTrue(((CompoundButton) activity.findViewById(R.id.settings_emoji_radio_male)).isChecked());
        for (int id : FLIPPED) activity.findViewById(id).performClick();
        activity.findViewById(R.id.settings_emoji_radio_female).performClick();

        assertTrue(Global.sp.getBoolean("nightMode", false) && Global.nightMode);
        for (String key : new String[]{"vibrate_on", "sound_on", "popup_on", "auto_cap", "tools_bar", "second_word",
                "emoji_sound", "suggestion_panel", "emoji_male"}) {
            // Each read defaults to true, so a key that was never written fails too; the key is
            // passed as the message to name the failing one.
            assertFalse(key, Global.sp.getBoolean(key, true));
        }
        assertTrue(Global.sp.getBoolean("emoji_female", false));
        // The in-memory Global flags must change at once, not only the stored values.
        assertFalse(Global.mVibrateOn || Global.mSoundOn || Global.mPopupOn || Global.mAutoCap || Global.mToolsBar || Global.showSecondWord);

        HomeCards.back(activity);
        HomeCards.open(activity, R.string.home_settings);
        assertTrue(((CompoundButton) activity.findViewById(R.id.settings_nightmode_checkbox)).isChecked());
        // After reopening, the controls must reflect the stored values: night mode checked, the
        // others unchecked, and female selected.
        for (int id : FLIPPED) if (id != R.id.settings_nightmode_checkbox) assertFalse(((CompoundButton) activity.findViewById(id)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.settings_emoji_radio_female)).isChecked());
    }
}
