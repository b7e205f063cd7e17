/*
 * Launches fragments into a host activity through intents and manages that activity's fragment
 * back stack. The static start methods build a fragment from its class and store it in a
 * process-wide map under fragment.getName(). They then start the host activity with parallel
 * arrays of tags and launcher modes. The helper owned by the receiving activity takes each
 * fragment out of the map in handleInnerIntent and either shows it as a dialog or pushes it onto
 * the back stack. onCreate registers the back-stack listener that keeps the cover flags of the top
 * two fragments in step, and onDestroy unregisters it.
 */
package cn.brivovia.unifiedaccount.app.uikit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.brivovia.accountsdk.app.AccountMainActivity;
import cn.brivovia.unifiedaccount.app.AccountContext;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import bgservice.pool.TaskDispatcher;
import log.Logger2;
import work.WorkObserver;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment 启动管理器
 *
 * <ul>
 * <li> {@link #startFragment(Activity, BaseFragment)} </li>
 * <li> {@link #startFragment(Activity, Class)} </li>
 * <li> {@link #startFragment(Activity, Class, int)} </li>
 * </ul>
 */
public class FragmentHelper implements FragmentManager.OnBackStackChangedListener {

    private static final String TAG = "FragmentHelper";

    private static final boolean DEBUG = false;

    /**
     * Every dialog shown by showDialogFragment uses this same tag, whatever its class.
     */
    public static final String DIALOG_FRAGMENT_TAG = "dialog";

    /**
     * 需要启动的 fragment tag
     */
    public final static String INTENT_EXTRA_FRAGMENT_TAG = "ftag";

    /**
     * 启动 fragment 的方式
     */
    public final static String INTENT_EXTRA_LAUNCHER_MODE = "launcherMode";

    /* fragment启动方式 */
    public static final int LAUNCHER_MODE_NORMAL = 0;
    /**
     * pushFragment has no branch for this mode, so, like LAUNCHER_MODE_NORMAL, it replaces the
     * content container.
     */
    public static final int LAUNCHER_MODE_REUSE = 1;
    /**
     * 找到原空间，并清除其上面所有Fragment
     */
    public static final int LAUNCHER_MODE_POP_BACK_STACK = 2;
    /**
     * 原空间上加载
     */
    public static final int LAUNCHER_MODE_ADD_STACK = 3;
    /**
     * 显示 dialog fragment
     */
    public static final int LAUNCHER_MODE_DIALOG = 4;

    /**
     * Notified only when popBackStackImmediate pops nothing; while null, such a back press does
     * nothing.
     */
    private BackPressListener mBackPressListener;

    /**
     * Every instance method acts on this activity's support fragment manager.
     */
    private final FragmentActivity mHostActivity;

    /**
     * 缓存操作的 Fragment
     */
    private static HashMap<String, Fragment> sGlobalSwitchCache = new HashMap<String, Fragment>(4);

    /**
     * 缓存返回值回调
     */
    private static HashMap<String, FragmentResult.ResultCallback> sGlobalCallbackCache = new HashMap<>(4);

    public FragmentHelper(FragmentActivity activity) {
        this.mHostActivity = activity;
    }

    /**
     * Callbacks live in a static map shared by all helpers. A second put under the same tag
     * replaces the first, and consumeResultCallback removes the entry, returning null when the tag
     * was never cached or was already consumed.
     */
    public static void cacheResultCallback(String tag, FragmentResult.ResultCallback callback) {
        sGlobalCallbackCache.put(tag, callback);
    }

    public static FragmentResult.ResultCallback consumeResultCallback(String tag) {
        return sGlobalCallbackCache.remove(tag);
    }

    /**
     * 强制关闭savedstate 异常
     */
    private void disableSavedState(FragmentManager fragmentManager) {
        // Looks up noteStateNotSaved by reflection, starting at the manager's runtime class and
        // walking up through its superclasses, because getDeclaredMethod only sees methods
        // declared on that exact class. The loop stops at the first class where the call succeeds;
        // if none does, it ends after Object with nothing changed.
        if (fragmentManager == null) {
            Logger2.debug(TAG, "disableSavedState > Exception: fragmentManager is null");
            return;
        }
        Class clz = fragmentManager.getClass();
        Method noteStateNotSavedMethod = null;
        do {
            try {
                Logger2.debug(TAG, "disableSavedState for class : " + clz.getName());
                noteStateNotSavedMethod = clz.getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.setAccessible(true);
                noteStateNotSavedMethod.invoke(fragmentManager);
                Logger2.debug(TAG, "disableSavedState success!!!");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "disableSavedState > Exception in class : " + clz.getName() + ", ex: " + e.getMessage());
                }
            }
        } while ((clz = clz.getSuperclass()) != null);
    }

    /**
     * 通知返回键监听者
     */
    private void doBackPressed() {
        if (mBackPressListener != null) {
            mBackPressListener.onCallBackPressed();
        }
    }

    /**
     * 销毁 Activity
     */
    private void doFinish() {
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(TAG, "doFinish: start");
        }
        // On API 21 and up finishAndRemoveTask also removes the task from the recent-tasks list;
        // older versions only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHostActivity.finishAndRemoveTask();
        } else {
            mHostActivity.finish();
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(TAG, "doFinish: end");
        }
    }

    private FragmentManager getSupportFragmentManager() {
        return mHostActivity.getSupportFragmentManager();
    }

    private boolean isFinishing() {
        return mHostActivity.isFinishing();
    }

    /**
     * 按类名加载 dialog fragment
     *
     * @param clz
     * @return
     */
    private static BaseDialogFragment loadDialogFragment(Class<? extends BaseDialogFragment> clz) {
        // The class is instantiated from its name; callers check for a null result, log it and
        // give up.
        return (BaseDialogFragment) WorkObserver.createInstance(clz.getName());
    }

    /**
     * 加载 fragment
     *
     * @param clz
     * @return
     */
    private static BaseFragment loadFragment(Class<? extends BaseFragment> clz) {
        return (BaseFragment) WorkObserver.createInstance(clz.getName());
    }

    /**
     * 获取缓存的 Fragment
     *
     * @param className 需要启动的 fragment 类名
     * @return 缓存的 Fragment
     */
    private static Fragment popCacheFragment(String className) {
        // Removing rather than reading means each cached fragment is handed out at most once; a
        // second intent with the same tag finds null.
        return sGlobalSwitchCache.remove(className);
    }

    private void popCurrentFragmentImpl() {
        try {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, "popCurrentFragmentImpl > ");
            }
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // 状态已保存时先通过反射重置保存状态
            if (fragmentManager.isStateSaved()) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "isStateSaved > disableSavedState start");
                }
                // popBackStackImmediate throws IllegalStateException once the state has been
                // saved, so the saved flag is reset before popping.
                disableSavedState(fragmentManager);
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "isStateSaved > disableSavedState end");
                }
            }
            // popBackStackImmediate returns false when there was nothing to pop, and only then is
            // the back-press listener told.
            if (!fragmentManager.popBackStackImmediate()) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "popCurrentFragmentImpl > doBackPressed() start");
                }
                doBackPressed();
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TAG, "popCurrentFragmentImpl > doBackPressed() end");
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and swallowed rather than thrown out of the back-press
            // path.
            e.printStackTrace();
            Log.w(TAG, e);
        }
    }

    /**
     * Startup a dialog fragment
     *
     * @param activity
     * @param cls
     * @param args
     */
    public static void startDialogFragment(final Activity activity, Class<? extends BaseDialogFragment> cls, Bundle args, FragmentResult.ResultCallback callback) {
        // The dialog is not shown here. It is cached under getName() and the same activity class
        // is started with LAUNCHER_MODE_DIALOG, and the receiving helper's handleInnerIntent shows
        // it. Unlike the other launches, no intent flags are set.
        BaseDialogFragment fragment = loadDialogFragment(cls);
        if (fragment != null) {
            if (args != null) {
                fragment.setBundleArguments(args);
            }
            fragment.setResultCallback(callback);
            String tag = fragment.getName();
            // 加入缓存中
            sGlobalSwitchCache.put(tag, fragment);
            // 此处执行fragment的添加
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(activity, activity.getClass());
            intent.putExtra(INTENT_EXTRA_FRAGMENT_TAG, new String[]{tag});
            intent.putExtra(INTENT_EXTRA_LAUNCHER_MODE, new int[]{LAUNCHER_MODE_DIALOG});
            activity.startActivity(intent);
        } else {
            // 未成功加载Fragment
            Log.w(TAG, String.format("load dialog fragment (%s) fail !!!", cls.getName()));
        }
    }

    /**
     * Runs the six-argument startFragment on the UI thread, posting through TaskDispatcher when
     * called from any other thread. CLEAR_TOP with SINGLE_TOP lets a running instance of the
     * activity receive the intent in onNewIntent instead of a new instance being created.
     */
    public static void startFragment(final Activity activity, final Class<? extends BaseFragment> fragmentClass, final Bundle bundle, final boolean useAnim, final FragmentResult.ResultCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskDispatcher.execute(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    startFragment(activity, fragmentClass, bundle, useAnim, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, callback);
                }
            });
        } else {
            startFragment(activity, fragmentClass, bundle, useAnim, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, callback);
        }

    }

    /**
     * 获取当前最top的Fragment
     *
     * @return 当前的fragment
     */
    public final Fragment getCurrentFragment() {
        // For example, with 3 back stack entries it reads entry 2 and finds the fragment whose tag
        // equals that entry's name.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            // The top back stack entry's name is the tag of the fragment it shows. Null when the
            // back stack is empty.
            int size = (count - 1);
            if (size >= 0) {
                return getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(size).getName());
            }
        }
        return null;
    }

    /**
     * 根据fragment栈中的位置获取Fragment
     *
     * @param index 位置
     * @return Fragment
     */
    public final BaseFragment getFragmentByIndex(int index) {
        BaseFragment fragment = null;
        // The index is into getFragments(), not into the back stack. Out-of-range indexes give
        // null, and so do fragments that are not a BaseFragment, because the failed cast is
        // caught.
        if (index >= 0 && index < getSupportFragmentManager().getFragments().size()) {
            try {
                fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * 处理 Inner Intent
     *
     * @param newIntent
     * @return true(Inner Intent), false(非 Inner Intent)
     */
    public boolean handleInnerIntent(Intent newIntent) {
        // Returns false only when the intent carries no tag array, so the caller can treat it as
        // an ordinary intent. Once the array is present it returns true, even if no fragment was
        // found.
        if (newIntent == null) {
            return false;
        }
        String[] ftags;
        try {
            ftags = newIntent.getStringArrayExtra(INTENT_EXTRA_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (ftags == null) {
            return false;
        }
        // The mode array is read in parallel with the tags, so entry i of each describes one
        // fragment. Empty tags are skipped. A cached fragment whose type does not match its mode,
        // such as a BaseFragment with LAUNCHER_MODE_DIALOG, is still removed from the cache but is
        // dropped.
        int[] mode = newIntent.getIntArrayExtra(INTENT_EXTRA_LAUNCHER_MODE);
        for (int i = 0; i < ftags.length; i++) {
            if (TextUtils.isEmpty(ftags[i])) {
                continue;
            }
            int launcherMode = mode[i];
            Fragment fragment = popCacheFragment(ftags[i]);
            if (launcherMode == LAUNCHER_MODE_DIALOG) {
                if (fragment instanceof BaseDialogFragment) {
                    showDialogFragment((BaseDialogFragment) fragment);
                }
            } else {
                if (fragment instanceof BaseFragment) {
                    pushFragment((BaseFragment) fragment, launcherMode);
                }
            }
        }
        return true;
    }

    /**
     * 在 Activity.onBackPressed 时调用这个方法
     *
     * @return true 表示此 Fragment 消费了返回事件
     */
    public final boolean onBackPressed() {
        // The top fragment gets the first chance to consume the press; otherwise one entry is
        // popped or the activity finishes. Returns true in every path, so callers always see the
        // press as consumed.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (baseFragment.onBackPressed()) {
                return true;
            }
        }
        popCurrentFragment();
        return true;
    }

    @Override
    public final void onBackStackChanged() {
        // The top fragment is taken at index count - 1 and the one below it at count - 2. For
        // example, with 3 entries index 2 is uncovered and index 1 is covered. The isCovered
        // checks keep onCover and onUncover from firing twice for the same state.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        BaseFragment topFragment = getFragmentByIndex(count - 1);
        if (topFragment == null) {
            return;
        }
        if (topFragment.isCovered()) {
            topFragment.onUncover();
            topFragment.setCovered(false);
        }
        if (count > 1) {
            BaseFragment secondFragment = getFragmentByIndex(count - 2);
            if (secondFragment != null && !secondFragment.isCovered()) {
                secondFragment.onCover();
                secondFragment.setCovered(true);
            }
        }
    }

    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this registration onBackStackChanged is never invoked and the cover flags stop
        // being updated.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public final void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * 返回上一个Fragment，并销毁当前的Fragment，
     * 栈中只剩一个时结束 Activity
     */
    public final void popCurrentFragment() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry or none the activity finishes instead of popping. For example, a count of
        // 1 finishes the activity, while a count of 2 pops back to the first fragment.
        if (backStackEntryCount <= 1) {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, "popCurrentFragment > doFinish()");
            }
            doFinish();
        } else {
            popCurrentFragmentImpl();
        }
    }

    /**
     * 把 fragment 推入栈中，以启动方式为准
     *
     * @param fragment       需要启动的 Fragment
     * @param fragmentLaunch 启动的方式
     */
    public final void pushFragment(BaseFragment fragment, int fragmentLaunch) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 添加Fragment动画效果
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }
        // The class name serves as both the fragment tag and the back stack entry name.
        // getCurrentFragment and the pop-to lookup below depend on that match.
        String fragmentTag = fragment.getClass().getName();
        // In pop mode an existing fragment of the same class receives the new fragment's
        // arguments, and popBackStack with flags 0 then removes every entry above it while keeping
        // it; the new instance is not used. If no such fragment exists, the launch falls through
        // to the add or replace below.
        if (fragmentLaunch == LAUNCHER_MODE_POP_BACK_STACK) {
            BaseFragment popToFgm = (BaseFragment) fm.findFragmentByTag(fragmentTag);
            if (popToFgm != null) {
                // 获取入参
                popToFgm.beforePopBackStackTo(fragment.getBundleArguments());
                try {
                    fm.popBackStack(fragmentTag, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Nothing is done when this exact instance is already the fragment in its container.
        Fragment curFragment = fm.findFragmentById(fragment.getContainer());
        if (curFragment == fragment) {
            return;
        }
        // Add mode leaves the current fragment in place under the new one; every other mode
        // replaces it.
        if (fragmentLaunch == LAUNCHER_MODE_ADD_STACK) {
            ft.add(android.R.id.content, fragment, fragmentTag);
        } else {
            ft.replace(android.R.id.content, fragment, fragmentTag);
        }
        ft.addToBackStack(fragmentTag);
        // No commit happens while the activity is finishing. commitAllowingStateLoss avoids the
        // exception a plain commit throws after the state is saved.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.mBackPressListener = backPressListener;
    }

    public final void showDialogFragment(DialogFragment fragment) {
        if (fragment == null) {
            return;
        }
        // show adds the dialog in the given transaction and commits it without a back stack entry,
        // so getCurrentFragment does not return it.
        fragment.show(getSupportFragmentManager().beginTransaction(), DIALOG_FRAGMENT_TAG);
    }

    /**
     * 启动 Fragment
     *
     * @param activity     触发的 Activity
     * @param fragmentCls  fragment Class
     * @param bundle       启动参数
     * @param useAnim      是否使用转场动画
     * @param flags        activity 启动方式
     * @param resultHandle 值传递
     */
    public static void startFragment(Activity activity, Class<? extends BaseFragment> fragmentCls, Bundle bundle, boolean useAnim, int flags, FragmentResult.ResultCallback resultHandle) {
        // Sets the arguments, animation flag and result callback on the new instance before
        // handing it to startFragment(Activity, BaseFragment, int), which caches and launches it.
        BaseFragment fragment = loadFragment(fragmentCls);
        if (fragment == null) {
            Log.w(TAG, String.format("load fragment (%s) fail !!!", fragmentCls.getName()));
            return;
        }
        if (bundle != null) {
            fragment.setBundleArguments(bundle);
        }
        fragment.setUseAnim(useAnim);
        fragment.setResultCallback(resultHandle);
        startFragment(activity, fragment, flags);
    }

    public static void startFragment(Activity activity, BaseFragment fragment) {
        // Uses the same CLEAR_TOP and SINGLE_TOP flags as the other default launches.
        startFragment(activity, fragment, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void startFragment(Activity activity, Class<? extends BaseFragment> cls) {
        startFragment(activity, cls, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Loads the fragment by class and caches it under its name before launching, so the
     * receiving side can find it.
     */
    public static void startFragment(Activity activity, Class<? extends BaseFragment> fragmentCls, int flags) {
        // Load failures and any other exception are logged rather than thrown.
        try {
            BaseFragment fragment = loadFragment(fragmentCls);
            if (fragment == null) {
                Log.w(TAG, String.format("load fragment (%s) fail !!!", fragmentCls.getName()));
                return;
            }
            startFragment(activity, fragment, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every fragment launched this way is pushed with LAUNCHER_MODE_ADD_STACK, so it is added over
     * the current one. A non-null activity relaunches its own class only when it is an
     * AccountMainActivity and starts nothing otherwise. With a null activity, the application
     * context starts AccountMainActivity, which needs FLAG_ACTIVITY_NEW_TASK because that context
     * is not an activity.
     */
    private static void startFragment(Activity activity, int flags, String tag) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(INTENT_EXTRA_FRAGMENT_TAG, new String[]{tag});
        intent.putExtra(INTENT_EXTRA_LAUNCHER_MODE, new int[]{LAUNCHER_MODE_ADD_STACK});
        intent.setFlags(flags);

        if (activity != null) {
            if (activity instanceof AccountMainActivity) {
                intent.setClass(activity, activity.getClass());
                activity.startActivity(intent);
            }
        } else {
            // 没有 Activity 时，默认启动 AccountMainActivity
            intent.setClass(AccountContext.getInstance().getContext(), AccountMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AccountContext.getInstance().getContext().startActivity(intent);
        }

    }

    /**
     * The cache entry is stored before the intent is sent, because the receiving handleInnerIntent
     * looks it up by this same name.
     */
    public static void startFragment(Activity activity, final BaseFragment fragment, int flags) {
        try {
            String tag = fragment.getName();
            // 加入缓存中
            sGlobalSwitchCache.put(tag, fragment);
            startFragment(activity, flags, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment directly to the given activity, without an intent or the cache. Animation
     * is switched off first, so the animation branch below does not run. Returns true whenever
     * loading succeeds and the activity is non-null, even if the commit is skipped because the
     * activity is finishing.
     */
    public static boolean startFragment(FragmentActivity activity, Class<? extends BaseFragment> fragmentCls, Bundle bundle, FragmentResult.ResultCallback resultHandle) {
        BaseFragment fragment = loadFragment(fragmentCls);
        if ((fragment == null) || activity == null) {
            // 未成功加载Fragment
            return false;
        }
        fragment.setUseAnim(false);
        if (bundle != null) {
            fragment.setBundleArguments(bundle);
        }
        fragment.setResultCallback(resultHandle);
        // 使用FragmentTransaction 直接添加 fragment
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 添加Fragment动画效果
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }
        String fragmentTag = fragment.getClass().getName();
        ft.add(android.R.id.content, fragment, fragmentTag);
        ft.addToBackStack(fragmentTag);
        if (!activity.isFinishing()) {
            ft.commitAllowingStateLoss();
        }
        return true;
    }

    /**
     * Receives back presses that popCurrentFragmentImpl could not turn into a pop.
     */
    public interface BackPressListener {
        public void onCallBackPressed();
    }
}
