package ir.allario.keyboard.latin;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (such as "SERIF") with a font from assets, for
 * the whole process.
 */
final class FontsOverride {
    static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, Typeface.createFromAsset(context.getAssets(), fontAssetName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
