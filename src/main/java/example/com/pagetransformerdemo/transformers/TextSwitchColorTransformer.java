package example.com.pagetransformerdemo.transformers;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.allario.keyboard.intro.MainActivity;

/**
 * Intro pager transformer: a page's texts take its IntroPage colour while it is centred and fade
 * to white as it slides away, so the text colour switches from page to page. The page index is
 * the root view's tag, which PageFragment sets.
 */
public class TextSwitchColorTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (!(page.getTag() instanceof Integer)) return;
        int color = MainActivity.IntroPage.values()[(Integer) page.getTag()].getColor();
        float away = Math.min(1f, Math.abs(position));
        int blended = Color.rgb(
                Math.round(Color.red(color) + (255 - Color.red(color)) * away),
                Math.round(Color.green(color) + (255 - Color.green(color)) * away),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * away));
        tint(page, blended);
    }

    private static void tint(View view, int color) {
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tint(((ViewGroup) view).getChildAt(i), color);
        }
    }
}
