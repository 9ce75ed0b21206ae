/*
 * Hosts the intro pager. On creation it starts a Branch session from the launching intent's data.
 * It then fills a ViewPager with one PageFragment per IntroPage constant and attaches a
 * TextSwitchColorTransformer for swipe effects. IntroPage is the single list of pages: its length
 * sets the page count, and its ordinal matches the pager position that PageFragment uses to look
 * up its entry.
 */
package ir.allario.keyboard.intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.DRATENO.keyboard.R;

import example.com.pagetransformerdemo.transformers.TextSwitchColorTransformer;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {


    private ViewPager mViewPager;


    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest launch, since this
        // activity may be reused rather than recreated.
        this.setIntent(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_main);

        Branch branch = Branch.getInstance();
        // The session uses the data URI of the intent that launched the activity, and the finish
        // callback takes no action.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {

            }
        }, this.getIntent().getData(), this);

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        mViewPager.setPageTransformer(false, new TextSwitchColorTransformer());
    }


    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // There is one page per IntroPage constant, so positions run from 0 to 7 and always
            // index values() in range.
            return IntroPage.values().length;
        }
    }

    public enum IntroPage {

        ONE("1", Color.parseColor("#7f8c8d"),R.drawable.c1),
        TWO("2", Color.parseColor("#16a085"),R.drawable.c2),
        THREE("3", Color.parseColor("#27ae60"),R.drawable.c3),
        FOUR("4", Color.parseColor("#2980b9"),R.drawable.c4),
        FIVE("5", Color.parseColor("#f1c40f"),R.drawable.c5),
        SIX("6", Color.parseColor("#e74c3c"),R.drawable.c6),
        SEVEN("7", Color.parseColor("#8e44ad"),R.drawable.c7),
        EIGHT("8", Color.parseColor("#bdc3c7"),R.drawable.c8);

        private final String mText;
        private final int mColor,mImg;

        /**
         * Each page holds a text, a color and a drawable id. getInd returns the drawable, which
         * PageFragment shows as the page indicator.
         */
        IntroPage(String text, int color,int img) {
            this.mText = text;
            this.mColor = color;
            this.mImg = img;

        }

        public String getText() {
            return mText;
        }

        public int getColor() {
            return mColor;
        }
        public int getInd() {
            return mImg;
        }
    }
}
