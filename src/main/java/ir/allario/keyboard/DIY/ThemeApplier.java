/*
 * Callbacks a hosting activity implements so theme pickers can apply each chosen part.
 */
package ir.allario.keyboard.DIY;

import android.graphics.Bitmap;

public interface ThemeApplier {
    void setBackground(Bitmap bmp, String imagePath);
    void setKeyBG(int bgRes);
    void setFont(String path);
    void setSound(String path);
}
