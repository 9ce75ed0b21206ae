/*
 * Drives the intro fragment inside HostActivity through its activation states under Robolectric.
 * Each test first fixes the keyboard's enabled and default flags with TestSupport.setKeyboard,
 * then launches HostActivity with a MAIN intent. It then advances the main looper so posted work
 * runs before checking the intro title, the fragment tagged "intro" or "home", or the dialogs
 * shown. Some tests change the flags after launch and send ACTION_INPUT_METHOD_CHANGED, so the
 * screen has to react to that broadcast and not only to the state it saw at creation.
 */
package ir.allario.keyboard.kotlin.fragments;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.kotlin.HostActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private HostActivity launch() {
        // setup() runs create, start and resume, so the fragment's views exist by the time a test
        // reads them.
        return Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static String title(HostActivity activity) {
        // The title text is how the tests tell the steps apart: activationText1 for step zero,
        // activationText2 for step one.
        return ((TextView) activity.findViewById(R.id.intro_text1)).getText().toString();
    }

    @Test
    public void stepZeroOpensInputMethodSettings() {
        // With neither flag set, step zero is expected, and its button opens the system
        // input-method settings.
        TestSupport.setKeyboard(false, false);
        HostActivity activity = launch();
        assertEquals(activity.getString(R.string.activationText1), title(activity));
        activity.findViewById(R.id.intro_activateButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void enabledButNotDefaultSlidesToStepOne() {
        TestSupport.setKeyboard(true, false);
        HostActivity activity = launch();
        // Idling three seconds of virtual time lets the delayed slide to step one run before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.activationText2), title(activity));
        // After the slide, the fragment tagged "intro" is still an Intro.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("intro") instanceof Intro);
    }

    @Test
    public void choosingTheKeyboardShowsTheDialogThenFadesToHome() {
        TestSupport.setKeyboard(true, false);
        HostActivity activity = launch();
        // The flags flip only after launch, so the change reaches the fragment through the
        // broadcast below and not through its check at creation.
        TestSupport.setKeyboard(true, true);
        activity.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.keyboard_congrats), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // The switch to Home is checked with waitUntil rather than asserted at once, so it may
        // finish after the click returns.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("home") instanceof Home);
    }

    @Test
    public void comingBackSeveralTimesStillShowsOneDialog() {
        TestSupport.setKeyboard(true, false);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Each resume is another chance to register for the broadcast; after two extra cycles the
        // assertion below still expects a single dialog.
        controller.pause().resume().pause().resume();
        TestSupport.setKeyboard(true, true);
        controller.get().sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs counts every dialog shown in this test, so a size of one means the
        // broadcast produced exactly one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leavingBeforeTheSlideToStepOneDoesNotCrash() {
        TestSupport.setKeyboard(false, false);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The flags change before teardown, so any pending slide would find the keyboard enabled
        // after the activity is gone.
        TestSupport.setKeyboard(true, false);
        controller.pause().resume().pause().stop().destroy();
        // There is no assertion: the test passes if running the delayed work after destroy throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void alreadyDefaultGoesStraightToHome() {
        TestSupport.setKeyboard(true, true);
        HostActivity activity = launch();
        // When the keyboard is already the default, one idle is enough for the "home" fragment to
        // be in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof Home);
    }
}
