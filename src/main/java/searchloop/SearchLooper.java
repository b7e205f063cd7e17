package searchloop;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord;

/**
 * Rotates the shade (default) words and the hot word groups on the main thread: start shows the
 * first of each at once, then every SWITCH_PERIOD_MS moves both one step on, wrapping at the end of
 * their lists, and hands the current ones to onSwitch. stop ends the rotation.
 */
public abstract class SearchLooper {

    public static final long SWITCH_PERIOD_MS = 5000;

    private final List<SearchWord> mShadeWords;
    private final List<ArrayList<SearchWord>> mHotWordGroups;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex;
    private boolean mRunning;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mIndex++;
            dispatchSwitch();
            mHandler.postDelayed(this, SWITCH_PERIOD_MS);
        }
    };

    /**
     * The lists are kept as given, not copied.
     */
    public SearchLooper(List<SearchWord> shadeWords, List<ArrayList<SearchWord>> hotWordGroups) {
        mShadeWords = shadeWords != null ? shadeWords : new ArrayList<SearchWord>();
        mHotWordGroups = hotWordGroups != null ? hotWordGroups : new ArrayList<ArrayList<SearchWord>>();
    }

    /**
     * @param shadeWord the current shade word, null when there is none
     * @param hotWord   the current hot word group, null when there is none
     * @param index     how many switches have been made since start
     */
    public abstract void onSwitch(SearchWord shadeWord, ArrayList<SearchWord> hotWord, int index);

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mIndex = 0;
        dispatchSwitch();
        mHandler.postDelayed(mSwitchTask, SWITCH_PERIOD_MS);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mSwitchTask);
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    public SearchWord getCurrentWord() {
        if (mShadeWords.isEmpty()) {
            return null;
        }
        return mShadeWords.get(mIndex % mShadeWords.size());
    }

    public ArrayList<SearchWord> getHotWords() {
        if (mHotWordGroups.isEmpty()) {
            return null;
        }
        return mHotWordGroups.get(mIndex % mHotWordGroups.size());
    }

    private void dispatchSwitch() {
        onSwitch(getCurrentWord(), getHotWords(), mIndex);
    }
}
