package ir.welsator.ourlibs;

import static ir.allario.keyboard.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.BackendServer;
import ir.allario.keyboard.ManifestProviders;
import ir.allario.keyboard.TestSupport;
import ir.allario.keyboard.latin.Global;
import ir.welsator.ourlibs.Connection.Const;

/** FragOurService and FragOurBazbin, which have no route in the app, shown in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class OurLibsScreensTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        ManifestProviders.install();
        server = TestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void refusedTimeTokenIsRenewedAndTheServicesAreListed() {
        Global.sp.edit().putString(Const.timeToken, "stale").commit();
        AppCompatActivity activity = show(new FragOurService());
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("پیش‌بینی هوا", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        Calendar now = Calendar.getInstance();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(Const.makeParseToken(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), String.valueOf(now.get(Calendar.MONTH) + 1),
                String.valueOf(now.get(Calendar.YEAR)), deviceId), Global.sp.getString(Const.timeToken, ""));
        assertNotEquals("", Global.sp.getString(Const.mainToken, ""));
    }

    @Test
    public void bazbinShowsItsPageAndRows() {
        AppCompatActivity activity = show(new FragOurBazbin());
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("بازبین: برنامه‌های پیشنهادی این هفته", ((TextView) activity.findViewById(R.id.tvMainDescription)).getText().toString());
        assertEquals("ماشین حساب", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }
}
