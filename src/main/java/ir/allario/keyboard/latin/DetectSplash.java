/*
 * Setup screen that guides the user to enable this app's keyboard and make it the default input
 * method, then sends them to Home. onCreate sets the Persian locale and starts GetTime when the
 * stored "today" value differs from the current date. It jumps straight to Home when LatinIME is
 * already the default. onResume shows or hides the two instruction sections from the system's
 * enabled and default input method lists, then registers a receiver that onStop unregisters. While
 * the screen is started, a switch of the default to LatinIME brings up a dialog whose button opens
 * Home.
 */
package ir.allario.keyboard.latin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.GetTime;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DetectSplash extends AppCompatActivity {

    /**
     * Replaces the JVM default Locale and the resources' configuration, so strings loaded
     * afterwards, including by setContentView, come from that language's resources.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources res = getResources();
        Locale.setDefault(locale);

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Reapplies the locale after each configuration change this activity receives, so the new
     * configuration does not leave its resources in the system language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("normal".equals("normal")) {
            setLocale("fa");
        } else {
            setLocale("en");
        }
    }

    /**
     * Instruction panels updated in onResume: section1 is hidden once the keyboard is enabled, and
     * section2 is shown while it is not the default.
     */
    RelativeLayout section1;
    RelativeLayout section2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the layout inflates with Persian strings.
        if ("normal".equals("normal")) {
            setLocale("fa");
        } else {
            setLocale("en");
        }

        // Builds an unpadded year-month-day key; Calendar.MONTH is zero-based, so any day in March
        // gives a month of 2.
        String today = Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // GetTime runs when the stored "today" is empty or differs from the key above; this class
        // only reads that preference and never writes it.
        if (Global.sp.getString("today", "").equals("") || !Global.sp.getString("today", "").equals(today)) {
            new GetTime(DetectSplash.this).execute();
        }
        setContentView(R.layout.detect_splash);
        // The secure setting holds a package/class component id, compared here with this package's
        // LatinIME; finish() does not end onCreate, so the listeners below are still attached
        // before the activity closes.
        if (Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD).equals(getPackageName() + "/ir.allario.keyboard.latin.LatinIME")) {
            Intent back = new Intent(DetectSplash.this, Home.class);
            startActivity(back);
            finish();
        }
        section1 = findViewById(R.id.section1);
        section2 = findViewById(R.id.section2);
        ImageView settingsButton = findViewById(R.id.button1);
        ImageButton pickerButton = findViewById(R.id.button2);
        // Opens the system input method settings, where the user can enable the keyboard.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });
        // Shows the system picker for choosing the active keyboard; the null check covers
        // getSystemService returning no manager.
        pickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
            }
        });

    }


    /**
     * Registered in onResume and unregistered in onStop, so it reacts only while the activity is
     * started.
     */
    BroadcastReceiver inputMethodChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String defaultIMEPackage =
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

            // Only the input-method-changed action is handled, and the dialog appears only when
            // the new default is this package's LatinIME.
            if (action.equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                if (defaultIMEPackage.equals(getPackageName() + "/ir.allario.keyboard.latin.LatinIME")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetectSplash.this);
                    builder.setTitle("تبریک!");
                    // Not cancelable, so the positive button is the one way to close it, and that
                    // button opens Home and finishes this screen.
                    builder.setMessage(getResources().getString(R.string.keyboard_congrats))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.keyboard_enter),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent back = new Intent(DetectSplash.this, Home.class);
                                            startActivity(back);
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the receiver added in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(inputMethodChangeReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodList = im.getEnabledInputMethodList();
        String actualIMI = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Hides section1 when any enabled input method comes from this app's package, meaning the
        // keyboard is already enabled in settings.
        int count = inputMethodList.size();
        for (int i = 0; i < count; i++) {
            if (inputMethodList.get(i).getPackageName().equals(getPackageName())) {
                Log.e("asd", "are");
                section1.setVisibility(View.GONE);
            }
        }
        // section2 is only ever made visible here and never hidden again, so its starting
        // visibility comes from the layout.
        if (!actualIMI.equals(getPackageName() + "/ir.allario.keyboard.latin.LatinIME")) {
            section2.setVisibility(View.VISIBLE);
        }
        // Registering after the views are updated lets the receiver catch changes made through the
        // picker while the screen is in front.
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(inputMethodChangeReceiver, filter);

    }
}
