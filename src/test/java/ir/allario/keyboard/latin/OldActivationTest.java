/*
 * Covers the activation path through DetectSplash, the eight-page intro pager in MainActivity and
 * TestMe, each launched directly by Robolectric. DetectSplash shows section1 and section2
 * according to the flags set with TestSupport.setKeyboard. It answers ACTION_INPUT_METHOD_CHANGED
 * with a dialog, then starts Home and finishes. The pager's last page starts TestMe, which starts
 * Home only once text has been entered.
 */
package ir.allario.keyboard.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.intro.MainActivity;

/** The other version's way in: DetectSplash, the intro pager and TestMe. */
@RunWith(RobolectricTestRunner.class)
public class OldActivationTest {
    @Test
    public void detectSplashShowsTheEnableStepThenTheChooseStepAndHandsOffToHome() {
        TestSupport.setKeyboard(false, false);
        DetectSplash splash = Robolectric.buildActivity(DetectSplash.class).setup().get();
        // With neither flag set, both sections show, and button1 opens the system input-method
        // settings.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.section1).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.section2).getVisibility());
        splash.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        TestSupport.setKeyboard(true, false);
        // A fresh splash reads the flags at creation: enabled but not default hides only section1.
        splash = Robolectric.buildActivity(DetectSplash.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.section1).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.section2).getVisibility());

        TestSupport.setKeyboard(true, true);
        // The splash notices that the keyboard became the default from the broadcast, and the
        // positive button of its dialog leads on to Home.
        splash.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void detectSplashGoesStraightToHomeWhenAlreadyDefault() {
        TestSupport.setKeyboard(true, true);
        DetectSplash splash = Robolectric.buildActivity(DetectSplash.class).setup().get();
        // Already default: the splash starts Home during setup and is finishing.
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introPagerShowsEightPagesAndItsButtonOpensTestMe() {
        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(8, pager.getAdapter().getCount());
        int[] sections = {R.id.section1, R.id.section2, R.id.section3, R.id.section4, R.id.section5, R.id.section6, R.id.section7, R.id.section8};
        int[] indicators = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8};
        for (int page = 0; page < 8; page++) {
            // Jumping without animation and then idling lets the pager create that page, which is
            // then found by its position tag.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = pager.findViewWithTag(page);
            assertEquals(View.VISIBLE, shown.findViewById(sections[page]).getVisibility());
            // Each page must show its own section and hide the next one's; the modulo checks page
            // 7 against section1.
            assertEquals(View.GONE, shown.findViewById(sections[(page + 1) % 8]).getVisibility());
            // The indicator must come from the drawable numbered like the page, c1 for page 0
            // through c8 for page 7.
            assertEquals(indicators[page], shadowOf(((ImageView) shown.findViewById(R.id.indic)).getDrawable()).getCreatedFromResId());
        }
        // Only the last page's button is pressed; it starts TestMe and finishes the intro.
        pager.findViewWithTag(7).findViewById(R.id.button1).performClick();
        assertEquals(TestMe.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void testMeNeedsTextBeforeHome() {
        TestMe testMe = Robolectric.buildActivity(TestMe.class).setup().get();
        testMe.findViewById(R.id.button1).performClick();
        // With an empty field, the press shows a Persian prompt toast and neither starts an
        // activity nor finishes.
        assertEquals("لطفا چند کلمه وارد کنید...", ShadowToast.getTextOfLatestToast());
        assertTrue(!testMe.isFinishing() && shadowOf(testMe).getNextStartedActivity() == null);

        ((EditText) testMe.findViewById(R.id.editText1)).setText("سلام");
        testMe.findViewById(R.id.button1).performClick();
        assertEquals(Home.class.getName(), shadowOf(testMe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(testMe.isFinishing());
    }
}
