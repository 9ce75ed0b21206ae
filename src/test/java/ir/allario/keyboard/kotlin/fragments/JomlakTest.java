/*
 * Checks the template list reached from Home: three seeded templates, then adding, editing through
 * a dialog and deleting through a confirm dialog, with changes surviving a leave and reopen. The
 * helpers read each row as a "title|text" string, fill the two input fields and press add, or go
 * back and open the screen again. HomeCards.idle follows each action so adapter changes are laid
 * out before rows are read. The h720dp qualifier gives a tall screen, leaving room for the rows
 * read by index.
 */
package ir.allario.keyboard.kotlin.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.DRATENO.keyboard.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.allario.keyboard.kotlin.HostActivity;
import ir.allario.keyboard.latin.Global;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class JomlakTest {
    /** Each row's shown title and text, top to bottom. */
    private static List<String> rows(HostActivity activity) {
        RecyclerView list = activity.findViewById(R.id.jomlak_recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Joining title and text with "|" lets one list equality check both fields of every
            // row, in order.
            rows.add(((TextView) HomeCards.row(list, i).findViewById(R.id.jomlak_row_title)).getText() + "|"
                    + ((TextView) HomeCards.row(list, i).findViewById(R.id.jomlak_row_text)).getText());
        }
        return rows;
    }

    private static void add(HostActivity activity, String title, String text) {
        ((EditText) activity.findViewById(R.id.jomlak_title)).setText(title);
        ((EditText) activity.findViewById(R.id.jomlak_text)).setText(text);
        activity.findViewById(R.id.jomlak_button).performClick();
        HomeCards.idle();
    }

    private static void reopen(HostActivity activity) {
        HomeCards.back(activity);
        HomeCards.open(activity, R.string.home_template);
    }

    @Test
    public void templatesAreSeededAddedEditedAndDeletedAndStaySaved() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_template);
        String t = activity.getString(R.string.text);
        // Seeded titles are the "text" string followed by " 1" to " 3", each paired with its
        // template string.
        List<String> seeded = Arrays.asList(t + " 1|" + activity.getString(R.string.jomlakTemplate1),
                t + " 2|" + activity.getString(R.string.jomlakTemplate2), t + " 3|" + activity.getString(R.string.jomlakTemplate3));
        assertEquals(seeded, rows(activity));
        // Reading with a default of true proves that seeding wrote "mJomlak" as false.
        assertEquals(false, Global.sp.getBoolean("mJomlak", true));

        add(activity, "Hi", "Hello there");
        // A new template goes to position 0, and the title field is cleared after the add.
        assertEquals("Hi|Hello there", rows(activity).get(0));
        assertEquals("", ((EditText) activity.findViewById(R.id.jomlak_title)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.jomlak_recycler);
        // After the add, the first seeded row sits at position 1; clicking its holder opens the
        // edit dialog prefilled with "<text> 1".
        HomeCards.row(list, 1).findViewById(R.id.jomlak_row_holder).performClick();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(t + " 1", ((EditText) edit.getCustomView().findViewById(R.id.tv)).getText().toString());
        ((EditText) edit.getCustomView().findViewById(R.id.tv)).setText("Bye");
        ((EditText) edit.getCustomView().findViewById(R.id.tv_content)).setText("See you");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        HomeCards.idle();
        assertEquals("Bye|See you", rows(activity).get(1));

        // Deleting position 0 removes the just-added "Hi" row once confirmed, leaving the edited
        // row first.
        HomeCards.row(list, 0).findViewById(R.id.jomlak_row_delete).performClick();
        MaterialDialog delete = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.removeDesc), delete.getContentView().getText().toString());
        delete.getActionButton(DialogAction.POSITIVE).performClick();
        HomeCards.idle();
        List<String> expected = Arrays.asList("Bye|See you", seeded.get(1), seeded.get(2));
        assertEquals(expected, rows(activity));

        // Reading the same rows after leaving and reopening shows the changes outlasted the
        // screen.
        reopen(activity);
        assertEquals(expected, rows(activity));
    }

    @Test
    public void anEmptyTitleAddsNothing() {
        HostActivity activity = HomeCards.launchAndOpen(R.string.home_template);
        add(activity, "", "Hello there");
        // An empty title is rejected with a fixed Persian toast, and the list keeps its three
        // seeded rows, also after reopening.
        assertEquals("اطلاعات را کامل پُر کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(activity).size());
        reopen(activity);
        assertEquals(3, rows(activity).size());
    }
}
