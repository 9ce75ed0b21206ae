/*
 * Shows a screen of keyboard preference controls in the "fa" locale and keeps each control in step
 * with stored values. onCreate applies the locale before inflating the layout, gives the text
 * views the app font through AppUtils.applyFont, and then wires every control. The vibration, key
 * sound, popup, auto-capitalization, tools bar and second-word checkboxes each flip a static flag
 * on Global and save it to the default SharedPreferences. The emoji sound, emoji voice and
 * suggestion panel controls save to Global.sp instead. The sound entry opens Sounds, and any
 * action-bar item returns to the previous screen.
 */
package ir.allario.keyboard.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.Locale;

public class Settings extends AppCompatActivity {

    /**
     * Called when this activity receives a configuration change. The new configuration carries the
     * system locale, so the "fa" locale is applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
    }

    /**
     * Switches both the process-wide default Locale and this activity's Resources to the given
     * language code, so any text resolved afterwards uses that language. The Resources
     * configuration is changed in place and then pushed back through updateConfiguration with the
     * current display metrics.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView, because the layout's strings are looked up
        // while it is being inflated.
        if ("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");

        setContentView(R.layout.setting_activity);

        // Opens the Sounds screen on top of this one; no result comes back.
        findViewById(R.id.soundSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, Sounds.class));
            }
        });


        // The action bar is used directly, so this activity's theme must provide one. The up arrow
        // enabled here is handled by onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_settings));
        // The labels and the emoji sound and suggestion panel boxes get the font here. The other
        // checkboxes get it below, next to their own setup.
        AppUtils.applyFont(this, findViewById(R.id.txt1));
        AppUtils.applyFont(this, findViewById(R.id.txt2));
        AppUtils.applyFont(this, findViewById(R.id.txt3));
        AppUtils.applyFont(this, findViewById(R.id.txt4));
        AppUtils.applyFont(this, findViewById(R.id.txt5));
        AppUtils.applyFont(this, findViewById(R.id.txt6));
        AppUtils.applyFont(this, findViewById(R.id.txt7));
        AppUtils.applyFont(this, findViewById(R.id.txt8));
        AppUtils.applyFont(this, findViewById(R.id.txt9));
        AppUtils.applyFont(this, findViewById(R.id.soundSettings));
        AppUtils.applyFont(this, findViewById(R.id.emojisound));
        AppUtils.applyFont(this, findViewById(R.id.suggestionpanel));


        // Each checkbox in this group starts from the in-memory flag on Global, not from a
        // preference read.
        CheckBox vibrateOn = findViewById(R.id.vibrateOnkey);
        AppUtils.applyFont(this, vibrateOn);
        vibrateOn.setChecked(Global.mVibrateOn);
        // The handler flips Global.mVibrateOn rather than reading the checkbox state; since the
        // box was initialised from that flag, the two agree. The new value is saved under
        // "vibrate_on" with apply. The Global flag changes at once, while the disk write finishes
        // in the background.
        vibrateOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.mVibrateOn) {
                    editor.putBoolean("vibrate_on", false);
                    Global.mVibrateOn = false;
                } else {
                    editor.putBoolean("vibrate_on", true);
                    Global.mVibrateOn = true;
                }
                editor.apply();
            }
        });


        CheckBox emojisound = findViewById(R.id.emojisound);
        // This listener is attached before the stored state is restored below, so restoring can
        // fire it and commit the same value back. commit writes synchronously, unlike the apply
        // used by the flag-backed checkboxes.
        emojisound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                SharedPreferences.Editor editor = Global.sp.edit();
                if (isChecked == true) {
                    editor.putBoolean("emoji_sound", true).commit();
                } else {
                    editor.putBoolean("emoji_sound", false).commit();
                }

            }
        });

        RadioGroup emojivoice = findViewById(R.id.emojivoice);
        // Keeps emoji_male and emoji_female exclusive: the checked button is stored as true and
        // the other as false. A checked id that matches neither button, such as -1 after the group
        // is cleared, writes nothing.
        emojivoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor = Global.sp.edit();
                if (group.getCheckedRadioButtonId() == R.id.male) {
                    editor.putBoolean("emoji_male", true).commit();
                    editor.putBoolean("emoji_female", false).commit();
                } else if (group.getCheckedRadioButtonId() == R.id.female) {
                    editor.putBoolean("emoji_male", false).commit();
                    editor.putBoolean("emoji_female", true).commit();
                }

            }
        });


        // emojisoun refers to the same view as emojisound above. Stored values are restored with
        // these defaults: emoji sound on, male voice on, female voice off.
        CheckBox emojisoun = findViewById(R.id.emojisound);
        emojisoun.setChecked(Global.sp.getBoolean("emoji_sound", true));

        RadioButton male = findViewById(R.id.male);
        // The group listener is already attached, so a state change made here can fire it. In the
        // default case, checking male commits emoji_male true and emoji_female false again.
        male.setChecked(Global.sp.getBoolean("emoji_male", true));
        RadioButton female = findViewById(R.id.female);
        female.setChecked(Global.sp.getBoolean("emoji_female", false));

        CheckBox suggestionPanel = findViewById(R.id.suggestionpanel);
        // The state is restored before the listener is attached, so loading the screen does not
        // write this preference.
        suggestionPanel.setChecked(Global.sp.getBoolean("suggestion_panel", true));
        suggestionPanel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SuppressLint("ApplySharedPref")
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                SharedPreferences.Editor editor = Global.sp.edit();
                if (isChecked == true) {
                    editor.putBoolean("suggestion_panel", true).commit();
                } else {
                    editor.putBoolean("suggestion_panel", false).commit();
                }
                // Besides storing the choice, this sets Global.layoutchanged, as the tools bar
                // handler below also does.
                Global.layoutchanged = true;
            }
        });


        CheckBox keySounds = findViewById(R.id.keySounds);
        AppUtils.applyFont(this, keySounds);
        keySounds.setChecked(Global.mSoundOn);
        // Same toggle pattern as vibration, using Global.mSoundOn and the "sound_on" key.
        keySounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.mSoundOn) {
                    editor.putBoolean("sound_on", false);
                    Global.mSoundOn = false;
                } else {
                    editor.putBoolean("sound_on", true);
                    Global.mSoundOn = true;
                }
                editor.apply();
            }
        });

        CheckBox showPopUp = findViewById(R.id.showPopUp);
        AppUtils.applyFont(this, showPopUp);
        showPopUp.setChecked(Global.mPopupOn);
        // Same toggle pattern, using Global.mPopupOn and the "popup_on" key.
        showPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.mPopupOn) {
                    editor.putBoolean("popup_on", false);
                    Global.mPopupOn = false;
                } else {
                    editor.putBoolean("popup_on", true);
                    Global.mPopupOn = true;
                }
                editor.apply();
            }
        });

        CheckBox auto_cap = findViewById(R.id.auto_cap);
        AppUtils.applyFont(this, auto_cap);
        auto_cap.setChecked(Global.mAutoCap);
        // Same toggle pattern, using Global.mAutoCap and the "auto_cap" key.
        auto_cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.mAutoCap) {
                    editor.putBoolean("auto_cap", false);
                    Global.mAutoCap = false;
                } else {
                    editor.putBoolean("auto_cap", true);
                    Global.mAutoCap = true;
                }
                editor.apply();
            }
        });

        CheckBox toolsBar = findViewById(R.id.toolsBar);
        AppUtils.applyFont(this, toolsBar);
        toolsBar.setChecked(Global.mToolsBar);
        // Same toggle pattern, using Global.mToolsBar and "tools_bar". Of the flag-backed
        // checkboxes, only this one also sets Global.layoutchanged.
        toolsBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.mToolsBar) {
                    editor.putBoolean("tools_bar", false);
                    Global.mToolsBar = false;
                } else {
                    editor.putBoolean("tools_bar", true);
                    Global.mToolsBar = true;
                }
                Global.layoutchanged = true;
                editor.apply();
            }
        });


        CheckBox secondWord = findViewById(R.id.show2ndWord);
        AppUtils.applyFont(this, secondWord);
        secondWord.setChecked(Global.showSecondWord);
        // Same toggle pattern, using Global.showSecondWord and the "second_word" key.
        secondWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                if (Global.showSecondWord) {
                    editor.putBoolean("second_word", false);
                    Global.showSecondWord = false;
                } else {
                    editor.putBoolean("second_word", true);
                    Global.showSecondWord = true;
                }
                editor.apply();
            }
        });

    }


    /**
     * Every action-bar item, including the up arrow, goes back. Returning true marks the item as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return true;
    }
}
