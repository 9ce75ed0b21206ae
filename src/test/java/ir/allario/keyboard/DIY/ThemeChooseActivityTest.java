/*
 * Robolectric tests of the saved-themes screen opened from the Home card. Before each test, a
 * backend starts and ThemeIO saves one theme with two small JPEG images, with nightMode and
 * keysModes set. The tests then choose, edit and delete rows, and check the settings, the saved
 * files and whether the screen finishes. The backend stops after each test.
 */
package ir.allario.keyboard.DIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.kotlin.DIYActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeChooseActivityTest {
    /**
     * Started in saveATheme and stopped in stop, so each test gets its own server.
     */
    private BackendServer server;
    /**
     * Kept so the tests can check whether the theme's original image files survive an edit or a
     * delete.
     */
    private File preview;
    private File background;

    @After
    public void stop() {
        server.stop();
    }

    /** One theme saved by ThemeIO as the designer saves it. */
    @Before
    public void saveATheme() throws Exception {
        server = TestSupport.startBackend();
        preview = image("\u2248tp1");
        background = image("\u2248bg1");
        Theme2 theme = new Theme2();
        theme.setName("Forest");
        theme.setPreview(preview.getPath());
        theme.setBackground(background.getPath());
        // The key background is stored as the drawable's resource id in text form. The edit test
        // expects exactly this text back.
        theme.setKeyBackground("" + R.drawable.btn_key7);
        theme.setFont("");
        theme.setSound("");
        theme.setColor("");
        theme.setOpacity("255");
        // The name given here, with .jpg added, is the value that Ctheme and the edit intent's
        // themePath later hold.
        ThemeIO.saveTheme(theme, "\u2248ct1");
        // nightMode true and keysModes 3 differ from what choosing a theme sets, so the later
        // checks for false and 1 show the choice changed them.
        Global.sp.edit().putBoolean("nightMode", true).putInt("keysModes", 3).commit();
    }

    private static File image(String name) throws Exception {
        File file = ThemeIO.getImageFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 20 by 10 ARGB bitmap written as JPEG at quality 80 puts a real image file at the
            // path ThemeIO chose.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private static ThemeChooseActivity openFromHome() {
        Intent intent = DiyTestSupport.openFromHome(R.string.diy_themes);
        // Checks that the card started ThemeChooseActivity before building the screen from that
        // same intent.
        assertEquals(ThemeChooseActivity.class.getName(), intent.getComponent().getClassName());
        ThemeChooseActivity activity = Robolectric.buildActivity(ThemeChooseActivity.class, intent).setup().get();
        // Runs the posted work so the list has its rows before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A row's part: 0 name, 1 preview, 2 delete, 3 edit. */
    private static View part(ThemeChooseActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listView);
        // Takes the first visible row, whose first child holds the parts in the index order given
        // above.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void listsTheSavedThemeAndChoosingItAppliesIt() {
        ThemeChooseActivity activity = openFromHome();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        assertEquals("Forest", ((TextView) part(activity, 0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("\u2248ct1.jpg", Global.sp.getString("Ctheme", ""));
        // nightMode was true and keysModes was 3 before the click, so false and 1 show that
        // choosing the row reset them.
        assertFalse(Global.sp.getBoolean("nightMode", true));
        assertEquals("0", Global.sp.getString("pref_keyboard_layout_20100902", ""));
        assertEquals(1, Global.sp.getInt("keysModes", 0));
        assertEquals(activity.getString(R.string.change_theme_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingSavesTheThemeAgainWithoutAPurchase() {
        ThemeChooseActivity activity = openFromHome();
        // Three rounds of opening the editor and leaving it. Before each tap the clock moves on
        // one second.
        for (int edits = 0; edits < 3; edits++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            part(activity, 3).performClick();
            Intent edit = shadowOf(activity).getNextStartedActivity();
            // The editor is told which theme to load by the same file name that Ctheme uses.
            assertEquals("\u2248ct1.jpg", edit.getStringExtra("themePath"));
            DIYActivity designer = Robolectric.buildActivity(DIYActivity.class, edit).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving the designer through its back button saves the theme again, as the checks
            // after the loop show.
            designer.findViewById(R.id.toolbar_back).performClick();
            assertTrue(designer.isFinishing());
        }
        Theme2 saved = DiyTestSupport.savedThemes().get(0);
        assertEquals("Forest", saved.getName());
        assertEquals("" + R.drawable.btn_key7, saved.getKeyBackground());
        // The first images are gone and the saved theme points at new files that exist, so each
        // save replaced the images.
        assertFalse(preview.exists() || background.exists());
        assertTrue(new File(saved.getPreview()).exists() && new File(saved.getBackground()).exists());
        // The count is still three after three edits, so the rounds left no extra files behind.
        assertEquals(3, Global.ctx.getExternalFilesDir(null).list().length);
    }

    @Test
    public void deletingAThemeKeepsTheOtherRowsChoiceAndTheLastDeleteCloses() throws Exception {
        // Loads the saved theme from its file and saves a copy named Sea, so the list has two
        // rows.
        Theme2 second = ThemeIO.loadTheme(ThemeIO.getImageFile("\u2248ct1"));
        second.setName("Sea");
        ThemeIO.saveTheme(second, "\u2248ct2");
        Global.sp.edit().putString("Ctheme", "\u2248ct1.jpg").commit();
        ThemeChooseActivity activity = openFromHome();
        // Row order isn't fixed, so the kept theme is whichever one row 0 doesn't show: if row 0
        // is Sea, deleting it leaves the first theme.
        String kept = "Sea".equals(((TextView) part(activity, 0)).getText().toString()) ? "\u2248ct1.jpg" : "\u2248ct2.jpg";
        part(activity, 2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete clears Ctheme in either row order, even when the deleted row wasn't the
        // current theme.
        assertFalse(Global.sp.contains("Ctheme"));
        ListView list = activity.findViewById(R.id.listView);
        // Position 0 of the refreshed list is now the remaining theme. A click with a null view is
        // enough to make it current.
        list.performItemClick(null, 0, 0);
        assertEquals(kept, Global.sp.getString("Ctheme", ""));

        // Runs the posted work so the list has redrawn before the second delete reads row 0's
        // parts.
        shadowOf(Looper.getMainLooper()).idle();
        part(activity, 2).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the last theme leaves ThemeIO with no saved themes, removes the first image
        // file and finishes the screen.
        assertTrue(DiyTestSupport.savedThemes().isEmpty());
        assertFalse(preview.exists());
        assertTrue(activity.isFinishing());
    }
}
