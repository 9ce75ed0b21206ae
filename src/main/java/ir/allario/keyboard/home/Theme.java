/*
 * Screen that lists keyboard themes in a three-column grid and, after a confirmation dialog,
 * stores the chosen position as the keyboard layout theme. Confirming also clears the custom
 * background and theme settings and resets the key sound to 0. Each of these values is written
 * both to Global.sp and to the matching Global field, and Global.layoutchanged is set. The locale
 * is forced to Persian in onCreate and on each configuration change. The action bar's up arrow,
 * like any menu item, goes back. goShop offers a dialog that opens the Shop screen and closes this
 * one.
 */
package ir.allario.keyboard.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.Locale;

public class Theme extends AppCompatActivity {

    /**
     * Makes lang the JVM default locale and pushes it into the resource configuration, so later
     * string lookups use that language.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();//get current resource(have current locale id)
        Locale.setDefault(locale);// new locale
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();//get current configuration
        configuration.locale = locale;//set new locale to configuration
        resources.updateConfiguration(configuration, dm);//set configuration to resources
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The two literals are always equal, so Persian is reapplied after every configuration
        // change.
        if("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
    }

    private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        // The height is the first item's measured height times one more than the integer quotient
        // of items by columns. For example, 10 items in 3 columns give 10 / 3 = 3, plus 1, for 4
        // rows. When items do not exceed columns, the grid gets a single row's height.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        View listItem = listAdapter.getView(0, null, gridView);
        // Zero specs mean UNSPECIFIED, so the item measures to its natural height.
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > columns) {
            x = items / columns;
            rows = (int) (x + 1);
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and the action bar title below load in Persian.
        if("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
        setContentView(R.layout.backgrounds_activity);


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        getSupportActionBar().setTitle(getString(R.string.home_theme));

        RelativeLayout this_lay = findViewById(R.id.thislay);
        this_lay.setVisibility(View.GONE);


        final GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new ThemeAdapter(this));
        // Deferred by 50 ms on the main looper, so the sizing runs after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGridViewHeightBasedOnChildren(gridView, 3);
            }
        }, 50);






        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {




                View dialogView = getLayoutInflater().inflate(R.layout.dispaly_get_award, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(Theme.this);
                builder.setCancelable(true);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();

                // The card with id btn_cancell confirms the change, and the card with id
                // btn_positive only closes the dialog.
                final CardView yesButton = dialogView.findViewById(R.id.btn_cancell);
                final CardView noButton = dialogView.findViewById(R.id.btn_positive);

                TextView message = dialogView.findViewById(R.id.tv_content);
                TextView noText = dialogView.findViewById(R.id.text);
                TextView textcancell = dialogView.findViewById(R.id.textcancell);
                AppUtils.styleTextView(Theme.this,message);
                AppUtils.styleTextView(Theme.this,noText);
                AppUtils.styleTextView(Theme.this,textcancell);
                message.setText(getString(R.string.change_theme));



                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.cancel();

                        // Each preference write is paired with the same value in a Global field,
                        // so the in-memory state matches at once even though apply writes to disk
                        // asynchronously.
                        SharedPreferences.Editor editor = Global.sp.edit();
                        // The theme position is stored as a string, so item 4 becomes "4".
                        editor.putString("pref_keyboard_layout_20100902", String.valueOf(position));
                        Global.themeInt = String.valueOf(position);
                        editor.putBoolean("selectBg", false);
                        Global.selectBg = false;
                        editor.putInt("keyboardBg", 0);
                        Global.keyboardBg = 0;
                        // Removing Ctheme and CthemeS and zeroing keyboardBg and keySound means
                        // picking a theme discards any custom theme, background and key sound
                        // chosen earlier.
                        editor.remove("Ctheme");
                        editor.remove("CthemeS");
                        editor.putInt("keySound", 0);
                        Global.keySound = 0;
                        // layoutchanged has no preference counterpart; it is set only in memory.
                        Global.layoutchanged = true;

                        editor.apply();



                        Toast.makeText(getApplicationContext(), getString(R.string.change_theme_successful), Toast.LENGTH_SHORT).show();



                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });




                alertDialog.show();



            }
        });
    }

    /**
     * The positive button opens Shop and finishes this activity; the negative button only
     * dismisses the dialog.
     */
    public void goShop() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("پکیج ویژه تم");
        builder.setMessage("شش تم برای شما به صورت رایگان قابل استفاده می باشد. اگر می خواهید تم های بیشتری داشته باشید، پکیج کامل شامل ده تم حرفه ای با تخفیف ویژه را خریداری نمایید.")
                .setCancelable(true)
                .setPositiveButton("رفتن به فروشگاه",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Theme.this, Shop.class));
                                finish();
                            }
                        })
                .setNegativeButton("منصرف شدم!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }


}
