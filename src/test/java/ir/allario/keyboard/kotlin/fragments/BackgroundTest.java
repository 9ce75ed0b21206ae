/*
 * Tests the background card. Its bundled grid offers 26 choices, and choosing one stores its index
 * and removes a picked gallery image. The gallery path asks for WRITE_EXTERNAL_STORAGE before
 * opening a GET_CONTENT picker for images. The result is stored, scaled down, at
 * Pictures/skeyboardbg.jpg. An interrupted permission result, or a pick that returns no image,
 * changes nothing. The saved field, set before each test, is the file the screen writes and
 * deletes.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.DRATENO.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    /**
     * The file the screen writes a picked image to and deletes when a bundled background is
     * chosen.
     */
    private File saved;

    @Before
    public void storage() {
        saved = new File(Environment.getExternalStorageDirectory(), "Pictures/skeyboardbg.jpg");
        // The Pictures folder may not exist on the test's external storage; without it the screen
        // could not write the image.
        saved.getParentFile().mkdirs();
    }

    @Test
    public void bundledBackgroundsShowAndChoosingOneStoresItAndDropsThePickedImage() throws Exception {
        // An empty file is enough to make its deletion below observable.
        new FileOutputStream(saved).close();
        // Marks a picked image as the current background, the state that choosing a bundled one
        // must clear.
        Global.sp.edit().putBoolean("selectBg", true).commit();
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_bg);
        RecyclerView grid = activity.findViewById(R.id.background_recycler);
        assertEquals(26, grid.getAdapter().getItemCount());

        // Row 5 should end up as keyboardBg 5, so the stored value is the adapter position.
        HomeCards.row(grid, 5).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The values are only stored once the dialog's btn_cancell button is clicked; the checks
        // below rely on that click.
        dialog.findViewById(R.id.btn_cancell).performClick();

        // The choice is kept both in preferences and in Global's field, so the keyboard sees it
        // without rereading preferences.
        assertEquals(5, Global.sp.getInt("keyboardBg", -1));
        assertEquals(5, Global.keyboardBg);
        assertFalse(Global.sp.getBoolean("selectBg", true));
        // The picked image is deleted rather than only unselected.
        assertFalse(saved.exists());
        assertEquals(activity.getString(R.string.change_bg_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryImageIsAskedForAfterThePermissionAndStoredAsTheBackground() throws Exception {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_bg);
        activity.findViewById(R.id.background_choose_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The system permission prompt, not the gallery, comes first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Granting on the shadow application makes later permission checks pass; the next line
        // delivers the result the way the system would.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code is passed back unchanged so the screen matches this result to its own
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Only after the grant does the gallery picker get started.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 320 by 240 PNG stands for what the gallery returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(activity, 320, 240)));

        assertTrue(Global.sp.getBoolean("selectBg", false) && Global.selectBg);
        Bitmap stored = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(saved.toPath())));
        // The 320 by 240 image comes back as 20 by 15, one sixteenth of each side, so its 4:3
        // shape is kept.
        assertEquals(20, stored.getWidth());
        assertEquals(15, stored.getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.background_image_holder)).getDrawable()).getBitmap();
        // The preview shows the same scaled bitmap that was stored.
        assertEquals(20, shown.getWidth());
    }

    @Test
    public void anInterruptedPermissionRequestOpensNothing() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_bg);
        activity.findViewById(R.id.background_choose_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Removes the permission prompt's activity from the queue, so the final check sees only
        // what the result starts.
        shadowOf(activity).getNextStartedActivity();
        // Empty arrays are what the system delivers when the user's response is interrupted, and
        // the screen must treat it as neither grant nor denial.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPickWithoutAnImageLeavesTheBackgroundAsItWas() {
        // Granted before launch, so the button skips the prompt and opens the picker at once.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_bg);
        activity.findViewById(R.id.background_choose_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK without a data URI: there is no image to store.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertFalse(Global.sp.contains("selectBg") || saved.exists());
        assertEquals(null, ((ImageView) activity.findViewById(R.id.background_image_holder)).getDrawable());
    }

    /** A picture as the gallery would hand it over: a file URI of a PNG. */
    private static Uri image(Activity activity, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // An opaque solid fill gives the PNG real content to decode.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI is enough here, since the screen reads the image from whatever URI the result
        // carries.
        return Uri.fromFile(file);
    }
}
