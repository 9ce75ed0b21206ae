/*
 * Application class that starts the analytics, messaging, crash-reporting, deep-link and ad SDKs
 * when the process starts, then copies the user's preferences into public static fields. Other
 * classes, such as DetectSplash, read these statics and Global.sp directly. The fields hold their
 * declared initial values until onCreate runs and the loaded preference values afterwards.
 * onCreate also picks the key typeface from the stored keyFont index, falling back to irsans.ttf.
 */
package ir.allario.keyboard.latin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.DRATENO.keyboard.R;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import ir.metrix.sdk.Metrix;
import ir.tapsell.sdk.Tapsell;

public final class Global extends Application {
    public static boolean nightMode;
    public static boolean showSecondWord = true;
    public static boolean selectBg;
    public static boolean firstDo = true;
    public static String themeInt = "4";
    /**
     * Null until onCreate assigns it; Android creates the Application before any activity, so
     * DetectSplash can read it from its own onCreate.
     */
    public static SharedPreferences sp;
    public static Typeface mKeyTextStyle;
    /**
     * Application context kept statically; it lives as long as the process, so holding it keeps no
     * activity alive.
     */
    public static Context ctx;
    public static float fontSize;
    public static boolean layoutchanged;
    public static boolean mIsUprade;
    public static boolean grafPack;
    public static boolean tenthemepack;
    public static boolean allpckg;
    public static boolean mVibrateOn = true;
    public static boolean mSoundOn = true;
    public static boolean mPopupOn = true;
    public static boolean mAutoCap = true;
    public static boolean mToolsBar = true;
    public static boolean mSuggestionPanel = true;
    public static int keysModes;
    public static int keySound;
    public static int keyboardBg;
    public static int keyFont;
    public static boolean mJomlak = true;
    public static String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Metrix.initialize(this, "YOUR_METRIX_APP_ID");
        // Firebase is initialized before its analytics and messaging instances are requested
        // below.
        FirebaseApp.initializeApp(this);
        Branch.getAutoInstance(this);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Subscribes this install to the "keyboard" messaging topic on every process start.
        FirebaseMessaging.getInstance().subscribeToTopic("keyboard");
        // OneSignal setup is wrapped so an exception is only printed and the rest of startup,
        // including loading preferences, still runs.
        try {
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctx = getApplicationContext();
        Fabric.with(this, new Crashlytics());
        Tapsell.initialize(this,getResources().getString(R.string.tpsapi));
        // The default preference file supplies every field read below and is the store
        // DetectSplash reads through sp.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        nightMode = sp.getBoolean("nightMode", false);
        selectBg = sp.getBoolean("selectBg", false);
        // The theme is stored as a string under the layout key, defaulting to "4" like the field's
        // initializer.
        themeInt = sp.getString("pref_keyboard_layout_20100902", "4");
        mVibrateOn = sp.getBoolean("vibrate_on", true);
        mSoundOn = sp.getBoolean("sound_on", true);
        mPopupOn = sp.getBoolean("popup_on", true);
        mAutoCap = sp.getBoolean("auto_cap", true);
        mToolsBar = sp.getBoolean("tools_bar", true);
        mSuggestionPanel = sp.getBoolean("suggestion_panel", true);
        showSecondWord = sp.getBoolean("second_word", true);
        // getDimension returns pixels, so with no stored size the font size is the text_Size
        // dimension scaled for this screen's density.
        fontSize = sp.getFloat("fontSize", getResources().getDimension(R.dimen.text_Size));
        keyboardBg = sp.getInt("keyboardBg", 0);
        keysModes = sp.getInt("keysModes", 0);
        keySound = sp.getInt("keySound", 0);
        // mIsUprade is read from the "ISPRE" key rather than a key of its own name, and a missing
        // key gives true.
        mIsUprade = sp.getBoolean("ISPRE", true);
        grafPack = sp.getBoolean("grafPack", true);
        tenthemepack = sp.getBoolean("tenthemepack", true);
        allpckg = sp.getBoolean("allpckg", true);
        mJomlak = sp.getBoolean("mJomlak", true);
        firstDo = sp.getBoolean("firstDo", true);
        FontsOverride.setDefaultFont(this, "SERIF", "irsans.ttf");
        keyFont = sp.getInt("keyFont", 0);
        // Loaded before the switch so any keyFont outside 0 to 15 keeps irsans.ttf; for example 16
        // matches no case, while 4 loads fonts/KamranBold.ttf.
        mKeyTextStyle = Typeface.createFromAsset(getAssets(), "irsans.ttf");
        // Indexes 0 and 1 load from the asset root and 2 to 15 from the fonts folder; case 0 reads
        // irsans.ttf a second time rather than reusing the fallback.
        switch (keyFont) {
            case 0:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "irsans.ttf");
                break;
            case 1:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "irsansbold.ttf");
                break;
            case 2:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/elham.ttf");
                break;
            case 3:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/IranNastaliq.ttf");
                break;
            case 4:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/KamranBold.ttf");
                break;
            case 5:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/KoodakBold.ttf");
                break;
            case 6:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/Roya.ttf");
                break;
            case 7:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/phalls_digital.ttf");
                break;
            case 8:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/goldan.ttf");
                break;
            case 9:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/zeytoon.ttf");
                break;
            case 10:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/amir.ttf");
                break;
            case 11:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/dastnevis.ttf");
                break;
            case 12:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/IREntezar.ttf");
                break;
            case 13:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/IRMehr.ttf");
                break;
            case 14:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/IRShiraz.ttf");
                break;
            case 15:
                mKeyTextStyle = Typeface.createFromAsset(getAssets(), "fonts/IRYekan.ttf");
                break;

        }
    }

    /**
     * Only forwards to Application; no locale is reapplied at application level, unlike in
     * DetectSplash.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
