/*
 * An activity that hosts a stack of BaseFragment instances in android.R.id.content and manages
 * them through the support FragmentManager back stack. Fragments arrive through intents whose tag
 * extra is looked up in FragmentCenter; handleIntent runs directly in onCreate and, posted to the
 * main looper, on each new intent. pushFragment then applies launch-mode bit flags before it adds
 * or replaces. A back press goes first to the top BaseFragment, then pops the stack or finishes
 * the activity when at most one entry remains. Each back stack change marks the top fragment
 * uncovered and the one below it covered, and can show or hide fragments so that only the top two
 * stay visible. The activity joins a shared Environment on create and resume and leaves it on
 * finish and destroy.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activity.FragmentCenter;
import app.activity.FragmentManagerUtils;
import app.activity.FrameworkManager;
import app.activity.Logger;

/**
 * Description:
 * 表示app的界面, 作为一个封装fragment的容器
 * activity 的配置属性放在子类中
 */
public class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    public static final String TAG = "BaseActivity";
    /**
     * fragment的tag字段
     * activity通过此字段查找fragment进行pop，push等栈操作
     */
    public static final String INTENT_EXTRA_FRAGMENT_TAG = "ftag";
    /**
     * 启动模式配置，不同的启动模式有不同的规则来查找是否已经存在了
     * 对应的fragment
     */
    public static final String INTENT_EXTRA_LAUNCHER_MODE = "launcherMode";


    private static final String SAVE_INSTANCE_BUNDLE_KEY_FRAGMENTS = "save_instance_fragment_ids";

    /**
     * 为popupWindow，和dialog标识对应的tag
     */
    public static final String DIALOG_FRAGMENT_TAG = "dialog";
    /**
     * Resolved from FrameworkManager in onCreate and onResume unless setEnvironment has already
     * supplied one. finish and onDestroy call it directly, so it must be set by then.
     */
    private Environment mEnv = null;

    /**
     * 是否在前台通过此变量标识, 在Start的时候标记为true, 在Stop的时候标记为false
     */
    private boolean mIsForeground = false;

    /**
     * 也是用来标识Activity的可见状态, 在Resume的时候标记为true, 在pause的时候标记为false
     */
    private boolean mIsResumed = false;

    private boolean mIsInstalledResources = false;

    /**
     * Created lazily in onNewIntent and bound to the main looper.
     */
    private Handler mHandler;


    /**
     * 一般情况下，用户点返回键，BaseActivity处理此事件，并回退给BaseFragment栈上栈顶fragment
     * 如果fragment返回false，FragmentActivity才会执行popBack，出栈
     */
    @Override
    public void onBackPressed() {
        // A BaseFragment that returns true consumes the press; otherwise popCurrentFragment pops
        // the stack or finishes the activity.
        Fragment fragment = getCurrentFragment();
       if(fragment instanceof BaseFragment){
           if (((BaseFragment) fragment).onBackPressed()){
               return;
           }
       }
        popCurrentFragment();
    }

    /**
     * 不可以随意调用finish和startActivity方法
     * 如果非要调用,相对应的使用Environment类方法
     */
    public void doFinish() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        mEnv.removeActivity(this);
    }

    /**
     * 对于一个单fragment的activity
     * @return 当前处于栈顶的fragment(也就是Activity当前正在显示的fragment)
     */
    public Fragment getCurrentFragment() {
        return FragmentManagerUtils.findFragmentFromBackStack(getSupportFragmentManager());
    }


    /**
     * fragment有用完回收的管道，需要通过activity的popCurrentFragment去触发
     */
    public void popCurrentFragment() {

        // 如果栈中只有一个fragment，那么activity的finish走起，否则执行默认的popBackStack

        if(getSupportFragmentManager().getBackStackEntryCount()<=1){
            // With one entry or none, popping would leave the container empty, so the activity
            // finishes instead.
            doFinish();
        }else {
            try {
                // The FragmentActivity handling pops the back stack; any exception is logged and
                // swallowed.
                super.onBackPressed();
            }catch (Exception e){
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Like popCurrentFragment, but it never finishes the activity and does nothing on an empty
     * stack.
     */
    public void popCurrentFragmentOnly() {
        if (getSupportFragmentManager().getBackStackEntryCount()<=0){
            return;
        }
        try {
            super.onBackPressed();
        }catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * @param fragment 需要要入栈的Fragment实例对象
     * @param mode     启动模式标志位:
     *                 8  先移除当前栈顶的Fragment
     *                 2  与栈顶Fragment的tag一致时, 调用其BaseFragment#onNewIntent而不新建
     *                 4  回退到指定的FragmentTag
     *                 64 以replace的方式入栈, 否则以add的方式入栈
     */
    public void pushFragment(BaseFragment fragment, int mode) {
        if (fragment == null) {
            return;
        }

        Logger.debug(TAG, String.format("pushFragment name=%s, mode=%d", fragment.getClass().getSimpleName(), mode));

        // 返回fragment栈管理器
        FragmentManager fm = getSupportFragmentManager();

        // 返回栈顶Fragment
        BaseFragment topFragment = FragmentManagerUtils.findFragmentFromBackStack(fm);
        if (topFragment != null){
            Logger.debug(TAG, "pushFragment topFragment = " + topFragment);
            // Flag 8: pending transactions run before the removal and again after it, so the
            // lookup below sees the fragment that was beneath the removed one. For example, mode
            // 72 (8|64) removes the top fragment, then replaces the content with the new one.
            if (checkMode(mode, 8)) {
                Logger.debug(TAG, "pushFragment pop topFragment = " + topFragment);
                // 移除当前栈顶Fragment
                FragmentManagerHelper.executePendingTransactions(fm);
                removeTopFragment(fm);
                FragmentManagerHelper.refreshBackStack(fm);
                FragmentManagerHelper.executePendingTransactions(fm);
                // 更新栈顶Fragment为当前Fragment底下的Fragment
                topFragment = FragmentManagerUtils.findFragmentFromBackStack(fm);
                if(topFragment != null){
                    Logger.debug(TAG, "pushFragment new topFragment = " + topFragment);
                }

            }
        }
        // 生成fragmentTag, 默认为fragment的class的类名
        String fragmentTag = getFragmentTag(fragment);
        Logger.debug(TAG, "fragmentTag = " + fragmentTag);
        // singleTop 如果和topFragment一致，不会重新建立实例去replace
        if (checkMode(mode, 2)
                &&topFragment != null && fragmentTag.equals(topFragment.getTag())) {
            // Flag 2: the tag is compared with the top fragment's tag. On a match, the existing
            // instance receives the new arguments, nothing is pushed and the passed fragment is
            // dropped.
            topFragment.onNewIntent(fragment.getBundleArguments());
            return;
        }


        // 清除到当前Fragment
        if (checkMode(mode, 4)) {
            // Flag 4: if any fragment with this tag exists, it receives the arguments and the
            // stack pops back to its entry. Flag 0 keeps that entry and drops everything above it.
            // If no such fragment exists, the method falls through to a normal push.
            Logger.debug(TAG, "LAUNCHER_MODE_CLEAR_TOP = true");
            BaseFragment fragment2 = (BaseFragment) fm.findFragmentByTag(fragmentTag);
            if (fragment2 != null) {
                // call onNewIntent and popback target fragment
                fragment2.onNewIntent(fragment.getBundleArguments());
                try {
                    fm.popBackStack(fragmentTag, 0);
                }catch (Exception e){
                    Logger.error(TAG, e.getMessage());
                }
                return;
            }
        }

        // 正常情况下, 更新新的fragment入栈
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment's own animations apply only when it uses animation and has not chosen the
        // activity's animation.
        if (fragment.isUseAnim() && !fragment.isUserActivityAnim()) {
           transaction.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }

        // The top fragment's shared element joins the transition only when it has a non-empty
        // transition name.
        if (topFragment != null) {
            View shareElement = topFragment.getShareElement();
            if (shareElement != null) {
                String transitionName = ViewCompat.getTransitionName(shareElement);
                if (!TextUtils.isEmpty(transitionName)) {
                    transaction.addSharedElement(shareElement, transitionName);
                }
            }
        }

        // Flag 64 replaces everything in the container; without it, add keeps the fragments below
        // attached.
        if (checkMode(mode, 64)) {
            Logger.debug(TAG, "LAUNCHER_MODE_REPLACE_STACK = true");
            transaction.replace(android.R.id.content, fragment, fragmentTag);
        } else {
            Logger.debug(TAG, "LAUNCHER_MODE_ADD_STACK = true");
            transaction.add(android.R.id.content, fragment, fragmentTag);
        }

        // The back stack entry is named by the tag, which is the name the clear-top path's
        // popBackStack(fragmentTag, 0) looks up.
        transaction.addToBackStack(fragmentTag);

        // While the activity is finishing, the transaction is built but never committed.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 删除栈顶fragment
     *
     * @param childFm 栈顶fragment家族的FragmentManager对象
     */
    private void removeTopFragment(FragmentManager childFm) {
        // The removal is committed without a back stack entry of its own, with a close transition;
        // any failure is printed and ignored.
        try {
            BaseFragment topChildFragment = FragmentManagerUtils.findFragmentFromBackStack(childFm);
            if (topChildFragment != null) {
                //  删除子fragment :
                childFm.beginTransaction()
                        // 这个操作使得在pop的时候，对于当前底部的Fragment会有反向的popEnter动画
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .remove(topChildFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String tag = null;
        // Any exception while reading the extra leaves tag null, so nothing is pushed.
        try {
            /*
             *   简单栈操作下，屏蔽非法fragment tag数据
             */
            tag = intent.getStringExtra(INTENT_EXTRA_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored so that getIntent reflects the latest intent even when no fragment is found.
        setIntent(intent);
        int mode = intent.getIntExtra(INTENT_EXTRA_LAUNCHER_MODE, 0);
        if (!TextUtils.isEmpty(tag)) {
            // When no fragment comes back for the tag, nothing is pushed and the environment stays
            // unchanged.
            BaseFragment fragment =  FragmentCenter.takeCachedFragment(tag);
            if (fragment != null) {
                pushFragment(fragment, mode);
                // The fragment's environment, if it has one, replaces the activity's after the
                // push.
                if(fragment.getEnvironment() != null) {
                    setEnvironment(fragment.getEnvironment());
                }
            }
        }
    }

    /**
     * Tag precedence: an explicit "ba_fragment_tag" argument comes first, otherwise the class name
     * plus the values of the Bindable keys. Example: DetailFragment annotated with
     * Bindable({"id"}) and arguments id=42 gives "<full class name>_42"; keys with no value are
     * skipped.
     */
    private String getFragmentTag(BaseFragment fragment) {
        Bundle bundle =  fragment.getBundleArguments();

        if (bundle == null) {
            /**
             * 这里对的返回值会直接作为保存在栈上的fragment节点
             * 而如果fragment的arguments为空，那么只能根据fragment的name来保存，这样就只能实现简单的将fragment
             * 压倒栈中，但是不能实现fragment的唯一性, 无论进入多少次, 在返回时, 都只会弹出一个
             */
            return fragment.getClass().getName();
        } else {
            String tag = bundle.getString("ba_fragment_tag");
            if (!TextUtils.isEmpty(tag)) {
                return tag;
            } else {
                Bindable bindable = null;
                String[] keys = null;
                try {
                    bindable = fragment.getClass().getAnnotation(Bindable.class);
                    keys = bindable != null ? bindable.value() : null;
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                StringBuilder key = new StringBuilder();
                key.append(fragment.getClass().getName());
                if (keys != null) {
                    for (String value:keys){
                        Object target = bundle.get(value);
                        if (target != null) {
                            key.append("_").append(target);
                        }
                    }
                }
                return key.toString();
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // record the new intent, post to handle it in the next runloop

        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }

        if(mHandler != null){
            // Handling is posted rather than run inline, so it happens after onNewIntent and the
            // current main-thread message have finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(intent);
                }
            });
        }
    }

    @Override
    public Resources getResources() {

        // Runs on every getResources call once an environment is set, including calls made inside
        // super.onCreate.
        if (mEnv != null) {
            mEnv.installResources(BaseActivity.this, super.getResources());
        }

        return super.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The environment is resolved before super.onCreate so that getResources calls made during
        // it already see mEnv.
        if (mEnv == null) {
            mEnv = FrameworkManager.getInstance().getEnvironment();
        }

        if (mEnv != null) {
            mEnv.pushToActivityStack(this);
        }

        super.onCreate(savedInstanceState);
        // The first intent is handled synchronously here, pushing the initial fragment; later
        // intents go through onNewIntent.
        handleIntent(getIntent());
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsForeground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        if (mEnv == null) {
            mEnv = FrameworkManager.getInstance().getEnvironment();
        }

        if (mEnv != null) {
            // Re-resolves the environment in case it was missing at creation, and re-registers the
            // activity only when the Environment requires it.
            mEnv.pushToActivityStackIfNeed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mEnv.removeActivity(this);
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public boolean checkMode(int mode, int target) {
        // True only when every bit of target is set in mode. For example, 72 & 8 = 8 is true, and
        // 72 & 2 = 0 is false.
        return (mode & target) == target;
    }


    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Failures while adding the debug stack tool are printed and otherwise ignored.
        try{
            // 显示调试工具
            if(FrameworkManager.getInstance().getConfig().isDebugStackToolEnabled()) {
                DebugStackTool debugStackTool = new DebugStackTool();
                debugStackTool.addStackButton(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackStackChanged() {

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        Logger.debug("hideFragment", String.format("onBackStackChanged activity=%s，backstack count=%d", this.getClass().getSimpleName(), backStackCount));

        int BACK_STACK_COUNT = getSupportFragmentManager().getBackStackEntryCount();
        // With 3 entries, index 2 is marked uncovered and index 1 covered; index 0 is left as it
        // is.
        if (BACK_STACK_COUNT > 0) {
            // top fragment  保证top的fragment被显示出来
            Fragment topFragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), BACK_STACK_COUNT - 1);
            if (topFragment == null){
                return;
            }
            if (topFragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) topFragment;
                if (baseFragment.isCovered()) {
                    baseFragment.setCovered(false);
                }
            }
            // the under fragment  保证under fragment 被标记为覆盖
            if(BACK_STACK_COUNT > 1) {
                Fragment underFragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), BACK_STACK_COUNT - 2);
                if(underFragment instanceof  BaseFragment){
                    BaseFragment baseFragment = (BaseFragment)underFragment;
                    if(!baseFragment.isCovered()){
                        baseFragment.setCovered(true);
                    }
                }
            }
        }

        // The show/hide pass runs only when the framework config enables fragment visibility
        // management.
        if (FrameworkManager.getInstance().getConfig().isFragmentVisibleStateEnabled()) {
            changeFragmentVisibleState();
        }
    }


    public void setEnvironment(Environment env) {
        mEnv = env;
    }

    public Environment getEnvironment() {
        return mEnv;
    }

    public boolean isPerformResumed() {
        return mIsResumed;
    }

    /**
     * Description:
     * 1）获取当前BackStackEntryCount(即为Fragment的个数);
     * 2）通过Fragment的个数获取Fragment；注意：需要-1，因为Index 从0开始;
     * 3）判断从上到下的Fragment；如果top为Fragment 1则显示；如果为 Fragment 2，则显示2-1，并且隐藏2-2；以此类推
     */
    private void changeFragmentVisibleState() {

        // Example: with 4 entries, topIndex 3 shows entries 3 and 2 if they are hidden and hides
        // entry 1, leaving entry 0 untouched. After a pop to 3 entries, entry 1 is shown again and
        // entry 0 is hidden. With 2 entries, both are shown and nothing is hidden.
        int topIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        Fragment fragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), topIndex);
        if (fragment == null){
            return ;
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment.isHidden()){
            transaction.show(fragment);
        }
        switch (topIndex){
            case 0:
                break;
            case 1:{
                Fragment beforeTopFragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), topIndex - 1);
                if (beforeTopFragment!= null && beforeTopFragment.isHidden()){
                    transaction.show(beforeTopFragment);
                }
            }
            break;
            default:{
                Fragment beforeTopBeforeFragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), topIndex - 1);
                Fragment beforeTopBeforeBeforeFragment = FragmentManagerUtils.getFragmentAt(getSupportFragmentManager(), topIndex-2);
                if (beforeTopBeforeFragment!= null && beforeTopBeforeFragment.isHidden()){
                    transaction.show(beforeTopBeforeFragment);
                }
                if (beforeTopBeforeBeforeFragment != null && !beforeTopBeforeBeforeFragment.isHidden()){
                    transaction.hide(beforeTopBeforeBeforeFragment);
                }
            }
        }
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    public void showDialogFragment(final DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }

        // Every dialog shares the tag "dialog", and DialogFragment.show commits the transaction it
        // is given.
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), DIALOG_FRAGMENT_TAG);
    }
}
