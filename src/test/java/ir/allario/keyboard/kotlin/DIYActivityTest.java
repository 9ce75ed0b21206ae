/*
 * Tests the theme designer at a fixed 360x640 dp screen. Its pages are fragments, grid finds a
 * page's RecyclerView through the fragment manager, and key reaches a Button in the preview
 * keyboard. The toolbar back button is the save path. Once Store.pay has run it opens a name
 * dialog; without payment it leads to BuyActivity or PromotionActivity, depending on which stored
 * promotion apps are installed. Some tests run their own HttpServer to hold replies until the
 * designer is destroyed or to cut a download short. Store is reset and any started backend stopped
 * after each test.
 */
package ir.allario.keyboard.kotlin;

import static ir.allario.keyboard.DIY.DiyTestSupport.tap;
import static ir.allario.keyboard.DIY.DiyTestSupport.tapRow;
import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import backend.BackendServer;
import ir.allario.keyboard.DIY.DiyTestSupport;
import ir.allario.keyboard.DIY.Font;
import ir.allario.keyboard.DIY.KeyBackground;
import ir.allario.keyboard.DIY.Sound;
import ir.allario.keyboard.DIY.KeyboardView;
import ir.allario.keyboard.DIY.Theme2;
import ir.allario.keyboard.DIY.ThemeIO;
import ir.allario.keyboard.Promotion.PromotionActivity;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.support.BuyActivity;
import ir.allario.keyboard.util.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DIYActivityTest {
    private BackendServer server;

    @After
    public void stop() {
        Store.reset();
        if (server != null) server.stop();
    }

    /** The designer as the Home card opens it (a new theme), with billing set up. */
    private DIYActivity openDesigner() {
        // The intent's target class and its empty extras are checked before building, so a change
        // in how Home starts the designer fails here first.
        Intent intent = DiyTestSupport.openFromHome(R.string.diy);
        assertEquals(DIYActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
        DIYActivity activity = Robolectric.buildActivity(DIYActivity.class, intent).setup().get();
        // Running the posted work lets the designer's pages exist before the test taps them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MaterialDialog saveDialog(DIYActivity activity) {
        activity.findViewById(R.id.toolbar_back).performClick();
        // The save dialog can appear only after looper work, so the looper runs until the latest
        // dialog is a MaterialDialog; an earlier dialog of another type is not accepted.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static Button key(DIYActivity activity) {
        // The preview's second child is a row whose first child holds the Button at index 0; a
        // change to the preview's layout breaks every test that uses key.
        return (Button) ((ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mykeyboard)).getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void eachChoiceShowsInThePreviewAndAPaidSaveWritesTheTheme() throws Exception {
        server = TestSupport.startBackend();
        Store.pay("Theme");
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The lambda cannot assign a local, so the shadow goes into a one-element array; each new
        // player replaces the one before.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        DIYActivity activity = openDesigner();
        KeyboardView preview = activity.findViewById(R.id.mykeyboard);

        // Background page (shown first): an image picked from the gallery.
        pickBackground(activity);
        assertTrue(preview.getBackground() instanceof BitmapDrawable);

        // Key background page, with its opacity.
        activity.findViewById(R.id.diy_keybgText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(grid(activity, KeyBackground.class), 2);
        // getCreatedFromResId shows which drawable resource the key's background was built from;
        // row 2 must give theme03_btn_key.
        assertEquals(R.drawable.theme03_btn_key, shadowOf(key(activity).getBackground()).getCreatedFromResId());
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(100);
        // A progress of 100 gives an alpha of exactly 100, so the bar's value is applied as alpha
        // without scaling to 255.
        assertEquals(100, key(activity).getBackground().getAlpha());

        // Font page: a font from the server, and the key text colour.
        activity.findViewById(R.id.diy_fontText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorseekbar).getVisibility());
        tapRow(grid(activity, Font.class), 0);
        // The font is downloaded from the server, so the test waits until the key's typeface
        // family ends with the saved file name, which has a .jpg suffix added.
        waitUntil(() -> key(activity).getTypeface() != null && shadowOf(key(activity).getTypeface()).getFontDescription().getFamilyName().endsWith("mono-oblique.ttf.jpg"));
        View colors = activity.findViewById(R.id.colorseekbar);
        tap((View) colors.getParent(), colors);
        int color = key(activity).getCurrentTextColor();
        // -1 is opaque white as an ARGB int, so the tap on the colour bar must give the key text
        // another colour.
        assertTrue(color != -1);

        // Sound page: a key sound from the server, played by a key of the preview.
        activity.findViewById(R.id.diy_soundText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(grid(activity, Sound.class), 1);
        waitUntil(() -> player[0] != null);
        File sound = new File(activity.getExternalFilesDir(null), "knock.wav.jpg");
        assertTrue(sound.length() > 0);
        // The downloaded sound file gets its own media info so that the key's player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
        key(activity).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        MaterialDialog dialog = saveDialog(activity);
        ((EditText) ((ViewGroup) dialog.getCustomView()).getChildAt(0)).setText("Sunset");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        Theme2 theme = DiyTestSupport.savedThemes().get(0);
        assertEquals("Sunset", theme.getName());
        // The saved theme stores the key background as the resource id's decimal string, the
        // opacity as "100" and the colour as its int in decimal.
        assertEquals("" + R.drawable.theme03_btn_key, theme.getKeyBackground());
        assertEquals("100", theme.getOpacity());
        assertEquals("" + color, theme.getColor());
        assertTrue(theme.getFont().endsWith("mono-oblique.ttf.jpg") && theme.getSound().equals(sound.getPath()));
        assertTrue(new File(theme.getBackground()).length() > 0 && new File(theme.getPreview()).length() > 0);
        // The save reports a theme trial to the backend off the main thread, so the count is
        // polled until it reaches 1.
        waitUntil(() -> trials(server, "theme") == 1);
    }

    private static int trials(BackendServer server, String type) {
        // The checked exception is wrapped so trials can be called inside a BooleanSupplier
        // lambda.
        try {
            return DiyTestSupport.trialCount(server, type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks a background image on the background page. */
    private static void pickBackground(DIYActivity activity) {
        activity.findViewById(R.id.diy_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 PNG is registered at a content URI so the content resolver returns its bytes;
        // the looper then runs so the picked image is decoded and applied.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyNameThenAMissingBackgroundThenAMissingKeyBackgroundAreRefused() throws Exception {
        server = TestSupport.startBackend();
        Store.pay("Theme");
        DIYActivity activity = openDesigner();
        MaterialDialog dialog = saveDialog(activity);
        // Checks run in order: a name of only spaces is refused like an empty one, then a missing
        // background, then a missing key background, each with its own toast, while the dialog
        // stays open and nothing is saved.
        EditText name = (EditText) ((ViewGroup) dialog.getCustomView()).getChildAt(0);
        name.setText("  ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.themename), ShadowToast.getTextOfLatestToast());
        name.setText("Sea");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.theme_bg), ShadowToast.getTextOfLatestToast());
        pickBackground(activity);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.theme_key), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && !activity.isFinishing() && DiyTestSupport.savedThemes().isEmpty());
    }

    @Test
    public void unpaidWithoutPromotionGoesToBuyWhosePurchaseEndsUnpaid() throws Exception {
        server = TestSupport.startBackend();
        DIYActivity activity = openDesigner();
        // Without payment and without stored promotion apps, back goes to BuyActivity for Theme;
        // BuyActivity then finishes at once with no toast and no theme saved.
        activity.findViewById(R.id.toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("Theme", buy.getStringExtra("sku"));
        BuyActivity buying = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buying.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(DiyTestSupport.savedThemes().isEmpty());
    }

    @Test
    public void unpaidWithPromotionOpensItUntilTheAppsAreInstalledAndAfterTheyAreRemoved() throws Exception {
        server = TestSupport.startBackend();
        // With promotion apps stored and none installed, back opens PromotionActivity with the
        // noPromotion toast; with both installed it offers the save dialog titled theme_your;
        // after one app is removed, the deletedPromotion toast is shown once and noPromotion on
        // the next press.
        DiyTestSupport.storePromotionApps(server);
        DIYActivity activity = openDesigner();
        assertPromotionOpens(activity, R.string.noPromotion);

        DiyTestSupport.install("com.example.calculator", true);
        DiyTestSupport.install("com.example.notes", true);
        MaterialDialog dialog = saveDialog(activity);
        assertEquals(activity.getString(R.string.theme_your), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        DiyTestSupport.install("com.example.notes", false);
        assertPromotionOpens(activity, R.string.deletedPromotion);
        assertPromotionOpens(activity, R.string.noPromotion);
    }

    private static void assertPromotionOpens(DIYActivity activity, int toast) {
        activity.findViewById(R.id.toolbar_back).performClick();
        // The start comes after a server check, so the test waits with peek, which leaves the
        // intent in place for getNextStartedActivity to take.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent promotion = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("Theme", promotion.getStringExtra("what"));
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidWithPromotionAndTheServerDownOnlySaysSo() throws Exception {
        server = TestSupport.startBackend();
        DiyTestSupport.storePromotionApps(server);
        DIYActivity activity = openDesigner();
        // The server is stopped only after the designer has opened, so back can only report
        // NotConnectToInternet and must start no activity.
        server.stop();
        activity.findViewById(R.id.toolbar_back).performClick();
        String offline = activity.getString(R.string.NotConnectToInternet);
        waitUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedFontDownloadDropsItsProgressAndLeavesThePreview() throws Exception {
        server = TestSupport.startBackend();
        DIYActivity activity = openDesigner();
        activity.findViewById(R.id.diy_fontText).performClick();
        RecyclerView fonts = grid(activity, Font.class);
        // The two font rows must arrive before the server stops; the tap then hits a download that
        // fails, and twenty rounds of 50 ms let the failure reach the main looper.
        waitUntil(() -> fonts.getChildCount() == 2);
        Typeface before = key(activity).getTypeface();
        server.stop();
        tapRow(fonts, 0);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, fonts.getChildAt(0).findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, fonts.getChildAt(0).findViewById(R.id.checkmark).getVisibility());
        // After the failure the row's progress is hidden, its checkmark is shown, the preview
        // keeps the same Typeface object and no partial file is left.
        assertSame(before, key(activity).getTypeface());
        assertTrue(!new File(activity.getExternalFilesDir(null), "mono-oblique.ttf.jpg").exists());
    }

    @Test
    public void repliesThatComeAfterTheDesignerIsLeftAreTakenWithoutACrash() throws Exception {
        // Each run holds one page's list and the other page's download: first the sounds list with
        // font file f, then the fonts list with sound file s.
        leaveWhileHeld("/keyboard/sounds", Font.class, "f");
        leaveWhileHeld("/keyboard/fonts", Sound.class, "s");
    }

    /** Leaves the designer while a server holds one page's list and a download tapped on the other page; then both arrive. */
    private static void leaveWhileHeld(String list, Class<?> tapped, String file) throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // base has no scheme; host adds a slash and is used as every base URL in the reply, so
        // items resolve to paths on this server.
        String base = "127.0.0.1:" + slow.getAddress().getPort(), host = base + "/";
        // Every path gets this same JSON, so the downloaded file holds these bytes and its length
        // must equal reply.length.
        byte[] reply = new JSONObject().put("base_url", host).put("cover_url", host).put("sounds_url", host).put("pics_url", host)
                .put("items", new JSONArray().put(new JSONObject().put("font", "f").put("cover", "c").put("sound", "s").put("pic", "p")))
                .toString().getBytes();
        slow.createContext("/", exchange -> {
            try {
                // The pattern, for example "/keyboard/sounds|/f", blocks only the held list and
                // the tapped download until the latch opens; all other requests answer at once, so
                // the tapped page's list loads and its row can be tapped. The handler may throw
                // only IOException, so an interrupt is wrapped in one.
                if (exchange.getRequestURI().getPath().matches(list + "|/" + file)) left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        // A cached thread pool lets other requests be served while handlers wait on the latch.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        TestSupport.pointServerAt("http://" + base);
        ActivityController<DIYActivity> designer = Robolectric.buildActivity(DIYActivity.class).setup();
        // held is the page other than the tapped one, whose list request is the one being held.
        RecyclerView held = grid(designer.get(), tapped == Font.class ? Sound.class : Font.class);
        tapRow(grid(designer.get(), tapped), 0);
        // The designer is destroyed before the latch opens, so both replies arrive after it is
        // gone; the wait then needs the held list's adapter set and the full download written.
        designer.pause().stop().destroy();
        left.countDown();
        File download = new File(designer.get().getExternalFilesDir(null), file + ".jpg");
        waitUntil(() -> held.getAdapter() != null && download.length() == reply.length);
        slow.stop(0);
    }

    @Test
    public void aDownloadCutShortLeavesNoFileForALaterOneToTakeAsCached() throws Exception {
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            // The reply promises 4000 bytes but only 3000 are written before the exchange closes,
            // so the client reads a short body.
            exchange.sendResponseHeaders(200, 4000);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        cut.start();
        List<Integer> progress = new ArrayList<>();
        ThemeIO.downloadCached("http://127.0.0.1:" + cut.getAddress().getPort() + "/f", "f", (percent, path) -> progress.add(percent));
        cut.stop(0);
        // The last progress value must be -1, and getImageFile("f") must not exist, so a later
        // downloadCached will not take the partial file as cached.
        assertEquals(-1, (int) progress.get(progress.size() - 1));
        assertFalse(ThemeIO.getImageFile("f").exists());
    }

    /** The grid of the designer's page of the given class. */
    private static RecyclerView grid(DIYActivity activity, Class<?> page) {
        // A page whose view is not created yet gives null from getView, and the lookup throws
        // NullPointerException; a missing page fails with the AssertionError below.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no page " + page);
    }
}
