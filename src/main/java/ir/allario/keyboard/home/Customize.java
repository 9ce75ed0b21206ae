/*
 * Lets the user set the key text size and pick one of four key modes, with the fa locale applied
 * before the layout is built. The seek bar saves the size to shared preferences and to
 * Global.fontSize each time a drag ends. The radio buttons only record a choice in keymode. The
 * mode is written when the screen is left, in onBackPressed, which the action-bar up button also
 * reaches through onOptionsItemSelected. Global holds the values in memory, and the preferences
 * keep them across restarts.
 */
package ir.allario.keyboard.home;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.Locale;

public class Customize extends AppCompatActivity {
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	/**
	 * Stays -1 until a radio button is clicked; onBackPressed uses it only as a sign that a mode
	 * was touched, and saves the checked radio rather than this value.
	 */
	private  int  keymode = -1 ;

	/**
	 * Sets the JVM default locale and this activity's resource configuration, so later getString
	 * calls and inflated layouts resolve their strings for lang.
	 */
	private void setLocale(String lang) {
		Locale myLocale = new Locale(lang);
		Resources res = getResources();
		Locale.setDefault(myLocale);
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// pref is a fixed literal, so the fa branch is the one that runs; it is applied again
		// after each configuration change so the resources keep that locale.
		String pref = "normal";
		if (pref.equals("normal")) {
			setLocale("fa");
		} else {
			setLocale("en");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale must be set before setContentView, or the layout and the action-bar title
		// would resolve their strings in the system locale.
		String pref = "normal";
		if (pref.equals("normal")) {
			setLocale("fa");
		} else {
			setLocale("en");
		}
		setContentView(R.layout.customize_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.home_customize));
		final TextView number = findViewById(R.id.TextView02);
		final TextView sample  = findViewById(R.id.sampleText);
		// The size is applied in raw pixels; the bar gets it truncated to int, and the label shows
		// the float form, so 24 appears as 24.0.
		sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.fontSize );

		final SeekBar seekBar = findViewById(R.id.fontSize);
		seekBar.setProgress((int)Global.fontSize);
		number.setText(""+Global.fontSize);
		AppUtils.applyTypeface(this, number);
		AppUtils.applyNumberStyle(this, number);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Starts at the saved size, so a release without a drag keeps it.
			int progressChanged = (int) Global.fontSize;



			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Sizes under 18 move the bar back to 18. progressChanged, as last set by
				// onProgressChanged, is then shown and saved under fontSize, and copied to
				// Global.fontSize so code reading Global sees it without reloading preferences.
				if (progressChanged < 18){
					seekBar.setProgress(18);
				}
				sample.setTextSize(TypedValue.COMPLEX_UNIT_PX,progressChanged);
				number.setText(""+progressChanged);
				AppUtils.applyTypeface(Customize.this, number);
				AppUtils.applyNumberStyle(Customize.this, number);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat("fontSize",progressChanged);
				Global.fontSize = progressChanged;
				editor.apply();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only records the value; nothing is shown or saved until the drag ends in
				// onStopTrackingTouch.
				progressChanged = progress ;

			}
		});
		radio0 = findViewById(R.id.radio0);
		radio1 = findViewById(R.id.radio1);
		radio2 = findViewById(R.id.radio2);
		radio3 = findViewById(R.id.radio3);

		AppUtils.applyTypeface(this,radio0 );
		AppUtils.applyTypeface(this,radio1);
		AppUtils.applyTypeface(this,radio2);
		AppUtils.applyTypeface(this,radio3);
		// Checks the radio that matches the current mode; a mode outside 0 to 3 leaves all four
		// unchecked.
		switch (Global.keysModes){
			case 0 :
				radio0.setChecked(true);
				break ;
			case 1 :
				radio1.setChecked(true);
				break ;
			case 2 :
				radio2.setChecked(true);
				break ;
			case 3 :
				radio3.setChecked(true);
				break ;
				default:break;
		}
		radio0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keymode = 0;
			}
		});
		radio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keymode = 1;
			}
		});
		radio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keymode = 2;
			}
		});
		radio3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keymode = 3;
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the up arrow included, goes through onBackPressed, so the mode is saved
		// the same way as with the back key.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to 1 when no mode has been saved yet, so a first click on radio1 counts as no
		// change and nothing is written.
		int savedMode = prefs.getInt("keysModes",1);
		if(keymode > -1){
			if (keymode != savedMode){
				// Stays 0 if no radio is checked.
				int checkedMode = 0 ;
				if (radio0.isChecked()){
					checkedMode = 0;
				}else if (radio1.isChecked()){
					checkedMode = 1;
				}else if (radio2.isChecked()){
					checkedMode = 2;
				}else if (radio3.isChecked()){
					checkedMode = 3;
				}
				SharedPreferences.Editor edit = prefs.edit();
				// Mode 3 stores layout value 4, and every other mode stores 0. Ctheme is removed
				// in the same edit, and Global.layoutchanged is raised after the write is queued.
				if (checkedMode == 3){
					edit.putString("pref_keyboard_layout_20100902", String.valueOf(4));
				}else {
					edit.putString("pref_keyboard_layout_20100902", String.valueOf(0));
				}
				edit.remove("Ctheme");
				edit.putInt("keysModes",checkedMode);
				Global.keysModes = checkedMode ;
				edit.apply();
				Global.layoutchanged = true;
			}
		}
		super.onBackPressed();
	}

}
