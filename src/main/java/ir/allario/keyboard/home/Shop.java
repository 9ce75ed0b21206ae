/*
 * Lets the user type a piece of text and lists it wrapped in each of a fixed set of decorative
 * string pairs. The same logic sits on two controls, the add button and the done view. When the
 * input is not blank, it hides the soft keyboard, rebuilds arraylist from the two arrays, clears
 * the input, installs a new folderViewAdapter and stretches the ListView to fit every row. Like
 * the settings screen, it applies the "fa" locale on creation and on configuration changes.
 */
package ir.allario.keyboard.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class Shop extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
    }

    /**
     * The same locale switch as in Settings: it sets the default Locale and this activity's
     * Resources configuration.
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
     * Rebuilt on each accepted input; the adapter is given this same list.
     */
    ArrayList<ListItem> arraylist;
    public static int stact;

    // Sizes the list to the summed height of all its rows.
    private void setListViewHeightBasedOnChildren(
            ListView list) {
        // Nothing is sized when no adapter is set. Each row is built through the adapter and
        // measured. The row view from one pass is handed back as convertView for the next, so the
        // adapter can reuse it.
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

        // The width is the list's current width, but in UNSPECIFIED mode it is only a hint, so
        // rows measure at their natural size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(),
                View.MeasureSpec.UNSPECIFIED);

        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, list);
            // Layout params are attached only on the first pass, to the first row view obtained.
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(
                        desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 21 rows of 48 px with 2 px
        // dividers give 21 × 48 + 20 × 2 = 1048 px.
        params.height = totalHeight
                + (list.getDividerHeight() * (listAdapter.getCount() - 1));

        // Setting the params requests a new layout, so the list takes the full height and shows
        // every row instead of scrolling internally.
        list.setLayoutParams(params);

    }

    /**
     * Paired by index with tree_fantezi: row i uses one_fantezi[i] and tree_fantezi[i]. The loop
     * runs over one_fantezi.length, so both arrays need the same number of entries, 21 each.
     */
    String one_fantezi[] = {"\u2554\u2550\u2550\u2550\u2550\u2550 \u0ccb\u10e6","((_,\u00bb*\u00af*\u00ab","\u2665*\u2022\u266b.\u2022*\u2665\u2665*\u2022","(`\u2019\u00b7.\u00b8 (`\u2019\u00b7.\u00b8*","\u00b8.\u2022*\u00b4\u00a8`*\u2022.\u00b8","\u25cf\u25ac\u25ac\u25ac\u25ac\u0e51\u06e9","\u2605\u2606\u2605\u2606","*\u00b4\u00af`*.\u00b8\u00b8.*\u00b4\u00af`*","<-.\u00b8\u00b8.\u00b7\u00b4\u00af`\u00b7.\u00b8\u00b8.\u00b7\u00b4\u00af)","\u2022\u2022\u00b4\u00af\u00b0\u2022","\u00d7,.\u2022\u00b4\u00a8'\u00b0\u00f7\u2022..\u00a7","]|I{\u2022------\u00bb","\u00d7\u00ba\u00b0\u201d\u02dc`\u201d\u00b0\u00ba\u00d7",".\u2022\u00b4\u00af`\u2022","\u0131ll\u0131ll\u0131","\u2022._.\u00b7\u00b0\u00af))\u061f\u2022","\u2022\u00b0o.O","\u00a8\u02dc\u02c6\u201d\u00b0\u00b9~\u2022-.\u201e\u00b8n","\u2022._.\u2022\u00b4\u00af)","\u00af`\u2022.,\u00b8\u00b8,.\u2022\u00b4","\u00b8,\u00f8\u00a4\u00ba\u00b0`\u00b0\u00ba\u00a4\u00f8,\u00b8"};
    String tree_fantezi[] = {"\u10e6\u0ccb \u2550\u2550\u2550\u2550\u2550\u2557" ,"\u00bb*\u00af*\u00ab,_))" ,".\u2022*\u2665\u2665*\u2022\u266b.\u2022*\u2665" ,"* \u00b8.\u00b7\u2019\u00b4)\u00b8.\u00b7\u2019)" ,"\u00b8.\u2022*\u00b4\u00a8`*\u2022.\u00b8" ,"\u06e9\u0e51\u25ac\u25ac\u25ac\u25ac\u25ac\u25cf" ,"\u2605\u2606\u2605\u2606" ,"*\u00b4\u00af`*.\u00b8\u00b8.*\u00b4\u00af`*" ,"(\u00af`\u00b7.\u00b8\u00b8.\u00b7\u00b4\u00af`\u00b7.\u00b8\u00b8.->" ,"\u2022\u00b0\u00af`\u2022\u2022" ,"\u00a7.\u2022\u00b4\u00a8'\u00b0\u00f7\u2022..\u00d7" ,"\u00ab------\u2022}I|[" ,"\u00d7\u00ba\u00b0\u201d\u02dc`\u201d\u00b0\u00ba\u00d7" ,"\u2022\u00b4\u00af`\u2022." ,"\u0131ll\u0131ll\u0131" ,"\u2022?((\u00af\u00b0\u00b7._.\u2022" ,"O.o\u00b0\u2022" ,"\u00b8\u201e.-\u2022~\u00b9\u00b0\u201d\u02c6\u02dc\u00a8" ,"(\u00af\u00b4\u2022._.\u2022" ,"`\u2022.,\u00b8\u00b8,.\u2022\u00b4\u00af" ,"\u00b8,\u00f8\u00a4\u00ba\u00b0`\u00b0\u00ba\u00a4\u00f8,\u00b8"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");

        setContentView(R.layout.shop_activity);


        final ListView list = findViewById(R.id.list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_profile));
        // Declared final so the click listeners below can capture it.
        final EditText et = findViewById(R.id.input);
        AppUtils.applyFont(this, et);

        final Button button = findViewById(R.id.add);
        AppUtils.applyFont(this, button);
        arraylist = new ArrayList<ListItem>();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The blank check trims, but the rows store the raw input with any spaces. Empty
                // or whitespace-only input does nothing.
                if (!et.getText().toString().trim().equals("")){
                    hideKeyboard(Shop.this);
                    // Clearing first makes each new entry replace the rows instead of appending
                    // another 21.
                    arraylist.clear();
                    for (int i = 0; i < one_fantezi.length; i++)
                    {
                        // The input is read inside the loop and cleared only afterwards, so every
                        // row carries the same text.
                        ListItem item = new ListItem(one_fantezi [i] , et.getText().toString(),tree_fantezi [i]);
                        arraylist.add(item);
                    }
                    et.setText("");

                    // A fresh adapter is made per entry. The height is recomputed after setAdapter
                    // because the sizing method reads the adapter.
                    folderViewAdapter adapter = new folderViewAdapter(Shop.this,
                            arraylist);
                    list.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(list);

                }



            }
        });
        // Same behaviour as the add button, for the done view.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et.getText().toString().trim().equals("")){
                    hideKeyboard(Shop.this);
                    arraylist.clear();
                    for (int i = 0; i < one_fantezi.length; i++)
                    {
                        ListItem item = new ListItem(one_fantezi [i] , et.getText().toString(),tree_fantezi [i]);
                        arraylist.add(item);
                    }
                    et.setText("");

                    folderViewAdapter adapter = new folderViewAdapter(Shop.this,
                            arraylist);
                    list.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(list);

                }
            }
        });

    }


    /**
     * Hides the soft keyboard using the window token of the focused view, or of the content root
     * when nothing has focus. Any exception is printed and swallowed, so a failure leaves the
     * keyboard open without disturbing the caller.
     */
    private void hideKeyboard(AppCompatActivity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = findViewById(android.R.id.content).getRootView();
                if (view == null)
                    view = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any action-bar item, including the up arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return true;
    }
}
