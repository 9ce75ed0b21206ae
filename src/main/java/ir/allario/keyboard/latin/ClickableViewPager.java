package ir.allario.keyboard.latin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The slider's pager in layout home; its pages handle their own taps. */
public class ClickableViewPager extends ViewPager {
    public ClickableViewPager(Context context) {
        super(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
