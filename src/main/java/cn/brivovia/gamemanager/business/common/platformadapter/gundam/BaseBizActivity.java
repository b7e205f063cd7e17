/*
 * Hosts an activity's pages as fragments in the system content container and manages their stack.
 * pushFragment turns the launch-mode flags into one fragment transaction: it may first drop the
 * current top, or reuse the top or an earlier fragment through onNewIntent. Otherwise it adds or
 * replaces the new fragment under the tag built by getFragmentTag and records that tag in the back
 * stack. The activity listens to its own back stack, and each change marks the top fragment
 * uncovered and the one beneath it covered. Activity results go first to the share facade and then
 * to one registered listener.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.selberix.ieu.accountlink.AccountLinkDialogFragment;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;

import com.noober.background.BackgroundLibrary;
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.Bindable;
import com.r2.diablo.arch.componnent.gundamx.core.FragmentManagerHelper;

import callback.ActivityResultListener;
import callback.FpsView;

import app.activity.FragmentManagerUtils;
import log.Logger;

import java.util.List;

import inject.AfuInjectHelper;

import app.keys2.BundleUtils2;

import boot.ActivityBootstrap;

import log.Logger2;

/**
 * 主要用于封装Fragment的显示与隐藏
 */
public abstract class BaseBizActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Launch-mode flag value 128; when it is set, pushFragment commits the new fragment without a
     * back-stack entry, so back navigation and popBackStack by its tag cannot reach it.
     */
    public final static int LAUNCHER_DISALLOW_ADD_TO_BACK_STACK = 0x80;
    /**
     * Injection runs from both onCreate and onStart, each time before the matching super call.
     */
    private AfuInjectHelper mAfuInjectHelper = new AfuInjectHelper();

    /**
     * Shows the last fragment in the manager's list and the one before it, and hides the one two
     * below. With three fragments the top index is 2, so indices 2 and 1 are shown and 0 is
     * hidden. With an empty list the index is -1, getFragmentByIndex gives null and nothing is
     * done.
     */
    private void changeFragmentVisibleState() {
        int stackIndexSize = getFragments().size() - 1;

        BaseFragment baseFragment = getFragmentByIndex(stackIndexSize);
        if (baseFragment == null) {
            return;
        }

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.show(baseFragment);

        // 一般的逻辑，1、显示当前，2、显示上一个，3、隐藏上上个

        switch (stackIndexSize) {
            case 0:
                break;
            case 1:
                BaseFragment baseFragment1 = getFragmentByIndex(stackIndexSize - 1);
                if (baseFragment1 != null) {
                    tran.show(baseFragment1);
                }
                break;
            default:
                tran.show(baseFragment);

                BaseFragment bf1 = getFragmentByIndex(stackIndexSize - 1);
                BaseFragment bf2 = getFragmentByIndex(stackIndexSize - 2);

                if (bf1 != null) {
                    tran.show(bf1);
                }
                if (bf2 != null) {
                    tran.hide(bf2);
                }
                break;
        }

        // Nothing is committed while finishing; commitAllowingStateLoss lets the change go through
        // even after state was saved, but the change is then not kept in that saved state.
        if (!isFinishing()) {
            tran.commitAllowingStateLoss();
        }
    }

    private List<Fragment> getFragments() {
        return getSupportFragmentManager().getFragments();
    }

    /**
     * 往当前Activity显示一个新的Fragment，fragmentList 会增加
     *
     * @param baseFragment
     */
    @Override
    public void pushFragment(BaseFragment baseFragment, int launchMode) {

        if (baseFragment == null) {
            return;
        }

        Logger2.log("BaseActivity" + baseFragment.getBundleArguments());

        // Tag of another fragment to remove in the same transaction as the push; it is only
        // applied near the end, and only if it is non-empty and such a fragment is found.
        String removeFragmentTag = BundleUtils2.getString(baseFragment.getBundleArguments(), "remove_fragment_tag");
        Logger.debug("BaseActivity", String.format("pushFragment name=%s, mode=%d", baseFragment.getClass().getSimpleName(), launchMode));
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        BaseFragment topFragment = FragmentManagerUtils.findFragmentFromBackStack(supportFragmentManager);
        if (topFragment != null) {
            Logger.debug("BaseActivity", "pushFragment topFragment = " + topFragment);
            // Flag 8 removes the current top before the push. Pending transactions are run first
            // so the lookup sees the current top. The removal itself is committed asynchronously,
            // and the helper calls after it let the next lookup find the fragment now on top.
            if (checkMode(launchMode, 8)) {
                Logger.debug("BaseActivity", "pushFragment pop topFragment = " + topFragment);
                FragmentManagerHelper.executePendingTransactions(supportFragmentManager);
                removeTopFragment(supportFragmentManager);
                FragmentManagerHelper.refreshBackStack(supportFragmentManager);
                FragmentManagerHelper.executePendingTransactions(supportFragmentManager);
                // 替换之后的真正的栈顶元素
                topFragment = FragmentManagerUtils.findFragmentFromBackStack(supportFragmentManager);
                if (topFragment != null) {
                    Logger.debug("BaseActivity", "pushFragment new topFragment = " + topFragment);
                }
            }
        }

        String tag = getFragmentTag(baseFragment);
        Logger.debug("BaseActivity", "fragmentTag = " + tag);
        // Flag 2: if the top fragment's class name equals the new tag, the top gets the new
        // arguments through onNewIntent and nothing is pushed. The tag equals the class name only
        // when getFragmentTag fell back to it, so a tag such as com.x.Page_42 never matches.
        if (checkMode(launchMode, 2) && topFragment != null) {
            final String topFragmentTag = topFragment.getClass().getName(); // 顶层Fragment 的 fragmentId
            if (tag.equals(topFragmentTag)) {
                topFragment.onNewIntent((baseFragment.getBundleArguments()));
                return;
            }
        }

        // Flag 4: if a fragment already carries this tag, it receives the new arguments and every
        // back-stack entry above the one named by the tag is popped, since flag 0 keeps the named
        // entry itself. A failed pop is only logged, and nothing is pushed in either case.
        if (checkMode(launchMode, 4)) {
            Logger.debug("BaseActivity", "LAUNCHER_MODE_CLEAR_TOP = true");
            BaseFragment existFragment = (BaseFragment) supportFragmentManager.findFragmentByTag(tag);
            if (existFragment != null) {
                existFragment.onNewIntent(baseFragment.getBundleArguments());
                try {
                    supportFragmentManager.popBackStack(tag, 0);
                } catch (Exception e) {
                    Logger.error("BaseActivity", e.getMessage());
                }
                return;
            }
        }

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Custom animations are set only when the fragment asks for them and does not use the
        // activity's animation; the four resources are enter, exit, pop enter and pop exit, in
        // that order.
        if (baseFragment.isUseAnim() && !baseFragment.isUserActivityAnim()) {
            fragmentTransaction.setCustomAnimations(baseFragment.mEnterAnimRes, baseFragment.mExitAnimRes, baseFragment.mPopEnterAnimRes, baseFragment.mPopExitAnimRes);
        }

        if (topFragment != null) {
            // Handle share element
            final View shareElement = topFragment.getShareElement();
            // The old top is hidden only when its shared element has a non-empty transition name,
            // because addSharedElement pairs views by that name.
            if (shareElement != null) {
                String transitionName = ViewCompat.getTransitionName(shareElement);
                if (!TextUtils.isEmpty(transitionName)) {
                    fragmentTransaction.addSharedElement(shareElement, transitionName);
                    fragmentTransaction.hide(topFragment);
                }
            }
        }

        // Flag 64 replaces every fragment in the content container with the new one; otherwise the
        // new fragment is added on top and earlier fragments stay in place.
        if (checkMode(launchMode, 64)) {
            Logger.debug("BaseActivity", "LAUNCHER_MODE_REPLACE_STACK = true");
            fragmentTransaction.replace(android.R.id.content, baseFragment, tag);
        } else {
            Logger.debug("BaseActivity", "LAUNCHER_MODE_ADD_STACK = true");
            fragmentTransaction.add(android.R.id.content, baseFragment, tag);
        }
        // Without flag 128 the entry is named by the tag, which is the name the flag 4
        // popBackStack call looks up later.
        if (checkMode(launchMode, LAUNCHER_DISALLOW_ADD_TO_BACK_STACK)) {
            fragmentTransaction.disallowAddToBackStack();
        } else {
            fragmentTransaction.addToBackStack(tag);
        }

        if (!TextUtils.isEmpty(removeFragmentTag)) {
            Fragment removeFragment = supportFragmentManager.findFragmentByTag(removeFragmentTag);
            if (removeFragment != null) {
                fragmentTransaction.remove(removeFragment);
            }
        }
        // When finishing, the whole transaction is dropped, including the remove_fragment_tag
        // removal.
        if (!isFinishing()) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Only one listener is held; setOnActivityResultListener replaces any earlier one, and null
     * clears it.
     */
    private ActivityResultListener mOnActivityResultListener;

    /**
     * Runs after each back-stack change because onCreate registers the activity. The top of
     * getFragments is marked uncovered. With at least two fragments, the one below is marked
     * covered unless the top was launched with flag 64.
     */
    @Override
    public void onBackStackChanged() {
        // This counts the fragments in the manager, not back-stack entries, so a fragment
        // committed with flag 128 is still counted.
        int stackIndexSize = getFragments().size();
        Logger.debug("hideFragment", String.format("onBackStackChanged activity=%s，backstack count=%d", getClass().getSimpleName(), stackIndexSize));

        switch (stackIndexSize) {
            case 0:
                break;
            default:
                BaseFragment baseFragment = getFragmentByIndex(stackIndexSize - 1);
                if (baseFragment instanceof BaseBizFragment) {
                    BaseBizFragment topfragment = (BaseBizFragment) baseFragment;
                    if (topfragment.isCovered()) {
                        topfragment.setCovered(false);
                    }

                    // For a BaseBizFragment the mode comes from getLaunchMode, which reports 32 as
                    // 0 for pages with shared elements.
                    if (stackIndexSize > 1 && topfragment.getLaunchMode() != 64) {
                        baseFragment = getFragmentByIndex(stackIndexSize - 2);
                        if (baseFragment instanceof BaseBizFragment) {
                            BaseBizFragment subFragment = (BaseBizFragment) baseFragment;
                            if (!subFragment.isCovered()) {
                                subFragment.setCovered(true);
                            }
                        }
                    }
                } else if (baseFragment != null) {
                    if (baseFragment.isCovered()) {
                        baseFragment.setCovered(false);
                    }

                    // needCover is false for a fragment whose getName equals the account-link
                    // dialog class name, so the page under that dialog stays uncovered. For other
                    // fragments the mode is read straight from the launchMode argument, or 0 when
                    // there are no arguments.
                    if (stackIndexSize > 1 && needCover(baseFragment)) {
                        Bundle bundle = baseFragment.getBundleArguments();
                        int launchMode = bundle != null ? bundle.getInt("launchMode") : 0;
                        if (launchMode != 64) {
                            baseFragment = getFragmentByIndex(stackIndexSize - 2);
                            if (baseFragment != null && !baseFragment.isCovered()) {
                                baseFragment.setCovered(true);
                            }
                        }
                    }
                }
                break;
        }
    }

    private boolean needCover(BaseFragment fragment) {
        return !AccountLinkDialogFragment.class.getName().equals(fragment.getName());
    }

    /**
     * Returns null for an index outside the list and for an entry that is not a BaseFragment; the
     * failing cast is caught and ignored.
     */
    public BaseFragment getFragmentByIndex(int index) {

        BaseFragment baseFragment = null;

        if (index < 0 || index >= getFragments().size()) {
            return baseFragment;
        }

        try {
            Fragment smp = getFragments().get(index);
            baseFragment = (BaseFragment) smp;
        } catch (Exception e) {

        }

        return baseFragment;
    }

    /**
     * 从栈中删除当前Fragment，默认不处理上下Fragment的状态
     *
     * @param fragmentManager
     */
    private void removeTopFragment(FragmentManager fragmentManager) {
        // Only the removal is committed, asynchronously, and any exception is printed rather than
        // thrown. The fragments above and below are not shown or hidden here.
        try {
            BaseFragment topFragment = FragmentManagerUtils.findFragmentFromBackStack(fragmentManager);
            if (topFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(topFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFragmentTag(BaseFragment fragment) {
        /**
         * 获得FragmentTag的逻辑：
         * 1、如果BundleArguments为null，则使用clz.getName作为Tag。
         * 2、如果BundleArguments里面存在"ba_fragment_tag"的值，则使用该值作为FragmentTag。
         * 3、否则使用className加上注解中各key在BundleArguments里对应的值组装成FragmentTag。
         */
        final Bundle bundleArguments = fragment.getBundleArguments();
        if (bundleArguments == null) {
            return fragment.getClass().getName();
        } else {
            final String fragmentTag = bundleArguments.getString("ba_fragment_tag");
            if (!TextUtils.isEmpty(fragmentTag)) {
                return fragmentTag;
            }
        }
        String[] equalsKeyList = null;
        try {
            // A failed annotation lookup is logged, and the tag is then the class name alone.
            Bindable bindAnnotation = fragment.getClass().getAnnotation(Bindable.class);
            if (bindAnnotation != null) {
                equalsKeyList = bindAnnotation.value();
            }
        } catch (Exception e) {
            Logger.error("BaseActivity", e.getMessage());
        }

        // Example: class com.x.Page with Bindable keys id and tab, and arguments id=42 with no
        // tab, gives com.x.Page_42. A key with no value adds nothing, so pages that differ only in
        // missing keys share a tag.
        StringBuilder clazzId = new StringBuilder();
        clazzId.append(fragment.getClass().getName());

        if (equalsKeyList != null) {
            for (String key : equalsKeyList) {
                Object obj = bundleArguments.get(key);
                if (obj != null) {
                    clazzId.append("_");
                    clazzId.append(obj);
                }
            }
        }

        return clazzId.toString();
    }

    private FpsView mFrameRateTool;

    /**
     * Returns early if the tool or its text view is null. Otherwise the text view is added to the
     * content container. After each back-stack change with at least one entry, the view is removed
     * and re-added so it becomes the container's last child and draws above fragment views added
     * since.
     */
    private void initFrameTextView() {
        FpsView frameRateTool = mFrameRateTool;
        if (frameRateTool == null) {
            return;
        }
        TextView tv = frameRateTool.getTextView();
        if (tv == null) {
            return;
        }
        Window window = getWindow();
        final FrameLayout contentView = (FrameLayout) window.getDecorView().findViewById(android.R.id.content);

        if (frameRateTool != null) {
            contentView.addView(frameRateTool.getTextView());
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final TextView frameTextView = tv;
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() >= 1) {
                    ViewGroup parent = (ViewGroup) frameTextView.getParent();
                    if (parent == null) {
                        return;
                    }
                    parent.removeView(frameTextView);
                    parent.addView(frameTextView);
                }
            }
        });
    }

    private void initFrameDev() {
    }

    /**
     * The share facade always sees the result first, then the registered listener if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUIFacade.onShareActivityResult(this, requestCode, resultCode, data);
        if (mOnActivityResultListener != null) {
            mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnActivityResultListener(ActivityResultListener listener) {
        mOnActivityResultListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection, bootstrap and the BackgroundLibrary hook run before super.onCreate, so they
        // are in place before the base class restores any saved fragments.
        mAfuInjectHelper.inject(this);
        ActivityBootstrap.init();
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);

        setStatusBar();

        // This registration drives the covered-state updates in onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        initFrameDev();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frame-rate measuring is stopped here and restarted in onResume, so it only runs while
        // the activity is resumed.
        if (mFrameRateTool != null) {
            mFrameRateTool.stop();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFrameRateTool != null) {
            mFrameRateTool.start();
        }
    }

    @Override
    public void onStart() {
        // Injection is repeated before super.onStart each time the activity starts.
        mAfuInjectHelper.inject(this);
        super.onStart();
    }

    private void setStatusBar() {
        // From API 21 the window draws its own system bar background, the layout extends under the
        // status bar, and the bar is transparent so page content shows through. Older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
