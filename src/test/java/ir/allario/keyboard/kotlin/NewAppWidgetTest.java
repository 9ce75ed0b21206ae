/*
 * Places the app widget through Robolectric's shadow AppWidgetManager, checks the picture it
 * draws, and follows its tap into HostActivity. NATIVE graphics mode makes bitmaps real pixel
 * buffers, so their sizes can be checked. The intent the click starts is fed into a new activity,
 * which ties the widget to the "widget" action path that HostActivityTest checks.
 */
package ir.allario.keyboard.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.DRATENO.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ir.allario.keyboard.kotlin.fragments.Home;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAppWidgetTest {
    @Test
    public void rendersItsTextBitmapAndATapOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget creates the provider and inflates the layout for a new widget id;
        // getViewFor returns the views it produced.
        int id = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        View widget = widgets.getViewFor(id);

        BitmapDrawable text = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.image)).getDrawable();
        // The text is drawn into a bitmap, so a single line of it should come out wider than it is
        // tall.
        assertTrue(text.getBitmap().getWidth() > text.getBitmap().getHeight());

        widget.findViewById(R.id.holder).performClick();
        // getNextStartedActivity takes the intent that the holder's click launched off the queue;
        // null would mean no launch happened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("widget", opened.getAction());
        // Building the activity from the captured intent checks where the tap ends up, not only
        // that the intent carries the right action.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, opened).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof Home);
    }
}
