/*
 * Tests the Sounds screen reached as a user reaches it: HomeCards.launchAndOpen opens the settings
 * card, a click on the sound card starts an intent, and that intent builds Sounds. In the first
 * test ShadowMediaPlayer's create listener collects every player's shadow, and the media info
 * provider gives every source the same info so playback can start without real audio. The tests
 * check the Global.sp keys and Global fields written for a chosen key sound, an imported song and
 * the rhythm switch, and what a cancelled import leaves.
 */
package ir.allario.keyboard.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.kotlin.fragments.HomeCards;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    /** Home, Settings, then the sound card: the Sounds screen it starts. */
    private static Sounds openFromSettings() {
        HostActivity host = HomeCards.launchAndOpen(R.string.home_settings);
        host.findViewById(R.id.settings_sound).performClick();
        Sounds sounds = Robolectric.buildActivity(Sounds.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // 100 ms of looper time lets the screen's posted and delayed setup run before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return sounds;
    }

    @Test
    public void listsTheKeySoundsPlaysOneAndChoosesIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are kept in creation order, so players.get(0) is the first player created after
        // the listener is set.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(100, 0) gives a duration of 100 ms and no preparation delay, so a prepare
        // followed by start reaches the STARTED state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // CthemeS is seeded so the test can see that choosing a sound removes it.
        Global.sp.edit().putString("CthemeS", "x").commit();
        Sounds sounds = openFromSettings();
        GridView grid = sounds.findViewById(R.id.gridview);
        // All 11 key sounds are laid out as grid children at the default screen size.
        assertEquals(11, grid.getChildCount());
        assertEquals("چوب", ((TextView) grid.getChildAt(2).findViewById(R.id.grid_item_label)).getText().toString());

        grid.getChildAt(2).findViewById(R.id.playbutton).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Clicking position 2 opens a dialog whose btn_cancell button applies the sound: keySound
        // becomes 2 in both Global.sp and Global.keySound, CthemeS is removed, the dialog closes
        // and a toast is shown.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_cancell).performClick();
        assertEquals(2, Global.sp.getInt("keySound", -1));
        assertEquals(2, Global.keySound);
        assertFalse(Global.sp.contains("CthemeS"));
        assertFalse(dialog.isShowing());
        assertEquals("تغییر صدای کیبورد با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsAPickedSoundAndTheSwitchTurnsTheRhythmOff() {
        Sounds sounds = openFromSettings();
        sounds.findViewById(R.id.rhythm_button).performClick();
        // The rhythm button starts a pick for result from the media store's audio; receiveResult
        // delivers the chosen file back to the activity.
        Intent pick = shadowOf(sounds).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri song = Uri.parse("file:///sdcard/Music/my_song.mp3");
        shadowOf(sounds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));

        // mupath keeps the full URI, while muname and the shown title take its last segment,
        // my_song.mp3.
        assertEquals(song.toString(), Global.sp.getString("mupath", null));
        assertEquals("my_song.mp3", Global.sp.getString("muname", null));
        assertTrue(Global.sp.getBoolean("rhythmOn", false));
        assertEquals("my_song.mp3", ((TextView) sounds.findViewById(R.id.music_title)).getText().toString());
        Switch rhythm = sounds.findViewById(R.id.rhythm_switch);
        assertTrue(rhythm.isChecked());
        rhythm.performClick();
        // Turning the switch off removes rhythmOn entirely rather than writing false, so contains
        // must be false.
        assertFalse(Global.sp.contains("rhythmOn"));
    }

    @Test
    public void aCancelledImportKeepsTheMusicAsItWas() {
        Sounds sounds = openFromSettings();
        sounds.findViewById(R.id.rhythm_button).performClick();
        Intent pick = shadowOf(sounds).getNextStartedActivityForResult().intent;
        // A cancelled result comes with null data, so the result handling must not read the
        // intent; no key is written, the switch stays off and the title shows rhythm_none.
        shadowOf(sounds).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(Global.sp.contains("muname") || Global.sp.contains("rhythmOn"));
        assertFalse(((Switch) sounds.findViewById(R.id.rhythm_switch)).isChecked());
        assertEquals(sounds.getString(R.string.rhythm_none), ((TextView) sounds.findViewById(R.id.music_title)).getText().toString());
    }
}
