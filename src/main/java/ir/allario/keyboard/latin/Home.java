/*
 * Runs the keyboard app's home screen. It sets a Persian locale and a purple status bar, and it
 * counts home creations so that a full-screen Tapsell ad appears every ninth time. It also asks
 * the server for update data and slider data. The slider pager starts with one bundled page and
 * gains OtherFragment pages from the slider reply, and a Timer advances it every five seconds
 * until onDestroy cancels it. Each menu card gets a touch handler that swaps its color and icon on
 * press and opens a screen on release. Server replies are written into Global.sp, where they
 * persist across launches.
 */
package ir.allario.keyboard.latin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DRATENO.keyboard.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.viewpagerindicator.CirclePageIndicator;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.StoreType;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.ServerHelper;
import ir.allario.keyboard.News.HotNews.HotNewsActivity;
import ir.allario.keyboard.News.NewsReader.RequestManager;
import ir.allario.keyboard.OurServices.OurProductActivity;
import ir.allario.keyboard.home.Backgrounds;
import ir.allario.keyboard.home.Customize;
import ir.allario.keyboard.home.Fonts;
import ir.allario.keyboard.home.Settings;
import ir.allario.keyboard.home.Shop;
import ir.allario.keyboard.home.Theme;
import ir.allario.keyboard.jomlak.Jomlak;
import ir.allario.keyboard.tr.TranslateActivity;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseSampleActivity, whose mAdapter, mPager and mIndicator fields this class fills in
 * onCreate.
 */
public class Home extends BaseSampleActivity {

    /**
     * Background layouts of the twelve menu cards; each releN is handed to touch together with the
     * cardN and imgN of the same number and is recolored on press and release.
     */
    private LinearLayout rele1, rele2, rele3, rele4, rele5, rele6, rele7, rele8, rele9, rele10, rele11, rele12;
    /**
     * Icons swapped between normal and pressed bitmaps by touch; they are looked up as ImageView00
     * to ImageView11, so imgN holds the view whose id number is N minus one.
     */
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, img12;
    /**
     * Drives the slider auto-advance on its own background thread, which is why onDestroy cancels
     * it.
     */
    private Timer timer;
    private static final String TAG = "UpdateCheck";
    /**
     * count holds the index of the next slider page the timer moves to, and each tick
     * post-increments it.
     */
    private int noofsize = 4, count = 0;

    private EditText tryKeyboard;

    /**
     * Requests one Tapsell ad and shows it as soon as it is available, with back disabled and
     * immersive mode on; the failure callbacks do nothing, so a missing ad just leaves the home
     * screen as it is.
     */
    private void showAd() {
        // The reward listener ignores whether the ad was watched to the end, so nothing is granted
        // on completion.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd tapsellAd, boolean completed) {
            }
        });

        Tapsell.requestAd(this, null, new TapsellAdRequestOptions(1), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(TapsellAd ad) {
                TapsellShowOptions options = new TapsellShowOptions();
                options.setBackDisabled(true);
                options.setImmersiveMode(true);
                options.setRotationMode(1);
                // Shows the ad over this activity; the open and close callbacks are empty, so home
                // carries on unchanged after the ad closes.
                ad.show(Home.this, options, new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad)
                    {
                    }

                    @Override
                    public void onClosed(TapsellAd ad){
                    }

                });
            }

            @Override
            public void onError(String s) {
                // User couldn't see the ad because of some error.
            }

            @Override
            public void onNoAdAvailable() {
                // User couldn't see the ad because at this moment we couldn't fill the ad.
            }

            @Override
            public void onExpiring(TapsellAd ad) {

            }

            @Override
            public void onNoNetwork() {
                // User couldn't see the ad because of no network
            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale after the base handling, so the resources keep the app's locale
        // once the new configuration is applied.
        if("normal".equals("normal")) {
            setLocale("fa");
        } else {
            setLocale("en");
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so that the inflated layout picks up strings for
        // that locale.
        if("normal".equals("normal")) {
            setLocale("fa");
        } else {
            setLocale("en");
        }
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        // setStatusBarColor exists from API 21 on; system bar backgrounds must be drawn and
        // translucent status cleared for the color to show.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.darkpurple));
        }

        // shA counts home creations. A stored 8 shows the ad and resets the count to 0; any other
        // value rises by one. Starting from 0, creations one to eight store 1 to 8, and the ninth
        // shows the ad.
        int adCount = Global.sp.getInt("shA", 0);
        if (adCount >= 8) {
            showAd();
            Global.sp.edit().putInt("shA", 0).apply();
        } else {
            adCount++;
            Global.sp.edit().putInt("shA", adCount).apply();
        }


        // Its callback writes only preferences and no views, so it need not wait for the views
        // bound below.
        checkForUpdate();


        // Every rele and img field must be assigned before goAnim runs, because touch captures
        // them in its listeners.
        rele1 = findViewById(R.id.rel1);
        rele2 = findViewById(R.id.rel2);
        rele3 = findViewById(R.id.rel3);
        rele4 = findViewById(R.id.rel4);
        rele5 = findViewById(R.id.rel5);
        rele6 = findViewById(R.id.rel6);
        rele7 = findViewById(R.id.rel7);
        rele8 = findViewById(R.id.rel8);
        rele9 = findViewById(R.id.rel9);
        rele10 = findViewById(R.id.rel10);
        rele11 = findViewById(R.id.rel11);
        rele12 = findViewById(R.id.rel12);
        // Applies AppUtils' font to the nine card labels, txt1 to txt9.
        AppUtils.applyFont(this, findViewById(R.id.txt1));
        AppUtils.applyFont(this, findViewById(R.id.txt2));
        AppUtils.applyFont(this, findViewById(R.id.txt3));
        AppUtils.applyFont(this, findViewById(R.id.txt4));
        AppUtils.applyFont(this, findViewById(R.id.txt5));
        AppUtils.applyFont(this, findViewById(R.id.txt6));
        AppUtils.applyFont(this, findViewById(R.id.txt7));
        AppUtils.applyFont(this, findViewById(R.id.txt8));
        AppUtils.applyFont(this, findViewById(R.id.txt9));
        img1 = findViewById(R.id.ImageView00);
        img2 = findViewById(R.id.ImageView01);
        img3 = findViewById(R.id.ImageView02);
        img4 = findViewById(R.id.ImageView03);
        img5 = findViewById(R.id.ImageView04);
        img6 = findViewById(R.id.ImageView05);
        img7 = findViewById(R.id.ImageView06);
        img8 = findViewById(R.id.ImageView07);
        img9 = findViewById(R.id.ImageView08);
        img10 = findViewById(R.id.ImageView09);
        img11 = findViewById(R.id.ImageView10);
        img12 = findViewById(R.id.ImageView11);
        // sliderCheck later appends the bundled page and the server pages to this adapter.
        mAdapter = new TestFragmentAdapter(getSupportFragmentManager());
        mPager = (ClickableViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        goAnim();
        // The indicator is bound only after the pager has its adapter, because CirclePageIndicator
        // rejects a pager without one.
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // Both start at page 0, matching count's starting value, so the first tick shows the same
        // page.
        mPager.setCurrentItem(0);
        mIndicator.setCurrentItem(0);
        // Starts at once and fires every 5000 ms. The task runs on the Timer thread, so it posts
        // each page change to the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // With 3 pages, ticks show 0, 1 and 2. On the fourth tick count is 3, so it
                    // resets and page 0 shows again, leaving count at 1. A page count that grows
                    // later is picked up at the next check.
                    if (count < mAdapter.getCount()) {
                        mPager.setCurrentItem(count++);
                    } else {
                        count = 0;
                        mPager.setCurrentItem(count++);
                    }
                });
            }
        }, 0, 5000);
        // Adds the bundled slider page now, and adds the server pages when the slider request
        // answers.
        sliderCheck();
        // The rate prompt is set up only until the user accepts it once; rated is then stored, and
        // later creations skip this block.
        if (!Global.sp.getBoolean("rated", false)) {
            // monitor() records this launch. showRateDialogIfMeetsConditions then shows the dialog
            // only once the install-day, launch-count and remind thresholds set here are met.
            AppRate.with(this)
                    .setStoreType(StoreType.BAZAAR)
                    .setInstallDays((byte) 0)
                    .setLaunchTimes((byte)3)
                    .setRemindInterval((byte) 1)
                    .setMessage(getString(R.string.rate_dialog_message))
                    .setTextLater(getString(R.string.rate_dialog_cancel))
                    .setTextNever(getString(R.string.rate_dialog_no))
                    .setTextRateNow(getString(R.string.rate_dialog_ok))
                    .setThemeResId(R.style.MyAppCompatDialogTheme)
                    .setOnClickButtonListener(which -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // commit writes synchronously, so rated is stored before the store
                            // page opens.
                            Global.sp.edit().putBoolean("rated", true).commit();
                            AppUtils.rateApp(this);
                        }
                    })
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    /**
     * Wires press feedback and navigation for one card. DOWN shows pressedIcon with the "down" color.
     * UP restores icon with the "up" color, then opens the screen matching id.
     */
    private void touch(LinearLayout layout, CardView card, ImageView img, int icon, int pressedIcon, int id){

        // Returning true on DOWN claims the gesture, so this listener also receives the matching
        // UP; other actions return false and change nothing.
        card.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                layout.setBackgroundColor(getResources().getColor(R.color.up));
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(), icon));
                // Dispatches on the card's own view id; an id without a case here gets only the
                // press feedback.
                switch (id) {
                    case R.id.goShop:
                        // Resets Shop's static stact before each launch from home.
                        Shop.stact = 0;
                        startActivity(new Intent(Home.this, Shop.class));
                        break;
                    case R.id.goCustomize:
                        startActivity(new Intent(Home.this, Customize.class));
                        break;
                    case R.id.goThemes:
                        startActivity(new Intent(Home.this, Theme.class));
                        break;
                    case R.id.goBgs:
                        startActivity(new Intent(Home.this, Backgrounds.class));
                        break;
                    case R.id.goFonts:
                        startActivity(new Intent(Home.this, Fonts.class));
                        break;
                    case R.id.goJomlak:
                        startActivity(new Intent(Home.this, Jomlak.class));
                        break;
                    case R.id.rateUs:
                        AppUtils.rateUs(this);
                        break;
                    case R.id.goSetting:
                        startActivity(new Intent(Home.this, Settings.class));
                        break;
                    case R.id.bartarapps:
                        startActivity(new Intent(Home.this, OurProductActivity.class));
                        break;
                    case R.id.hotnews:
                        startActivity(new Intent(Home.this, HotNewsActivity.class));
                        break;
                    case R.id.goSounds:
                        // The goSounds card opens the translator, which matches the translate
                        // icons goAnim gives it.
                        startActivity(new Intent(Home.this, TranslateActivity.class));
                        break;
                    default:
                        break;
                }
                return true;
            }else  if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                layout.setBackgroundColor(getResources().getColor(R.color.down));
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(), pressedIcon));
                return true;
            }
            return false;
        });
    }

    /**
     * Binds touch to each card and starts the shared scale animation with start offsets 110 ms
     * apart, so the cards pop in one after another; card12's 970 ms offset starts it 20 ms before
     * card7 at 990 ms.
     */
    public void goAnim(){
        CardView card1 = findViewById(R.id.goShop);

        touch(rele1,card1,img1,R.drawable.icc_store,R.drawable.icc_store1, R.id.goShop);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim1.setStartOffset(110);
        card1.startAnimation(anim1);
        CardView card2 = findViewById(R.id.goCustomize);
        touch(rele2,card2,img2,R.drawable.ic_theme_store,R.drawable.ic_theme_store1, R.id.goCustomize);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim2.setStartOffset(220);
        card2.startAnimation(anim2);
        CardView card3 = findViewById(R.id.goThemes);
        touch(rele3,card3,img3,R.drawable.ic_themes,R.drawable.ic_themes1, R.id.goThemes);
        Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim3.setStartOffset(330);
        card3.startAnimation(anim3);
        CardView card4 = findViewById(R.id.goBgs);
        touch(rele4,card4,img4,R.drawable.ic_backgrounds,R.drawable.ic_backgrounds1, R.id.goBgs);
        Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim4.setStartOffset(440);
        card4.startAnimation(anim4);
        CardView card6 = findViewById(R.id.goFonts);
        touch(rele6,card6,img6,R.drawable.ic_font_size,R.drawable.ic_font_size1, R.id.goFonts);
        Animation anim6 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim6.setStartOffset(550);
        card6.startAnimation(anim6);
        CardView card5 = findViewById(R.id.goSounds);
        touch(rele5,card5,img5,R.drawable.translate,R.drawable.translate_p, R.id.goSounds);
        Animation anim5 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim5.setStartOffset(660);
        card5.startAnimation(anim5);
        CardView card8 = findViewById(R.id.goJomlak);
        touch(rele8,card8,img8,R.drawable.ic_feedback,R.drawable.ic_feedback1, R.id.goJomlak);
        Animation anim8 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim8.setStartOffset(770);
        card8.startAnimation(anim8);
        CardView card9 = findViewById(R.id.goSetting);
        touch(rele9,card9,img9,R.drawable.ic_setting_dark,R.drawable.ic_setting_dark1, R.id.goSetting);
        Animation anim9 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim9.setStartOffset(880);
        card9.startAnimation(anim9);
        CardView card7 = findViewById(R.id.rateUs);
        // The same drawable is passed for both states, so a press changes only the background
        // color.
        touch(rele7,card7,img7, R.drawable.share,R.drawable.share, R.id.rateUs);
        Animation anim7 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim7.setStartOffset(990);
        card7.startAnimation(anim7);
        CardView card12 = findViewById(R.id.bartarapps);
        touch(rele12,card12,img12, R.drawable.bartar,R.drawable.bartar, R.id.bartarapps);
        Animation anim12 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim12.setStartOffset(970);
        card12.startAnimation(anim12);
        CardView card10 = findViewById(R.id.telegram);
        touch(rele10,card10,img10,R.drawable.home_diy_entrance_icon_normal,R.drawable.home_diy_entrance_icon_pressed, R.id.telegram);
        Animation anim10 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim10.setStartOffset(1080);
        card10.startAnimation(anim10);
        CardView card11 = findViewById(R.id.hotnews);
        touch(rele11,card11,img11,R.drawable.parsi,R.drawable.parsi, R.id.hotnews);
        Animation anim11 = AnimationUtils.loadAnimation(this, R.anim.scale);
        anim11.setStartOffset(1190);
        card11.startAnimation(anim11);
    }
    @Override
    public void onBackPressed() {
        // Finishes home directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks; otherwise the Timer thread would keep posting page
        // changes after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * POSTs devid and token, each an empty string when not stored, to the update path under the
     * base url kept in buM.
     */
    private void checkForUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("devid", Global.sp.getString("devid", ""));
        params.put("token", Global.sp.getString("token", ""));
        RequestManager.getInstance().sendRequest(Global.sp.getString("buM", "")+"/keyboard/update", Request.Method.POST, null, params, null, new RequestManager.ResponseCallback() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a changed reply touches emojiV. A first value is always stored, a later
                    // one only if it is higher, and either way the mensound and womensound keys
                    // are dropped. With emojiV 3, version 5 stores 5 and drops them; version 3
                    // changes nothing.
                    if (obj.getBoolean("changed")) {
                        if (!Global.sp.contains("emojiV")) {
                            Global.sp.edit()
                                    .putInt("emojiV", obj.getInt("version"))
                                    .remove("mensound")
                                    .remove("womensound")
                                    .commit();
                        } else {
                            if (obj.getInt("version") > Global.sp.getInt("emojiV", 0)) {
                                Global.sp.edit()
                                        .putInt("emojiV", obj.getInt("version"))
                                        .remove("mensound")
                                        .remove("womensound")
                                        .commit();
                            }
                        }
                    }
                    // A JSONException stops the steps after it, but earlier commits stay written.
                    // A reply without app, for example, keeps the emoji update and leaves ip, port
                    // and the force flags as they were.
                    JSONObject app = obj.getJSONObject("app");
                    Global.sp.edit()
                            .putString("ip", app.getString("ip"))
                            .putString("port", app.getString("port"))
                            .commit();
                    // forceU and its url are set only for a forced update newer than the installed
                    // version code. With installed version 12, a server version of 14 sets them
                    // and 12 clears them, as does any unforced reply.
                    if (app.getBoolean("force")) {
                        if (app.getInt("version") > ServerHelper.getVersionCode(Home.this)) {
                            Global.sp.edit().putBoolean("forceU", true).commit();
                            Global.sp.edit().putString("forceUL", app.getString("url")).commit();
                        } else {
                            Global.sp.edit().remove("forceU").remove("forceUL").commit();
                        }
                    } else {
                        Global.sp.edit().remove("forceU").remove("forceUL").commit();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request only prints the error, so every stored update key keeps its
                // previous value.
                error.printStackTrace();
            }
        });
    }
    private void sliderCheck(){
        // Keeps up to three pages on each side of the current one alive, so nearby images and
        // videos are not rebuilt on every swipe.
        mPager.setOffscreenPageLimit(3);
        // The bundled page goes first, so the slider has content before a server reply arrives, or
        // without one.
        mAdapter.addFragment(TestFragment.newInstance(R.drawable.b_1));
        mAdapter.notifyDataSetChanged();
        HashMap<String, String> params = new HashMap<>();
        params.put("devid", Global.sp.getString("devid", ""));
        params.put("token", Global.sp.getString("token", ""));
        if("normal".equals("english")) {
            params.put("lang", "en");
        }
        // Method 1 is Volley's Request.Method.POST, the same method checkForUpdate names.
        RequestManager.getInstance().sendRequest(Global.sp.getString("buM", "")+"/keyboard/slider", 1, null, params, null, new RequestManager.ResponseCallback() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A false status changes neither the pages nor any stored promotion data.
                    if (obj.getBoolean("status")) {
                        JSONArray items = obj.getJSONArray("items");
                        for(int i=0; i<items.length();i++) {
                            // Item fields are passed in the order OtherFragment.newInstance reads
                            // them: type, then src as the media url, then url as the click target.
                            // The pages are appended after the bundled one.
                            OtherFragment fragment = OtherFragment.newInstance(items.getJSONObject(i).getString("type"),items.getJSONObject(i).getString("src"),items.getJSONObject(i).getString("url"));
                            mAdapter.addFragment(fragment);
                        }
                        mAdapter.notifyDataSetChanged();
                        // apps is stored as its JSON text, or removed when empty, so a stale list
                        // does not remain.
                        JSONArray apps = obj.getJSONArray("apps");
                        if (apps.length() > 0) {
                            Global.sp.edit().putString("promotionApps", apps.toString()).commit();
                        } else {
                            Global.sp.edit().remove("promotionApps").commit();
                        }
                        // Stores the promotion end date and plan, or clears both when the reply
                        // has no promotion.
                        if (obj.has("promotion")) {
                            JSONObject promotion = obj.getJSONObject("promotion");
                            Global.sp.edit()
                                    .putString("promotionExpire", promotion.getJSONObject("end").getString("date"))
                                    .putInt("promotionPlan", promotion.getInt("plan"))
                                    .commit();
                        } else {
                            Global.sp.edit().remove("promotionExpire").remove("promotionPlan").commit();
                        }
                    }
                } catch (JSONException ex) {
                    // Pages added before a bad item are still announced to the pager.
                    mAdapter.notifyDataSetChanged();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure only the bundled page stays in the slider.
                error.printStackTrace();
            }
        });
    }
    @SuppressWarnings("deprecation")
    private void setLocale(String lang) {
        // Sets both the JVM default locale and the resources' configuration through the deprecated
        // updateConfiguration, hence the suppression; views already inflated keep their text.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale.setDefault(myLocale);
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

}
