package ir.allario.keyboard.latin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.DRATENO.keyboard.R;

/** Puts text on the clipboard. Callers show their own message. */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    /** The clip is labelled with the app name, as home/folderViewAdapter labels its copies. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.english_ime_name), text));
    }
}
