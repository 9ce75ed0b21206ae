/*
 * Engine whose work is done in a native library; every native method is static, so dictionary and
 * result state live on the native side rather than in the instance. getInstance returns one shared
 * instance and sets its language. loadResources then builds file names from that language, loads a
 * static dictionary and a word-to-emoji table from app assets by file descriptor, and loads a user
 * dictionary from the app's files directory. Key processing and prediction run only when the
 * static dictionary loaded, and added user words and phrases trigger periodic saves of the user
 * dictionary.
 */
package com.lantarex.ime.exotic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.lantarex.ime.InputProcessor;

public class ExoticEngine implements InputProcessor.Engine {
    private static final String TAG = "ExoticEngine";
    private static final String LIB = "babelfish_exotic";

    /**
     * Names are the language plus a suffix: language "en" gives assets "en.png" and "en.w2e.png",
     * and a user dictionary file "en.bin".
     */
    private static final String STATIC_DICT_SUFFIX = ".png";
    private static final String DYNAMIC_DICT_SUFFIX = ".bin";
    private static final String WORD2EMOJI_SUFFIX = ".w2e.png";

    private static final int CAP_MODE_FIRST = 0;
    private static final int CAP_MODE_ALL = 1;

    private static final int SAVE_USER_DICT_INTERVAL = 30;
    /**
     * Static, so successful word and phrase additions share one save counter.
     */
    private static int sCount = 0;

    private String mStaticDict = null;
    private String mDynamicDict = null;
    private String mWord2Emoji = null;
    private String mLanguage =null;

    private static ExoticEngine sExoticEngine;

    /**
     * Set only by the static dictionary load; while false, processKey and predict return 0 without
     * calling the library.
     */
    private boolean mDictsLoaded;

    static {
        try {
            // The library is loaded once, when the class is initialised. A load failure is caught
            // here, and the version is asked of the library only once it is loaded.
            System.loadLibrary(LIB);
            Log.d(TAG, "ENGINE VERSION : " + nativeGetEngineVersion());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private ExoticEngine() {
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * The language is replaced on every call, also when the instance is reused; it takes effect at
     * the next loadResources.
     */
    public static ExoticEngine getInstance(String language) {
        if (sExoticEngine == null) {
            sExoticEngine = new ExoticEngine();
        }
        sExoticEngine.setLanguage(language);
        return sExoticEngine;
    }

    @Override
    public void loadResources(Context context) {

        mStaticDict = mLanguage + STATIC_DICT_SUFFIX;
        mWord2Emoji = mLanguage + WORD2EMOJI_SUFFIX;

        try {
            // openFd yields a descriptor with an offset and length, so the native side reads only
            // this asset's byte range of the shared file.
            AssetFileDescriptor afd = context.getAssets().openFd(mStaticDict);
            mDictsLoaded = nativeLoadStaticFSTFd(afd.getParcelFileDescriptor().getFd(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
            if (mDictsLoaded) {
                Log.i(TAG, "Load resources successfully!");
            } else {
                Log.e(TAG, "Failed to load resources");
            }
        } catch (Throwable t) {
            // Any Throwable here, such as a missing asset, marks the dictionaries as not loaded.
            mDictsLoaded = false;
            Log.e(TAG, "Failed to load resources:", t);
        }

        // A failure loading the emoji table is only logged and leaves mDictsLoaded unchanged.
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(mWord2Emoji);
            nativeLoadWord2EmojiFd(afd.getParcelFileDescriptor().getFd(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Throwable t) {
            Log.e(TAG, "Failed to load " + mWord2Emoji, t);
        }

        try {
            // The user dictionary lives in the app's private files directory; saveUserDict writes
            // back to this same path, and the load result is ignored.
            mDynamicDict = context.getFilesDir().getAbsolutePath() + "/" + mLanguage + DYNAMIC_DICT_SUFFIX;
            nativeLoadDynamicFST(mDynamicDict);
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private static final native boolean nativeLoadStaticFST(String dict);

    private static final native boolean nativeLoadStaticFSTFd(int fd , long offset, long length);

    private static final native boolean nativeLoadWord2EmojiFd(int fd , long offset, long length);

    private static final native boolean nativeLoadDynamicFST(String dict);

    private static final native int nativeGetFSTCount();

    private static final native boolean nativeLoadMoreFST(String dict);

    private static final native boolean nativeLoadMoreFSTFd(int fd, long offset, long length);

    private static final native int nativePeekStaticFSTFdVersion(int fd, long offset, long length);

    private static final native int nativeGetNthFSTVersion(int nth);

    private static final native String nativeGetNthFSTName(int nth);

    private static final native int nativeProcessKey(char[] key, boolean isContinuous);

    private static final native int nativePredict();

    private static final native void nativeSetCapMode(int mode);

    private static final native String nativeGetHistory();

    private static final native boolean nativeIsNthResultEmoji(int nth);

    private static final native int nativeGetNthResultRealPosition(int nth);

    @Override
    public int processKey(String key, boolean isContinuous) {
        if (mDictsLoaded) {
            return nativeProcessKey(key.toCharArray(), isContinuous);
        }
        return 0;
    }

    @Override
    public boolean isNthResultEmoji(int nth){ return nativeIsNthResultEmoji(nth); }

    @Override
    public int getNthResultRealPosition(int nth){ return nativeGetNthResultRealPosition(nth); }

    private static final native boolean nativeAddUserWord(int index);

    private static final native boolean nativeAddUserPhrase();

    @Override
    public int predict() {
        // The capitalisation mode is set to first-letter before each prediction, even when the
        // dictionaries are not loaded.
        nativeSetCapMode(CAP_MODE_FIRST);
        if (mDictsLoaded) {
            return nativePredict();
        }
        return 0;
    }

    @Override
    public boolean addUserWord(int index) {
        boolean added = nativeAddUserWord(index);
        if (added) {
            // Starting from 0, the 29th successful addition makes sCount 29 and triggers a save;
            // the 30th wraps it to 0, so the next save comes at the 59th addition.
            sCount = ++sCount % SAVE_USER_DICT_INTERVAL;
            if (sCount + 1 == SAVE_USER_DICT_INTERVAL ) {
                saveUserDict();
            }
        }
        return added;
    }

    @Override
    public boolean addUserPhrase() {
        boolean added = nativeAddUserPhrase();
        if (added) {
            // Same counter and interval as addUserWord, so words and phrases together count toward
            // the next save.
            sCount = ++sCount % SAVE_USER_DICT_INTERVAL;
            if (sCount + 1 == SAVE_USER_DICT_INTERVAL) {
                saveUserDict();
            }
        }
        return added;
    }

    @Override
    public int getState() {
        return nativeGetState();
    }

    @Override
    public int getDictCode() {
        return nativeGetDictCode();
    }

    @Override
    public int getDictVersion() {
        return nativeGetDictVersion();
    }

    @Override
    public void addHistory(char[] c) {
        nativeAddHistory(c);
    }

    @Override
    public boolean saveUserDict() {
        // mDynamicDict is set only by loadResources, so the save path depends on resources having
        // been loaded.
        return nativeSaveDynamicFST(mDynamicDict);
    }

    @Override
    public String getNthResult(int nth) {
        return nativeGetNthResult(nth);
    }

    @Override
    public void reset() {
        nativeReset();
    }

    @Override
    public void resetHistory() {
        nativeResetHistory();
    }

    private static final native String nativeGetNthResult(int nth);

    private static final native boolean nativeSaveDynamicFST(String path);

    private static final native boolean nativeIsCodeValid(int keycode);

    private static final native int nativeGetDictCode();

    private static final native int nativeGetDictVersion();

    private static final native void nativeReset();

    private static final native void nativeResetHistory();

    private static final native int nativeGetState();

    private static final native String nativeGetEngineVersion();

    private static final native void nativeAddHistory(char[] history);

    private static final native void nativeReleaseResources();

    private static final native boolean nativeIsNthResultCorrected(int nth);

    @Override
    public boolean isNthResultCorrected(int index) {
        return nativeIsNthResultCorrected(index);
    }

    @Override
    public boolean isCodeValid(int keycode) {
        return nativeIsCodeValid(keycode);
    }

    @Override
    public void releaseResources() {
        // Only the native side is released; sExoticEngine keeps the instance, so getInstance
        // returns it again and loadResources can reload.
        nativeReleaseResources();
    }
}
