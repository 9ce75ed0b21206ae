package ir.allario.keyboard.latin;

import android.inputmethodservice.InputMethodService;

/**
 * The keyboard's input method service. The running instance is kept in ime so that screens can
 * type into the focused field through its input connection.
 */
public class LatinIME extends InputMethodService {
    public static LatinIME ime;

    @Override
    public void onCreate() {
        super.onCreate();
        ime = this;
    }

    @Override
    public void onDestroy() {
        ime = null;
        super.onDestroy();
    }
}
