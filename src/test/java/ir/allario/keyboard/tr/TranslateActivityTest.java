/*
 * Tests TranslateActivity by tapping a service button, typing the text and pressing translate,
 * then waiting for the result view to fill. translate builds the activity only when the field is
 * empty, so a test may build it first and set the language spinners. A test that starts no server
 * sees the failure text.
 */
package ir.allario.keyboard.tr;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translate.TranslationServer;

/** The translators reach the translation stand-in through the test run's hosts file (pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private TranslationServer server;
    private TranslateActivity activity;

    @After
    public void stop() {
        // Only tests that started a server stop one.
        if (server != null) server.stop();
    }

    private String translate(int service, String text) {
        if (activity == null) activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        activity.findViewById(service).performClick();
        ((EditText) activity.findViewById(R.id.translate_text)).setText(text);
        activity.findViewById(R.id.translate_button).performClick();
        TextView result = activity.findViewById(R.id.translate_result);
        // The reply comes off the test thread; waiting for any text also covers the failure
        // message, which fills the view too.
        waitUntil(() -> result.length() > 0);
        return result.getText().toString();
    }

    @Test
    public void mymemoryTranslatesEnglishToPersian() throws Exception {
        server = new TranslationServer();
        assertEquals("سلام دنیا", translate(R.id.translate_mymemory, "Hello world"));
    }

    @Test
    public void totulKeepsTheLinesOfTheText() throws Exception {
        server = new TranslationServer();
        // The line break of the input survives between the two translated lines.
        assertEquals("خوب صبح \n ممنون شما", translate(R.id.translate_totul, "good morning\nthank you"));
    }

    @Test
    public void worldlingoTranslatesBetweenTheChosenLanguages() throws Exception {
        server = new TranslationServer();
        activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.translate_source)).setSelection(7);
        ((Spinner) activity.findViewById(R.id.translate_target)).setSelection(15);
        assertEquals("hallo welt!", translate(R.id.translate_worldlingo, "Bonjour monde!"));
    }

    @Test
    public void anUnreachableServiceShowsTheFailureMessage() {
        // No server runs here, so the request fails.
        String result = translate(R.id.translate_mymemory, "Hello");
        assertEquals(activity.getString(R.string.translate_failed), result);
    }
}
