package ir.allario.keyboard.latin;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

/** Base of latin.Home: the slider's adapter, pager and page indicator. */
public abstract class BaseSampleActivity extends FragmentActivity {
    TestFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
}
