/*
 * Tests older home screens (theme, fonts, customize, settings, shop, jomlak, backgrounds, hot
 * news) by driving their views and checking what lands in Global.sp and Global's fields. Most
 * tests need no server; only the last starts the backend, which is why stop checks for null.
 * choose clicks a grid position and confirms through the dialog that click opens.
 * assertAllRowsShow lets the screen's delayed sizing run before checking that the grid's last cell
 * fits inside it.
 */
package ir.allario.keyboard.home;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import ir.allario.keyboard.News.HotNews.HotNewsActivity;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.jomlak.Jomlak;
import ir.allario.keyboard.latin.Global;

/** The other version's screens behind latin.Home's cards. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Picks a grid row and confirms on the dialog's applying card. */
    private static void choose(AdapterView<?> grid, int position) {
        // The row is clicked with a null view and its position as id; the dialog is read without
        // running the looper, so the click must show it directly.
        grid.performItemClick(null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing is checked as well, so a choice that was saved but left the dialog up still
        // fails.
        dialog.findViewById(R.id.btn_cancell).performClick();
        assertFalse(dialog.isShowing());
    }

    /** After the screen's delayed sizing, the grid is tall enough for its last cell. */
    private static void assertAllRowsShow(GridView grid) {
        // 100 ms of looper time lets the delayed sizing run; with 12 cells, for example, the last
        // visible position must be 11 and that cell's bottom must lie within the grid's height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(grid.getCount() - 1, grid.getLastVisiblePosition());
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
    }

    @Test
    public void themeFontAndCustomizeStoreTheChoice() {
        Theme theme = Robolectric.buildActivity(Theme.class).setup().get();
        assertAllRowsShow(theme.findViewById(R.id.gridview));
        // Ctheme and a non-zero keySound are seeded so that choosing theme 5 can be seen to remove
        // Ctheme, reset keySound to 0 and store the layout as the string "5".
        Global.sp.edit().putString("Ctheme", "x").putInt("keySound", 4).commit();
        choose(theme.findViewById(R.id.gridview), 5);
        assertEquals("5", Global.sp.getString("pref_keyboard_layout_20100902", ""));
        assertFalse(Global.sp.contains("Ctheme"));
        assertEquals(0, Global.sp.getInt("keySound", -1));

        Fonts fonts = Robolectric.buildActivity(Fonts.class).setup().get();
        GridView fontGrid = fonts.findViewById(R.id.gridview);
        assertAllRowsShow(fontGrid);
        // Before any font is chosen, the first cell's checkmark must be hidden.
        assertEquals(View.GONE, fontGrid.getChildAt(0).findViewById(R.id.checkmark).getVisibility());
        choose(fonts.findViewById(R.id.gridview), 7);
        assertEquals(7, Global.sp.getInt("keyFont", -1));
        // Choosing font 7 must update both the stored int and the static Global.keyFont.
        assertEquals(7, Global.keyFont);

        Customize customize = Robolectric.buildActivity(Customize.class).setup().get();
        // The mode is written on back press, not on the radio click; mode 3 is stored as 3 while
        // the layout preference becomes "4", so radio number and layout value differ.
        customize.findViewById(R.id.radio3).performClick();
        customize.onBackPressed();
        assertEquals(3, Global.sp.getInt("keysModes", -1));
        assertEquals("4", Global.sp.getString("pref_keyboard_layout_20100902", ""));
    }

    @Test
    public void aRecycledFontCellShowsItsOwnFont() {
        GridView grid = Robolectric.buildActivity(Fonts.class).setup().get().findViewById(R.id.gridview);
        FontAdapter adapter = (FontAdapter) grid.getAdapter();
        // The view built for position 0 is passed back as convertView for position 5, and
        // assertSame compares Typeface objects, so the recycled cell must take fonts[5] rather
        // than keep font 0.
        View cell = adapter.getView(5, adapter.getView(0, null, grid), grid);
        assertSame(adapter.fonts[5], ((TextView) cell.findViewById(R.id.grid_item_label)).getTypeface());
    }

    @Test
    public void customizeKeepsTheFontSizeOnAReleaseWithoutADrag() {
        // Global.fontSize is set before the screen is built, so a release without any drag must
        // store exactly 30, not a value read from the bar's starting progress.
        Global.fontSize = 30f;
        SeekBar bar = Robolectric.buildActivity(Customize.class).setup().get().findViewById(R.id.fontSize);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30f, Global.sp.getFloat("fontSize", 0f), 0f);
    }

    @Test
    public void customizeKeepsAnUnchangedMode() {
        // Radio 1 matches the seeded mode 1, so the layout stays "7"; in the first test a change
        // to mode 3 rewrote it to "4".
        Global.sp.edit().putInt("keysModes", 1).putString("pref_keyboard_layout_20100902", "7").commit();
        Customize customize = Robolectric.buildActivity(Customize.class).setup().get();
        customize.findViewById(R.id.radio1).performClick();
        customize.onBackPressed();
        assertEquals("7", Global.sp.getString("pref_keyboard_layout_20100902", ""));
    }

    @Test
    public void settingsTogglesPersistAndTheSoundCardOpensSounds() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The current flag is read first so the test holds whichever way it starts; getBoolean
        // defaults to the old value, so an unwritten key fails the assertion.
        boolean vibrate = Global.mVibrateOn;
        ((CheckBox) settings.findViewById(R.id.vibrateOnkey)).performClick();
        assertEquals(!vibrate, Global.sp.getBoolean("vibrate_on", vibrate));
        settings.findViewById(R.id.soundSettings).performClick();
        assertEquals(Sounds.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopDecoratesTheNameAndCopiesARow() {
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        ((EditText) shop.findViewById(R.id.input)).setText("سارا");
        shop.findViewById(R.id.add).performClick();
        ListView list = shop.findViewById(R.id.list);
        assertTrue(list.getAdapter().getCount() > 1);
        // The ListView lays out its rows only after the looper runs, and getChildAt(0) would be
        // null before that.
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = list.getChildAt(0).findViewById(R.id.tex);
        assertTrue(first.getText().toString().contains("سارا"));
        list.getChildAt(0).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oldJomlakSeedsAddsAndDeletes() {
        Jomlak jomlak = Robolectric.buildActivity(Jomlak.class).setup().get();
        ListView list = jomlak.findViewById(R.id.maincontainer);
        // A fresh Jomlak screen shows 12 seeded entries.
        assertEquals(12, list.getAdapter().getCount());

        jomlak.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // OK with both fields empty adds nothing and leaves the count at 12; filling both fields
        // then adds exactly one row, giving 13.
        add.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(12, list.getAdapter().getCount());
        ((EditText) add.findViewById(R.id.macroName)).setText("سلام");
        ((EditText) add.findViewById(R.id.macroCode)).setText("سلام، وقت بخیر");
        add.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(13, list.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        // The goShop button asks for confirmation; its positive button removes the row, and
        // rebuilding the activity shows 12 again, so the removal is stored, not only dropped from
        // the adapter.
        list.getChildAt(0).findViewById(R.id.goShop).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
        jomlak = Robolectric.buildActivity(Jomlak.class).setup().get();
        assertEquals(12, ((ListView) jomlak.findViewById(R.id.maincontainer)).getAdapter().getCount());
    }

    @Test
    public void backgroundsAndHotNewsHostTheirFragments() throws Exception {
        Backgrounds backgrounds = Robolectric.buildActivity(Backgrounds.class).setup().get();
        // The backgrounds list has 26 items with no server running.
        assertEquals(26, ((RecyclerView) backgrounds.findViewById(R.id.background_recycler)).getAdapter().getItemCount());

        server = TestSupport.startBackend();
        HotNewsActivity news = Robolectric.buildActivity(HotNewsActivity.class).setup().get();
        // signIn runs GetTime's doInBackground on the test thread, so the token exchange is
        // complete before a second HotNewsActivity is built; that second screen must then load 3
        // items from the backend.
        TestSupport.signIn(news);
        news = Robolectric.buildActivity(HotNewsActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.pk_recycler);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }
}
