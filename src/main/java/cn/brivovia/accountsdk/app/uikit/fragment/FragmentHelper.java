/*
 * Manages a back stack of full-screen fragments inside one host activity, and launches fragments
 * or dialog fragments into it from anywhere. The static starters build the fragment and park it in
 * a process-wide cache keyed by its name. They then send an intent carrying parallel arrays of
 * tags and launch modes, which handleInnerIntent reads to take each fragment out of the cache and
 * either push it or show it as a dialog. One helper instance serves one activity: onCreate
 * registers it as back-stack listener and onDestroy removes it, and between those calls it tracks
 * which fragment is covered and routes back presses. A back press pops the stack, or finishes the
 * activity when one entry or fewer remains. Result callbacks can be parked in a second static map
 * by tag and taken out once.
 */
package cn.brivovia.accountsdk.app.uikit.fragment;

import android.app.Activity;
import android.content.Context;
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

import app.executor.TaskDispatcher;
import factory.InstanceFactory;
import app.log.LogFacade;

import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.AccountMainActivity;
import cn.brivovia.accountsdk.app.MobileAuthActivity;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class FragmentHelper implements FragmentManager.OnBackStackChangedListener {

    /**
     * 标准启动模式
     */
    public static final int LAUNCHER_MODE_NORMAL = 0;
    /**
     * 复用模式
     */
    public static final int LAUNCHER_MODE_REUSE = 1;
    /**
     * 回退栈模式
     */
    public static final int LAUNCHER_MODE_POP_BACK_STACK = 2;
    /**
     * 直接添加模式
     */
    public static final int LAUNCHER_MODE_ADD_STACK = 3;

    /**
     * dialog 启动模式
     */
    public static final int LAUNCHER_MODE_DIALOG = 4;

    /**
     * dialog fragment 在fragment manager里的ID
     */
    public static final String DIALOG_FRAGMENT_TAG = "dialog";

    /**
     * 保存fragment的Tag的Intent的Key
     */
    public static final String INTENT_EXTRA_FRAGMENT_TAG = "ftag";

    /**
     * 保存Dialog的启动模式的Intent的Key
     */
    public static final String INTENT_EXTRA_LAUNCHER_MODE = "launcherMode";

    private static final boolean DEBUG = false;

    private static final String TAG = "FragmentHelper";

    /**
     * 用于启动fragment时，缓存待启动的fragment
     */
    static private HashMap<String, Fragment> sGlobalSwitchCache = new HashMap<>(4);

    /**
     * Callbacks parked by tag. The map is static, so entries outlive any single activity, and
     * consumeResultCallback removes on read, so each put is handed out at most once.
     */
    static private HashMap<String, FragmentResult.ResultCallback> sGlobalCallbackCache = new HashMap<>(4);

    private final FragmentActivity mHostActivity;

    /**
     * Called only when popBackStackImmediate finds nothing to pop; while null, such presses do
     * nothing.
     */
    private BackPressListener mBackPressListener;

    public FragmentHelper(FragmentActivity activity) {
        this.mHostActivity = activity;
    }

    public interface BackPressListener {
        void onCallBackPressed();
    }

    /**
     * A second put with the same tag replaces the earlier callback.
     */
    public static void cacheResultCallback(String tag, FragmentResult.ResultCallback callback) {
        sGlobalCallbackCache.put(tag, callback);
    }

    @Nullable
    public static FragmentResult.ResultCallback consumeResultCallback(String tag) {
        // Returns null for a tag never cached or already consumed.
        return sGlobalCallbackCache.remove(tag);
    }

    ///////////////////////////////////////////////////////////
    /////////////内部帮助方法

    /**
     * 通过反射调用 noteStateNotSaved，解决fragment管理模块 {@link FragmentManager#isStateSaved()} 时，
     * popbackstack无法移除的问题。<br>
     * 沿类继承链查找该方法，失败时不会抛出异常，会记录日志
     */
    private void disableSavedState(FragmentManager fm) {
        if (fm == null) {
            LogFacade.debug(TAG, "disableSavedState > Exception: fragmentManager is null");
            return;
        }
        Class<?> superClass = fm.getClass();
        // getDeclaredMethod only sees methods declared by that exact class, so each failure moves
        // one class up; the loop ends on the first successful call, or when it passes Object and
        // superClass becomes null.
        while (superClass != null) {
            try {
                LogFacade.debug(TAG, "disableSavedState for class : " + superClass.getName());
                Method noteStateNotSavedMethod = superClass.getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.setAccessible(true);
                noteStateNotSavedMethod.invoke(fm);
                LogFacade.debug(TAG, "disableSavedState success!!!");
                break;
            } catch (Exception e) {
                e.printStackTrace();
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "disableSavedState > Exception in class : " + superClass.getName() + ", ex: " + e.getMessage());
                }
                superClass = superClass.getSuperclass();
            }
        }
    }

    private void doBackPressed() {
        if (mBackPressListener != null) {
            mBackPressListener.onCallBackPressed();
        }
    }

    private void doFinish() {
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "doFinish: start");
        }
        // finishAndRemoveTask exists from API 21 and also removes the task from the recents list;
        // older versions only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHostActivity.finishAndRemoveTask();
        } else {
            mHostActivity.finish();
        }
        if (LogFacade.isLoggable()) {
            LogFacade.debug(TAG, "doFinish: end");
        }
    }

    private FragmentManager getSupportFragmentManager() {
        return mHostActivity.getSupportFragmentManager();
    }

    private boolean isFinishing() {
        return mHostActivity.isFinishing();
    }

    private static BaseDialogFragment loadDialogFragment(Class<? extends BaseDialogFragment> clazz) {
        return (BaseDialogFragment) InstanceFactory.newInstance(clazz.getName());
    }

    private static BaseFragment loadFragment(Class<? extends BaseFragment> clazz) {
        return (BaseFragment) InstanceFactory.newInstance(clazz.getName());
    }

    /**
     * 从缓存区获取一个Fragment，并从缓存区删除。
     *
     * @param fragmentTag 缓存的Fragment的Tag。注意，并没有使用FragmentManager中的tag。该TAG和启动前是的一致
     */
    private static Fragment popCacheFragment(String fragmentTag) {
        return sGlobalSwitchCache.remove(fragmentTag);
    }

    private void popCurrentFragmentImpl() {
        try {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "popCurrentFragmentImpl > ");
            }
            FragmentManager fm = getSupportFragmentManager();
            // popBackStackImmediate throws IllegalStateException once the manager has saved its
            // state, so the saved flag is cleared before popping.
            if (fm.isStateSaved()) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "isStateSaved > disableSavedState start");
                }
                disableSavedState(fm);
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "isStateSaved > disableSavedState end");
                }
            }

            // popBackStackImmediate返回false，表示没有可回退的记录，交给返回监听处理
            if (!fm.popBackStackImmediate()) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "popCurrentFragmentImpl > doBackPressed() start");
                }
                doBackPressed();
                if (LogFacade.isLoggable()) {
                    LogFacade.debug(TAG, "popCurrentFragmentImpl > doBackPressed() end");
                }
            }
        } catch (Exception e) { // 通过try cache 规避异常崩溃
            e.printStackTrace();
            Log.w(TAG, e);
        }
    }

    /**
     * 按索引获取fragment，越界或不是BaseFragment时返回null
     */
    public final BaseFragment getFragmentByIndex(int index) {
        BaseFragment fragment = null;
        // This indexes the list of fragments currently added to the manager, not the back-stack
        // entries. A fragment of another type makes the cast fail, and null comes back.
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
     * 获得当前显示的fragment
     */
    public final Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return null;
        }
        // The top back stack entry's name is the tag of the fragment it shows, e.g. 3 entries give
        // index 2. An empty stack gives -1, and the method returns null.
        int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (index < 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(index).getName());
    }

    /**
     * handle intent
     * <p>
     * 从intent中取出待启动fragment的tag和启动模式，从缓存区取出对应的fragment并加载。
     */
    public boolean handleInnerIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String[] tags;
        try {
            // Any failure while reading the extra ends handling with false.
            tags = intent.getStringArrayExtra(INTENT_EXTRA_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (tags == null) {
            return false;
        }

        // This is a parallel array: launchModes[i] belongs to tags[i], so the sender must supply
        // both arrays with the same length.
        int[] launchModes = intent.getIntArrayExtra(INTENT_EXTRA_LAUNCHER_MODE);

        for (int i = 0; i < tags.length; i++) {
            if (TextUtils.isEmpty(tags[i])) {
                continue;
            }
            int launcherMode = launchModes[i];
            // The fragment leaves the cache before its type is checked, so a mismatch drops it.
            // For example, a tag sent with mode 4 that holds a BaseFragment is neither shown nor
            // kept.
            Fragment fragment = popCacheFragment(tags[i]);
            if (launcherMode == LAUNCHER_MODE_DIALOG) {
                if (fragment instanceof BaseDialogFragment) {
                    showDialogFragment((BaseDialogFragment) fragment);
                }
            } else {
                if (fragment instanceof BaseFragment) {
                    // Every non-dialog mode goes to pushFragment; the intent-based starters always
                    // send mode 3 (ADD_STACK), which adds on top of the current fragment.
                    pushFragment((BaseFragment) fragment, launcherMode);
                }
            }
        }

        // True once the tag array exists, even if every tag was empty or no cached fragment
        // matched.
        return true;
    }

    /**
     * 处理host Activity的返回事件
     */
    public final boolean onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            // 已通过fragment 消费了后退事件
            return true;
        }

        // The method returns true in every case: when the top fragment does not consume the press,
        // this either pops one entry or finishes the activity.
        popCurrentFragment();

        return true;
    }

    @Override
    public final void onBackStackChanged() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // The back-stack count is used as an index into getFragments(). With 3 entries, fragment 2
        // is now on top and is uncovered, and fragment 1 just below it is marked covered. Only
        // these two are touched, and the covered flag keeps each callback from repeating.
        BaseFragment curFragment = getFragmentByIndex(backStackEntryCount - 1);
        if (curFragment == null) {
            return;
        }
        if (curFragment.isCovered()) {
            curFragment.onUncover();
            curFragment.setCovered(false);
        }
        if (backStackEntryCount > 1) { // 将要被给盖住的
            BaseFragment lastFragment = getFragmentByIndex(backStackEntryCount - 2);
            if (lastFragment != null && !lastFragment.isCovered()) {
                lastFragment.onCover();
                lastFragment.setCovered(true);
            }
        }
    }

    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be paired with onDestroy, since the manager keeps this helper, and with it the
        // activity, as a listener until removed.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public final void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * 移除当前fragment，成为回退栈首
     */
    public final void popCurrentFragment() {
        // 如果当前页面栈中为空，或者只有一个fragment，则回退时关闭activity
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (LogFacade.isLoggable()) {
                LogFacade.debug(TAG, "popCurrentFragment > doFinish()");
            }
            doFinish();
        } else {
            // Reached only with two or more entries, so the doBackPressed path inside runs only if
            // the pop itself finds nothing.
            popCurrentFragmentImpl();
        }

    }

    /**
     * 启动fragment
     *
     * @param fragment 待启动的fragment，为空时忽略
     */
    public final void pushFragment(BaseFragment fragment, int mode) {
        if (fragment == null) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();


        FragmentTransaction ft = fm.beginTransaction();
        // The four animation resources apply to enter, exit, pop-enter and pop-exit of this one
        // transaction.
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(
                    fragment.mEnterAnimRes,
                    fragment.mExitAnimRes,
                    fragment.mPopEnterAnimRes,
                    fragment.mPopExitAnimRes
            );
        }
        // The class name serves as both the manager tag and the back-stack entry name, which is
        // what getCurrentFragment and the pop below look up.
        String tag = fragment.getClass().getName();
        // An existing fragment of the same class is reused. It receives the new instance's
        // arguments through beforePopBackStackTo, and the stack is popped back to its entry; flag
        // 0 keeps that entry itself. The new instance is dropped, and the transaction begun above
        // is left uncommitted.
        if (mode == FragmentHelper.LAUNCHER_MODE_POP_BACK_STACK) {
            BaseFragment existing = (BaseFragment) fm.findFragmentByTag(tag);
            if (existing != null) {
                existing.beforePopBackStackTo(fragment.getBundleArguments());
                try {
                    fm.popBackStack(tag, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // Pushing the instance that already sits in its container does nothing.
        if (fragment == fm.findFragmentById(fragment.getContainer())) {
            return;
        }

        // ADD_STACK keeps the fragment below in the container. NORMAL, REUSE and any other value
        // replace it, and the back stack brings it back on pop.
        if (mode == FragmentHelper.LAUNCHER_MODE_ADD_STACK) {
            ft.add(android.R.id.content, fragment, tag);
        } else {
            ft.replace(android.R.id.content, fragment, tag);
        }
        // 将这次添加到栈中
        ft.addToBackStack(tag);
        // Nothing is committed once the activity is finishing. commitAllowingStateLoss lets the
        // commit go through even after the manager has saved its state.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    public void setBackPressListener(BackPressListener listener) {
        mBackPressListener = listener;
    }

    public final void showDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        // show adds the dialog under the shared tag and commits the transaction itself.
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), DIALOG_FRAGMENT_TAG);
    }

    /////////////////////////////////////////////////////////////
    ///////////////静态的启动方法

    /**
     * @param clazz          which fragment class
     * @param param          extra params
     * @param isEnterAnim    是否使用切页动画
     * @param resultCallback 结果回调
     */
    public static void startFragment(final Context activity, final Class<? extends BaseFragment> clazz, final Bundle param, final boolean isEnterAnim, final FragmentResult.ResultCallback resultCallback) {
        // Off the main thread, the call is re-posted in UI task mode, so the launch runs after
        // this method returns; on the main thread it runs at once. Both paths use CLEAR_TOP |
        // SINGLE_TOP.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskDispatcher.execute(TaskMode.UI, new Runnable() {
                @Override
                public void run() {
                    startFragment(activity, clazz, param, isEnterAnim, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, resultCallback);

                }
            });
        } else {
            startFragment(activity, clazz, param, isEnterAnim, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, resultCallback);
        }
    }

    public static void startFragment(Activity activity, BaseFragment fragment) {
        startFragment(activity, fragment, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void startFragment(Context activity, BaseFragment fragment, int intentFlag) {
        try {
            // The cache key comes from getName(), while pushFragment tags the fragment with its
            // class name. The intent carries one tag and mode 3, so handleInnerIntent adds the
            // fragment on top.
            String tag = fragment.getName();
            sGlobalSwitchCache.put(tag, fragment);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 暂不放fragment参数
            intent.putExtra(INTENT_EXTRA_FRAGMENT_TAG, new String[]{tag});
            intent.putExtra(INTENT_EXTRA_LAUNCHER_MODE, new int[]{LAUNCHER_MODE_ADD_STACK});
            intent.setFlags(intentFlag);
            if (activity != null) {
                // An AccountMainActivity restarts its own class, so with CLEAR_TOP | SINGLE_TOP an
                // instance already on top can receive the intent instead of a new one. Any other
                // context opens MobileAuthActivity.
                if (activity instanceof AccountMainActivity) {
                    intent.setClass(activity, activity.getClass());
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, MobileAuthActivity.class);
                    if (!(activity instanceof Activity)) {
                        // Starting an activity from a context that is not an activity requires
                        // NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                }
            } else {
                // With no context given, the SDK's stored context starts AccountMainActivity in a
                // new task.
                intent.setClass(AccountContext.getInstance().getContext(), AccountMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccountContext.getInstance().getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no signal that the launch did not
            // happen.
            e.printStackTrace();
        }
    }

    /**
     * @param clazz          fragment的Class对象
     * @param param          启动参数
     * @param resultCallback 启动时结果回调
     * @param isEnterAnim    页签动画
     * @param intentFlag     intent flag
     */
    public static void startFragment(final Context activity, Class<? extends BaseFragment> clazz, Bundle param, boolean isEnterAnim, int intentFlag, FragmentResult.ResultCallback resultCallback) {
        // A null from InstanceFactory logs a warning and stops before anything is cached or
        // started.
        BaseFragment fragment = loadFragment(clazz);
        if (fragment == null) {
            Log.w(TAG, String.format("load fragment (%s) fail !!!", clazz.getName()));
            return;
        }
        // Null params leave the new instance's arguments as they were.
        if (param != null) {
            fragment.setBundleArguments(param);
        }
        fragment.setUseAnim(isEnterAnim);
        fragment.setResultCallback(resultCallback);
        startFragment(activity, fragment, intentFlag);
    }

    /**
     * @param dialogFragmentClazz dialog fragment的Class对象
     * @param param               启动参数
     */
    public static void startDialogFragment(final Activity activity, final Class<? extends BaseDialogFragment> dialogFragmentClazz, final Bundle param, FragmentResult.ResultCallback callback) {
        // Same loading rule as for fragments: a null instance logs a warning and nothing is
        // started.
        BaseDialogFragment fragment = loadDialogFragment(dialogFragmentClazz);
        if (fragment == null) {
            Log.w(TAG, String.format("load dialog fragment (%s) fail !!!", dialogFragmentClazz.getName()));
            return;
        }
        if (param != null) {
            fragment.setBundleArguments(param);
        }
        fragment.setResultCallback(callback);
        String tag = fragment.getName();
        sGlobalSwitchCache.put(tag, fragment);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent targets the caller's own class with mode 4, so handleInnerIntent there shows
        // the dialog. activity is dereferenced and must not be null, and no intent flags are set.
        intent.setClass(activity, activity.getClass());
        intent.putExtra(INTENT_EXTRA_FRAGMENT_TAG, new String[]{tag});
        intent.putExtra(INTENT_EXTRA_LAUNCHER_MODE, new int[]{LAUNCHER_MODE_DIALOG});
        activity.startActivity(intent);
    }

    public static boolean startFragment(final FragmentActivity activity, Class<? extends BaseFragment> clazz, Bundle param, final FragmentResult.ResultCallback resultCallback) {
        // Adds the fragment straight to this activity's manager, without an intent or the cache.
        // The method returns false only when loading fails or activity is null, and true even when
        // the activity is finishing and nothing is committed.
        BaseFragment fragment = loadFragment(clazz);
        if (fragment == null || activity == null) {
            return false;
        }
        fragment.setUseAnim(false);
        if (param != null) {
            fragment.setBundleArguments(param);
        }

        fragment.setResultCallback(resultCallback);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(
                    fragment.mEnterAnimRes,
                    fragment.mExitAnimRes,
                    fragment.mPopEnterAnimRes,
                    fragment.mPopExitAnimRes
            );
        }
        String tag = fragment.getClass().getName();

        ft.add(android.R.id.content, fragment, tag);
        // 将这次添加到栈中
        ft.addToBackStack(tag);
        if (!activity.isFinishing()) {
            ft.commitAllowingStateLoss();
        }
        return true;
    }
}
