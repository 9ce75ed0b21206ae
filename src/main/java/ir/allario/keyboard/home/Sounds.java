/*
 * Screen for keyboard sound settings: a toggle and a picker for a background music track, and a
 * one-column grid of key-sound packs. Picking a track opens the system audio picker with request
 * code 10. onActivityResult then stores the track's URI and display name in Global.sp and turns
 * the toggle on. Choosing a grid item opens a confirmation dialog, then saves the position as
 * keySound in the default shared preferences and in Global.keySound. The locale is forced to
 * Persian on creation and on every configuration change.
 */
package ir.allario.keyboard.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;
import com.github.florent37.viewtooltip.ViewTooltip;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.Locale;

public class Sounds extends AppCompatActivity {


    //----------------------------------------- auto change to the gridview height ----------------------------------------------
    private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        // Sets the grid height to the measured height of item 0 times the row count, taking every
        // row to be that tall. With 5 items in 1 column, 5 / 1 gives 5 rows, so the height is 5
        // times the item height. When items do not exceed columns, the height stays at one row.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        View listItem = listAdapter.getView(0, null, gridView);
        // Zero specs mean UNSPECIFIED, so the item reports its natural height, not limited by the
        // grid.
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        if (items > columns) {
            // The integer division happens before the float assignment, so any remainder is
            // dropped: 7 items in 2 columns give 3.
            x = items / columns;
            rows = (int) x;
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }


    /**
     * Only a successful result with request code 10, the audio picker started by the rhythm
     * button, is handled; cancelled picks and other codes change nothing.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 10:
                    try {
                        // commit writes synchronously, so the muname value read back just below is
                        // already stored. rhythmOn is set here too, so the switch listener fired
                        // by setChecked finds it true and writes nothing more.
                        Global.sp.edit().putString("mupath", data.getDataString()).putString("muname",getFileName(data.getData())).putBoolean("rhythmOn",true).commit();

                        ((Switch) findViewById(R.id.rhythm_switch)).setChecked(true);
                        ((TextView) findViewById(R.id.music_title)).setText(Global.sp.getString("muname",""));
                        Toast.makeText(this, "موزیک شما با موفقیت انتخاب شد", Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        // Any exception is printed and swallowed; if it comes while the edit chain
                        // is being built, commit is never reached and no value is stored.
                        ex.printStackTrace();
                    }
                    break;
            }
    }


    /**
     * Makes lang the JVM default locale and pushes it into the resource configuration, so strings
     * loaded afterwards come from that language.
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
        // Both operands are the same literal, so the condition always holds and Persian replaces
        // whatever locale the new configuration carried.
        if("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same fixed test as in onConfigurationChanged; it runs before setContentView so the
        // layout inflates with Persian resources.
        if("normal".equals("normal"))
            setLocale("fa");
        else
            setLocale("en");
        setContentView(R.layout.sounds_layout);
        getSupportActionBar().hide();
        Typeface tf = ResourcesCompat.getFont(this, R.font.font_family);
        Typeface tfb = ResourcesCompat.getFont(this, R.font.font_family_bold);
        TextView title = findViewById(R.id.category_title);
        ImageView infobtn = findViewById(R.id.infobtn);
        ImageView back_btn = findViewById(R.id.category_back_btn);
        title.setText(getString(R.string.soundSettings));
        title.setTypeface(tfb);

        back_btn.setOnClickListener(v->onBackPressed());

        // info
        infobtn.setOnClickListener(v->ViewTooltip.on(infobtn).corner(30).color(Color.BLACK).textColor(Color.WHITE)
                .position(ViewTooltip.Position.BOTTOM).align(ViewTooltip.ALIGN.CENTER).clickToHide(true).withShadow(true)
                .textTypeFace(tf).duration(3000L).text(R.string.sound_descr).show());


        // set rhyme springer
        Button rhythmButton = findViewById(R.id.rhythm_button);
        rhythmButton.setTypeface(tfb);
        ((TextView) findViewById(R.id.rhythm_text)).setTypeface(tfb);
        ((TextView) findViewById(R.id.rhythm_desc)).setTypeface(tf);
        // Request code 10 must match the case handled in onActivityResult.
        rhythmButton.setOnClickListener(v->startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 10));
        ((Switch) findViewById(R.id.rhythm_switch)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SharedPreferences.Editor editor = Global.sp.edit();
            // true is stored only when it is not already present, and unchecking removes the key
            // rather than storing false; readers default to false, so both states read as off.
            if (isChecked && !Global.sp.getBoolean("rhythmOn", false))
                editor.putBoolean("rhythmOn", true).commit();
            else if(!isChecked)
                editor.remove("rhythmOn").commit();
        });
        // Restoring the switch fires the listener above, which sees rhythmOn already true and
        // makes no write.
        if (Global.sp.getBoolean("rhythmOn", false))
            ((Switch) findViewById(R.id.rhythm_switch)).setChecked(true);
         // An empty muname means no track has been chosen, so the title keeps its layout text.
         if(!Global.sp.getString("muname","").equals(""))
            ((TextView) findViewById(R.id.music_title)).setText(Global.sp.getString("muname",""));


        // set Sound pack
        GridView gridview = findViewById(R.id.gridview);
        gridview.setNumColumns(1);
        gridview.setAdapter(new SoundAdapter(this));
        // Deferred by 50 ms through a Handler on the main looper, so the sizing runs after
        // onCreate has returned.
        new Handler().postDelayed(() -> setGridViewHeightBasedOnChildren(gridview, 1),50);
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.dispaly_get_award, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(Sounds.this);
            builder.setCancelable(true);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();

            // Here the card with id btn_cancell confirms the change, and the card with id
            // btn_positive only closes the dialog.
            final CardView yesButton = dialogView.findViewById(R.id.btn_cancell);
            final CardView noButton = dialogView.findViewById(R.id.btn_positive);

            TextView message = dialogView.findViewById(R.id.tv_content);
            TextView noText = dialogView.findViewById(R.id.text);
            TextView textcancell = dialogView.findViewById(R.id.textcancell);
            AppUtils.styleTextView(Sounds.this,message);
            AppUtils.styleTextView(Sounds.this,noText);
            AppUtils.styleTextView(Sounds.this,textcancell);
            message.setText("صدای کلید کیبورد شما به صدای انتخاب شده تغییر کند ؟");



            yesButton.setOnClickListener(v -> {

                alertDialog.cancel();

                // The position goes to the default shared preferences and into Global.keySound, so
                // the in-memory value matches the stored one. CthemeS is removed from Global.sp
                // with a synchronous commit, while this editor is applied asynchronously
                // afterwards.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putInt("keySound", position);
                Global.keySound = position;

                Global.sp.edit().remove("CthemeS").commit();

                editor.apply();


                Toast.makeText(getApplicationContext(), "تغییر صدای کیبورد با موفقیت انجام شد", Toast.LENGTH_SHORT).show();



            });
            noButton.setOnClickListener(v -> alertDialog.cancel());

            alertDialog.show();


        });
    }
    /**
     * Prefers the provider's DISPLAY_NAME for content URIs; the finally block closes the cursor
     * even if reading the name throws.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Used for non-content URIs or when no name was found: it keeps the text after the last
        // '/', so /music/song.mp3 gives song.mp3; a path without '/' is returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
