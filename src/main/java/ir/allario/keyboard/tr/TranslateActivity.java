/*
 * Wires the translation form. onCreate finds the views, fills both spinners from one list of
 * names, and hooks the button to translate. translate picks a translator from the checked radio
 * button and maps each spinner position straight into LANGUAGES. A name in
 * R.array.translate_languages beyond the length of LANGUAGES would throw
 * ArrayIndexOutOfBoundsException when it is selected.
 */
package ir.allario.keyboard.tr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.DRATENO.keyboard.R;

import java.util.ArrayList;

import ir.allario.keyboard.translator.SpinnerAdapter;
import ir.allario.keyboard.translator.SpinnerModel;
import ir.allario.keyboard.translator.TranslationListener;
import ir.allario.keyboard.translator.Translator;
import ir.allario.keyboard.translator.mymemoryTranslator;
import ir.allario.keyboard.translator.totulTranslator;
import ir.allario.keyboard.translator.worldlingoTranslator;

/**
 * The translation screen (latin.Home's goSounds card): source and target language, the text,
 * and the service that translates it. The translate button runs the chosen Translator with the
 * languages' R.integer ids (the ids its language switch reads) and shows the result it reports,
 * or the failure message when it reports a failure.
 */
public class TranslateActivity extends AppCompatActivity {
    /** The spinners' languages, in the order of R.array.translate_languages. */
    static final int[] LANGUAGES = {R.integer.Persian, R.integer.Turky, R.integer.Armenia, R.integer.Azerbaijan,
            R.integer.Arabic, R.integer.Chini, R.integer.Enlish, R.integer.French, R.integer.Spanish,
            R.integer.Hungary, R.integer.Italy, R.integer.Japan, R.integer.Korea, R.integer.Brazil,
            R.integer.Rusian, R.integer.Germany, R.integer.Thai};

    /**
     * Set in onCreate after setContentView. translate and the result listener read them, so they
     * are null before that.
     */
    Spinner source, target;
    EditText text;
    RadioGroup service;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_activity);
        source = findViewById(R.id.translate_source);
        target = findViewById(R.id.translate_target);
        text = findViewById(R.id.translate_text);
        service = findViewById(R.id.translate_service);
        result = findViewById(R.id.translate_result);

        // Every row gets the same icon; only the names differ.
        ArrayList<SpinnerModel> languages = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.translate_languages)) {
            languages.add(new SpinnerModel(name, R.drawable.translate_language));
        }
        // Both spinners share one list of rows, but each has its own adapter.
        source.setAdapter(new SpinnerAdapter(this, R.layout.spinner_rows_new, languages));
        target.setAdapter(new SpinnerAdapter(this, R.layout.spinner_rows_new, languages));
        // LANGUAGES[6] is R.integer.Enlish and LANGUAGES[0] is R.integer.Persian, so the form
        // starts from English into Persian.
        source.setSelection(6);
        target.setSelection(0);

        findViewById(R.id.translate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
    }

    void translate() {
        Translator translator;
        // getCheckedRadioButtonId returns -1 when no button is checked. That falls through to the
        // last branch, so mymemoryTranslator is also the choice with nothing checked.
        if (service.getCheckedRadioButtonId() == R.id.translate_totul) translator = new totulTranslator();
        else if (service.getCheckedRadioButtonId() == R.id.translate_worldlingo) translator = new worldlingoTranslator();
        else translator = new mymemoryTranslator();
        // Each tap makes a new translator and listener, and each reply overwrites the text in
        // result.
        translator.setListener(new TranslationListener() {
            @Override
            public void onResult(boolean success, String translation) {
                result.setText(success ? translation : getString(R.string.translate_failed));
            }
        });
        // Both positions index LANGUAGES. For example, the starting selections 6 and 0 send
        // R.integer.Enlish and R.integer.Persian along with the typed text.
        translator.translate(LANGUAGES[source.getSelectedItemPosition()], LANGUAGES[target.getSelectedItemPosition()], text.getText().toString());
    }
}
