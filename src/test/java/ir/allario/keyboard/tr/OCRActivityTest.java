/*
 * Drives the OCR flow under Robolectric against a local BackendServer. It covers the storage
 * dialog and permission result, the camera and crop intents whose files the test writes, the
 * use-count gate with its purchase and promotion ways out, then Binarization's black and white
 * preview and the recognition request. Each test signs in to a server started for it and points
 * the OCR proxy preferences at it. trial posts to the same /keyboard/trial endpoint the app uses,
 * so tests read or add counts directly. Store and the server are reset after each test, while
 * Media's file map lives across tests.
 */
package ir.allario.keyboard.tr;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import ir.allario.keyboard.DIY.DiyTestSupport;
import ir.allario.keyboard.News.NewsReader.RequestManager;
import ir.allario.keyboard.Promotion.PromotionActivity;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.latin.Global;
import ir.allario.keyboard.latin.LatinIME;
import ir.allario.keyboard.support.BuyActivity;
import ir.allario.keyboard.util.Store;

/** OCR from its start (no screen opens it; its text goes to the keyboard) to the text typed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Started before signing in and before the proxy preference, which takes this server's
        // port.
        server = TestSupport.startBackend();
        TestSupport.signIn(Robolectric.buildActivity(Activity.class).get());
        // Registered under the platform's media authority, so the camera intent's output is
        // answered by Media below.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The OCR request's proxy ("ip", "port") on this machine, not the default fixed address.
        Global.sp.edit().putString("ip", "127.0.0.1").putString("port", server.base().replaceAll(".*:", "")).commit();
    }

    /**
     * The media provider's file scan, which Robolectric lacks: for an app targeting API 28, the
     * platform turns the camera intent's file output into the content URI the scan answers.
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so URIs handed out in earlier tests stay; ids are the map's size plus one, and
         * since nothing is removed, each call gets a new id.
         */
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The first call gives id 1 under the external files URI, the next gives 2, and so on.
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size() + 1);
            // arg is the path of the file the camera intent writes to; tests look it up by the
            // intent's output URI.
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stop() {
        Store.reset();
        server.stop();
    }

    /** This device's OCR use count at the server, after counting one use of type when not null. */
    private int trial(String type) throws Exception {
        // Signed in by the token in preferences; the server answers 403 without a known token,
        // which would make getInputStream throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "/keyboard/trial").openConnection();
        connection.setDoOutput(true);
        String form = "devid=" + ServerHelper.getAndroidId(RuntimeEnvironment.getApplication())
                + "&token=" + Global.sp.getString("token", "") + (type == null ? "" : "&type=" + type);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The reply holds every type's count, and only ocr is read.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("ocr");
    }

    /** OCRActivity started with storage access granted; waits for what it starts. */
    private static OCRActivity start() {
        // Granted before setup, so the activity can go on without the storage dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        OCRActivity activity = Robolectric.buildActivity(OCRActivity.class).setup().get();
        // What the activity starts, or its finishing, follows a server reply off the test thread,
        // so this polls for either.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
        return activity;
    }

    /** Writes a picture: its left half dark grey (60), its right half light grey (200). */
    private static void picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        // Columns 0 to 39 of all 40 rows are dark, so the dark half is exactly the left 40 of 80
        // columns.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) bitmap.setPixel(x, y, Color.rgb(60, 60, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // PNG keeps the two grey levels exact
        }
    }

    /** Binarization as OCRActivity opens it, on a cropped picture. */
    private static Binarization binarization() throws Exception {
        // This is the crop output Binarization reads from the path extra.
        picture(new File(Environment.getExternalStorageDirectory(), "1.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Binarization.class)
                .putExtra("path", Environment.getExternalStorageDirectory().getPath() + "/1.jpg");
        return Robolectric.buildActivity(Binarization.class, intent).setup().get();
    }

    private static Bitmap shown(Binarization activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.croppedImage)).getDrawable()).getBitmap();
    }

    /** A finger tap on the seek bar at a fraction of its width. */
    private static void slide(SeekBar bar, float at) {
        long now = SystemClock.uptimeMillis();
        // A y of 5 lands inside the bar; at 1 the tap is at its right end, and at 0 at its left.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * at, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() * at, 5, 0));
    }

    @Test
    public void storageDialogThenAFreeUseTakesAPhotoCropsItAndShowsItInBlackAndWhite() throws Exception {
        OCRActivity activity = Robolectric.buildActivity(OCRActivity.class).setup().get();
        // Without storage access, the activity first shows this dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("هشدار", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; taking it off leaves
        // the camera next.
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer the request itself, so the grant is set and the result is
        // delivered by hand with request code 100.
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits for the camera intent, which does not come at once.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output is the content URI Media handed out; its map gives back the file to fill as
        // the camera would.
        File photo = Media.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        picture(photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the original photo file, not on the content URI.
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop's own output path gets the picture too, as the cropper would write it.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Binarization.class.getName(), next.getComponent().getClassName());
        // After a crop, the photo is deleted and OCRActivity finishes, handing over to
        // Binarization.
        assertTrue(activity.isFinishing() && !photo.exists());

        // The crop (sampled to 20 x 10) in black and white at its Otsu threshold (60) + 20.
        Binarization binarization = Robolectric.buildActivity(Binarization.class, next).setup().get();
        Bitmap shown = shown(binarization);
        // 80 columns sampled by 4 give 20.
        assertEquals(20, shown.getWidth());
        // After sampling, columns 0 to 9 are dark and 10 to 19 light; x 2 holds 60, below the
        // threshold 80, and x 17 holds 200, above it.
        assertEquals(Color.BLACK, shown.getPixel(2, 5));
        assertEquals(Color.WHITE, shown.getPixel(17, 5));
        SeekBar bar = binarization.findViewById(R.id.umbralization);
        // The bar holds the threshold 80 scaled by 50/254: 4000 / 254 is 15 in integer division.
        assertEquals(80 * 50 / 254, bar.getProgress());
        // At the right end the threshold rises past the light grey, so even the light half turns
        // black.
        slide(bar, 1);
        assertEquals(Color.BLACK, shown(binarization).getPixel(17, 5));
        // At the left end, even the dark half turns white.
        slide(bar, 0);
        assertEquals(Color.WHITE, shown(binarization).getPixel(2, 5));
    }

    @Test
    public void noClosesTheDialogAndARefusalForGoodOpensTheAppSettings() {
        OCRActivity activity = Robolectric.buildActivity(OCRActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining the dialog finishes the screen; a fresh activity is then built to test a
        // denied request.
        assertTrue(activity.isFinishing());

        OCRActivity again = Robolectric.buildActivity(OCRActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(again).getNextStartedActivity(); // the system's permission request
        // A denial here sends the user to the app's details page in system settings, addressed by
        // the package URI.
        again.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.DRATENO.keyboard", settings.getDataString());
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenCropsThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Storage is granted first, so setup goes on to the camera.
        ActivityController<OCRActivity> controller = Robolectric.buildActivity(OCRActivity.class).setup();
        waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File photo = Media.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // recreate destroys and rebuilds the activity, as a rotation while the camera app is open
        // would.
        OCRActivity again = controller.recreate().get();
        // The result is given with request code 0 straight to the rebuilt screen, which must still
        // know the photo's file to start the crop.
        again.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(again).getNextStartedActivityForResult().intent.getData());
        // Real time is needed, as the request would go over HTTP on another thread; idling then
        // runs any reply posted to the main looper.
        Thread.sleep(1000); // time for a trial request that the recreated screen would send
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivityForResult()); // the camera does not open again
    }

    @Test
    public void afterFiveUsesOnlyAPurchaseOpensTheCamera() throws Exception {
        // Five counted ocr uses put this device at the free limit.
        for (int i = 0; i < 5; i++) trial("ocr");
        Intent buy = shadowOf(start()).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen is asked for the OCR SKU.
        assertEquals("OCR", buy.getStringExtra("sku"));

        // Once paid, the same use count no longer stops the camera.
        Store.pay("OCR");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(start()).getNextStartedActivity().getAction());
    }

    @Test
    public void afterFiveUsesAPromotionOpensTheCameraOnceItsAppsAreInstalled() throws Exception {
        for (int i = 0; i < 5; i++) trial("ocr");
        DiyTestSupport.storePromotionApps(server);
        Intent promotion = shadowOf(start()).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("OCR", promotion.getStringExtra("what"));
        // Until both apps below are installed, the promotion screen comes up with the no-promotion
        // toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noPromotion), ShadowToast.getTextOfLatestToast());

        DiyTestSupport.install("com.example.calculator", true);
        DiyTestSupport.install("com.example.notes", true);
        // With every promoted app installed, start goes straight to the camera despite five uses.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(start()).getNextStartedActivity().getAction());
    }

    @Test
    public void withTheServerDownTheScreenClosesAndSaysSo() {
        // Stopped before start, so the trial request fails: the screen finishes, starts nothing
        // and shows the no-connection toast.
        server.stop();
        OCRActivity activity = start();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.NotConnectToInternet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecognitionRequestFailsAsItsServiceIsHiddenAndCountsNoUse() throws Exception {
        Binarization activity = binarization();
        activity.findViewById(R.id.nextStep).performClick();
        // The screen finishes once the request has failed.
        waitUntil(activity::isFinishing);
        // No proxy host is left set in the system properties after the failure.
        assertNull(System.getProperty("https.proxyHost"));
        // The failed request added no ocr use.
        assertEquals(0, trial(null));
    }

    /**
     * The service's reply, which can't be had (its URL is hidden), given to the request the app
     * sends, as Volley would deliver it: the use is counted and the text typed into the field.
     */
    @Test
    public void aRecognizedTextIsCountedAndTypedThroughTheKeyboard() throws Exception {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        LatinIME ime = Robolectric.setupService(LatinIME.class);
        // Binds LatinIME's input to the field's connection, so text the keyboard commits lands in
        // the field.
        ime.onCreateInputMethodInterface().bindInput(new InputBinding(field.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        Binarization activity = binarization();
        Field queueField = RequestManager.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        // RequestManager's queue is private; reflection reaches the singleton's queue, which the
        // app adds its requests to.
        RequestQueue queue = (RequestQueue) queueField.get(RequestManager.getInstance());
        queue.stop(); // the request waits in the queue, to be answered here
        Request<?>[] ocr = new Request<?>[1];
        try {
            activity.findViewById(R.id.nextStep).performClick();
            // The filter sees every queued request and, by returning false, cancels none; the last
            // one seen is kept as the OCR request.
            queue.cancelAll(request -> {
                ocr[0] = request;
                return false;
            });
            String reply = "{\"responses\":[{\"fullTextAnnotation\":{\"text\":\"سلام دنیا\"}}]}";
            // ExecutorDelivery on a main looper handler hands the success to the request's
            // listener as Volley's dispatcher would, and idle runs it.
            new ExecutorDelivery(new Handler(Looper.getMainLooper())).postResponse(ocr[0], Response.success(reply, null));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The queue belongs to a singleton shared by later tests, so the request is cancelled
            // and the queue restarted even on failure.
            if (ocr[0] != null) ocr[0].cancel();
            queue.start();
        }
        assertTrue(activity.isFinishing());
        // The use is counted by a request off the main thread; trial(null) polls the count without
        // adding one.
        waitUntil(() -> {
            try {
                return trial(null) == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Advances the main looper by a second, so tasks posted with a delay, the typing among
        // them, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("سلام دنیا", field.getText().toString());
        // As on failure, no proxy host stays set after success.
        assertFalse(System.getProperties().containsKey("https.proxyHost"));
    }
}
