/*
 * Shows the available key fonts in a grid and saves the chosen index after the user confirms in a
 * dialog. Each cell comes from FontAdapter. Confirming stores the position under keyFont in shared
 * preferences and sets Global.keyFont and Global.mKeyTextStyle from this class's own fonts array,
 * which must list the faces in the adapter's order. Shortly after creation, the grid is resized to
 * a height computed from its cell count.
 */
package ir.allario.keyboard.home;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.Locale;

public class Fonts extends AppCompatActivity {


	/**
	 * Loaded from assets when the activity object is created, before onCreate, so Global.ctx must
	 * already be set; index i here must be the same face as index i in FontAdapter.fonts.
	 */
	public Typeface[] fonts = {Typeface.createFromAsset(Global.ctx.getAssets(), "irsans.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "irsansbold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/elham.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IranNastaliq.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/KamranBold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/KoodakBold.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/Roya.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/phalls_digital.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/goldan.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/zeytoon.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/amir.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/dastnevis.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IREntezar.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRMehr.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRShiraz.ttf"),
			Typeface.createFromAsset(Global.ctx.getAssets(), "fonts/IRYekan.ttf")};


	/**
	 * Sets the grid's height to one measured cell times the row count. The first cell is built
	 * through the adapter and measured with both specs 0, which is MeasureSpec.UNSPECIFIED, giving
	 * its natural height.
	 */
	private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int items = listAdapter.getCount();
		int rows = 0;

		View listItem = listAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		totalHeight  = listItem.getMeasuredHeight();

		// items/columns is integer division before it widens to float, and one row is then added:
		// 16 fonts in 3 columns gives 5, so 6 rows and a height of six cells. With items at most
		// columns, the height stays one cell.
		float x = 1;
		if( items > columns ){
			x = items/columns;
			rows = (int) (x + 1);
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);

	}
	/**
	 * Updates the default locale and this activity's resources, so strings resolve in lang.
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
		// pref is a fixed literal, so fa is applied; it must come before setContentView for the
		// layout and title to use it.
		String pref = "normal";
		if (pref.equals("normal")) {
			setLocale("fa");
		} else {
			setLocale("en");
		}
        setContentView(R.layout.grideview_activity);
        // rhythmicall is part of the grid layout and is hidden on this screen.
        findViewById(R.id.rhythmicall).setVisibility(View.GONE);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_font));
        final GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new FontAdapter(this));
        
		// Runs 50 ms later on the main thread through a Handler on its looper, after the adapter
		// is attached; until then the grid keeps the height the layout gives it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setGridViewHeightBasedOnChildren(gridView,3);
			}
		}, 50);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				View alertCustomdialog = getLayoutInflater().inflate(R.layout.dispaly_get_award, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(Fonts.this);
				builder.setCancelable(true);
				builder.setView(alertCustomdialog);
				final AlertDialog dialog = builder.create();

				// btn_positive is bound to noButton and only closes the dialog; btn_cancell is
				// bound to yesButton and applies the font.
				CardView noButton = alertCustomdialog.findViewById(R.id.btn_positive);

				CardView yesButton = alertCustomdialog.findViewById(R.id.btn_cancell);
				TextView tv_content = alertCustomdialog.findViewById(R.id.tv_content);
				TextView tv_positive = alertCustomdialog.findViewById(R.id.text);
				TextView tv_cancell = alertCustomdialog.findViewById(R.id.textcancell);
				AppUtils.applyTypeface(Fonts.this,tv_content);
				AppUtils.applyTypeface(Fonts.this,tv_positive);
				AppUtils.applyTypeface(Fonts.this,tv_cancell);
				tv_content.setText(getString(R.string.change_font));

				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						// The preference keeps the choice across restarts, while Global.keyFont
						// and Global.mKeyTextStyle hold it in memory; the face is taken from this
						// activity's array and matched to the grid by position.
						editor.putInt("keyFont",position);
						Global.keyFont = position ;
						Global.mKeyTextStyle = fonts[position];
						editor.apply();
						Toast.makeText(getApplicationContext(), getString(R.string.change_font_successful),Toast.LENGTH_SHORT).show();

					}
				});
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});



				dialog.show();
        		
        	}
        });
        
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item, the up arrow included, closes the screen like back; the font was already
		// saved when it was confirmed.
		onBackPressed();
		return true;
	}

}
