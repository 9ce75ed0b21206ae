/*
 * Process-wide singleton that forwards keyboard input to a pluggable Engine and reports result
 * counts to one listener. setEngine first releases any previous engine, which saves its user
 * dictionary, and then loads resources for the new one. processKey and predict store the engine's
 * result count in mResultCount, which bounds getNthResult and getNthResultRealPosition, and reset
 * sets it back to zero. The other calls pass through to the engine and return false, 0, -1 or
 * STATE_IDLE when no engine is set.
 */
package com.lantarex.ime;

import android.content.Context;
import android.view.KeyEvent;

public class InputProcessor {
    /**
     * These values are compared with Engine.getState(); STATE_PREDICTING blocks addUserWord and
     * makes isPredicting true.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROCESSING = 1;
    public static final int STATE_PREDICTING = 2;

    private static InputProcessor sInputProcessor;
    private Context mContext;

    private Engine mEngine;
    private OnActionListener mListener;
    private int mResultCount;
    /**
     * Public static flags that initPredictStatus sets back to true whenever the singleton is
     * constructed.
     */
    public static boolean isPersianPredictEnable = true;
    public static boolean isEnPredictEnable = true;

    private InputProcessor(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // whatever context the caller passed.
        mContext = context.getApplicationContext();
        initPredictStatus();
    }

    private void initPredictStatus() {
        isPersianPredictEnable = true;
        isEnPredictEnable = true;
    }

    /**
     * Creation is lazy and unsynchronized, and the context is used only on the first call; later
     * calls return the existing instance whatever context they pass.
     */
    public static InputProcessor getInstance(Context context) {
        if (sInputProcessor == null) {
            sInputProcessor = new InputProcessor(context);
        }
        return sInputProcessor;
    }

    public interface OnActionListener {
        void onProcessKey(int resultCount);

        void onPredict(int resultCount);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setEngine(Engine engine) {
        // The old engine is reset, saves its user dictionary and is released before the new one
        // loads; a null engine throws NullPointerException at loadResources.
        releaseResources();
        mEngine = engine;
        mEngine.loadResources(mContext);
    }

    public boolean hasEngine() {
        return mEngine != null;
    }

    public void processKey(String keys, boolean persistent) {
        // Both an engine and a listener are needed; without either, nothing runs and mResultCount
        // keeps its earlier value.
        if (mEngine != null && mListener != null) {
            mResultCount = mEngine.processKey(keys, persistent);
            mListener.onProcessKey(mResultCount);
        }
    }

    public void predict() {
        // reset runs before the checks, so the count is zero and the engine is cleared even when
        // no prediction follows.
        reset();
        if (mEngine != null && mListener != null) {
            mResultCount = mEngine.predict();
            mListener.onPredict(mResultCount);
        }
    }

    public void addHistory(String s) {
        if (mEngine != null) {
            // Appending "" turns a null string into the text "null" instead of throwing.
            mEngine.addHistory((s + "").toCharArray());
        }
    }

    /**
     * Delete becomes a backspace, enter a newline, space a space, and a digit key its numeral; any
     * other key is ignored. For example, KEYCODE_7 minus KEYCODE_0 is 7, so "7" is added.
     */
    public void addHistory(int key) {
        if (key == KeyEvent.KEYCODE_DEL) {
            addHistory("\b");
        } else if (key == KeyEvent.KEYCODE_ENTER) {
            addHistory("\n");
        } else if(KeyEvent.KEYCODE_0<=key && key<=KeyEvent.KEYCODE_9){
            addHistory(String.valueOf(key - KeyEvent.KEYCODE_0));
        } else if(key == KeyEvent.KEYCODE_SPACE){
            addHistory(" ");
        }
    }

    public boolean isNthResultCorrected(int index) {
        if (mEngine != null) {
            return mEngine.isNthResultCorrected(index);
        } else {
            return false;
        }
    }

    public boolean isCodeValid(int keycode) {
        if (mEngine != null) {
            return mEngine.isCodeValid(keycode);
        } else {
            return false;
        }
    }

    public boolean addUserWord(int index) {
        // While the engine is predicting, no word is added and false is returned.
        if (mEngine != null && mEngine.getState() != STATE_PREDICTING) {
            return mEngine.addUserWord(index);
        }
        return false;
    }

    public boolean addUserPhrase() {
        if (mEngine != null) {
            return mEngine.addUserPhrase();
        }
        return false;
    }

    public int getResultCount() {
        return mResultCount;
    }

    public String getNthResult(int index) {
        // The index must lie in [0, mResultCount); after processKey returned 3, index 3 gives null
        // without asking the engine.
        if (index >= 0 && index < mResultCount && mEngine != null) {
            return mEngine.getNthResult(index);
        }
        return null;
    }

    public void reset() {
        if (mEngine != null) {
            mEngine.reset();
        }
        // The count is cleared even when no engine is set.
        mResultCount = 0;
    }

    public void resetHistory() {
        if (mEngine != null) {
            mEngine.resetHistory();
        }
    }

    public int getEngineState() {
        if (mEngine != null) {
            return mEngine.getState();
        } else {
            return STATE_IDLE;
        }
    }

    public int getEngineDictCode() {
        if (mEngine != null) {
            return mEngine.getDictCode();
        } else {
            // -1 means no engine is set.
            return -1;
        }
    }

    public void releaseResources() {
        // The reset comes first and the user dictionary is saved before the engine is released;
        // mEngine is then nulled, so hasEngine returns false.
        reset();
        if (mEngine != null) {
            mEngine.saveUserDict();
            mEngine.releaseResources();
        }
        mEngine = null;
    }

    public int getDictVersion() {
        return mEngine != null ? mEngine.getDictVersion() : 0;
    }

    public boolean isNthResultEmoji(int nth) {
        if (mEngine != null) {
            return mEngine.isNthResultEmoji(nth);
        }

        return false;
    }

    public boolean isPredicting() {
        return mEngine != null ? mEngine.getState() == STATE_PREDICTING : false;
    }

    public int getNthResultRealPosition(int nth) {
        // Uses the same range check as getNthResult, with -1 for an index outside it.
        if (nth >= 0 && nth < mResultCount && mEngine != null){
            return mEngine.getNthResultRealPosition(nth);
        }
        return -1;
    }


    public static interface Engine {

        void loadResources(Context context);

        int processKey(String keys, boolean persistent);

        int predict();

        void addHistory(char[] s);

        boolean isNthResultCorrected(int index);

        boolean isCodeValid(int keycode);

        boolean addUserWord(int index);

        boolean addUserPhrase();

        String getNthResult(int index);

        void reset();

        void resetHistory();

        int getState();

        int getDictCode();

        int getDictVersion();

        void releaseResources();

        boolean isNthResultEmoji(int nth);

        boolean saveUserDict();

        int getNthResultRealPosition(int nth);
    }
}
