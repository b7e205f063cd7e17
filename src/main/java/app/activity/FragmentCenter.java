package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.util.ActivityUtils;
import app.util.ReflectUtils;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.HashMap;

/**
 * This center plays the role of scheduling BaseFragment.
 */
public class FragmentCenter {

    private Environment environment;
    /**
     * Set by the constructor, so getInstance returns the most recently created FragmentCenter, or
     * null before any exists.
     */
    private static FragmentCenter instance = null;
    private static final String TAG = "FragmentCenter";

    /**
     * Hand-off from a launch to the host activity started for it, keyed by fragment name; a second
     * launch of the same name before pickup replaces the first.
     */
    private static HashMap<String, BaseFragment> fragments = new HashMap<String, BaseFragment>(2);

    /**
     * Whether the activity has been properly displayed
     *
     * @param cxt activity of visual element
     * @return true if the activity has been displayed. otherwise false
     */
    private boolean isActivityResumed(Activity cxt) {
        // Only a BaseActivity that is not finishing and has resumed can have the fragment pushed
        // into it directly.
        return (cxt != null && !cxt.isFinishing() && cxt instanceof BaseActivity && ((BaseActivity) cxt)
                .isPerformResumed());
    }

    /**
     * @return the instance of FragmentCenter
     */
    public static FragmentCenter getInstance() {
        return instance;
    }


    /**
     * take the  specific fragment by name in cache
     *
     * @param fragmentName the specific fragment name.
     * @return return the specific fragment.
     */
    public static BaseFragment takeCachedFragment(String fragmentName) {
        // Removes the entry so each cached fragment is handed out once; an unknown name gives
        // null.
        return fragments.remove(fragmentName);
    }

    /**
     * FragmentCenter constructor method.
     */
    public FragmentCenter() {
        instance = this;
    }


    /**
     * launch the specific fragment in the specific mode by activity.
     *
     * @param context  the specific activity.
     * @param fragment the specific fragment.
     * @param lm       the specific mode of launch.
     */
    private void launchFragment(Activity context, BaseFragment fragment, int lm) {
        // A null host activity means the fragment may be shown in whatever activity is current.
        Class hostClass = fragment.getHostActivity();

        if (isActivityResumed(context)) {
            // When the current activity already is the host class, the fragment is pushed into it
            // instead of starting a new activity.
            if (null == hostClass || context.getClass() == hostClass) {

                ((BaseActivity) context).pushFragment(fragment, lm);

            } else {
                fragment.setUserActivityAnim(true);
                // Cached so the started host activity can fetch the fragment by the "ftag" extra,
                // together with "launcherMode".
                fragments.put(fragment.getName(), fragment);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(context, hostClass);
                intent.putExtra("ftag", fragment.getName());
                intent.putExtra("launcherMode", lm);
                context.startActivity(intent);

                if (fragment.isUseAnim()) {
                    context.overridePendingTransition(fragment.mEnterAnimRes,
                            fragment.mExitAnimRes);
                } else {
                    // Passing 0 for both resources shows no transition animation.
                    context.overridePendingTransition(0, 0);
                }
            }
        } else {
            if (null != hostClass) {
                fragments.put(fragment.getName(), fragment);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // With no resumed activity to start from, the application context is used, which
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setClass(environment.getApplicationContext(), hostClass);
                intent.putExtra("ftag", fragment.getName());
                intent.putExtra("launcherMode", lm);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                environment.getApplicationContext().startActivity(intent);
            } else {
                Class defaultClass = FrameworkManager.getInstance().getConfig().getHostActivity();
                // Neither the fragment nor the config names a host activity, so there is nowhere
                // to show the fragment.
                if (defaultClass == null) {
                    throw new RuntimeException(
                            "Framework can't handle startFragment: baseActivity == null "
                                    + "&& hostActivity == null, fragment name = " + fragment
                                    .getName());
                }

                fragments.put(fragment.getName(), fragment);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(environment.getApplicationContext(), defaultClass);
                intent.putExtra("ftag", fragment.getName());
                intent.putExtra("launcherMode", lm);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                environment.getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * launch the specific fragment use specific flags to tag the activity which the fragment host.
     *
     * @param context  the specific activity in which the fragment will be show.
     * @param fragment the specific fragment.
     * @param flags    the flags to tag the host activity.
     */
    private void launchFragmentWithFlags(Activity context, BaseFragment fragment, int flags) {
        Class hostClass = fragment.getHostActivity();
        // Falls back to the class of the given activity, so context must not be null.
        if (null == hostClass) {
            hostClass = context.getClass();
        }

        fragments.put(fragment.getName(), fragment);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, hostClass);
        String[] ftags = new String[1];
        ftags[0] = fragment.getName();
        // Here "ftag" is a String[] and "launcherMode" an int[] holding mode 0, while
        // launchFragment puts a single String and int, so the receiver must accept both forms.
        intent.putExtra("ftag", ftags);
        int[] lms = new int[1];
        lms[0] = 0;
        intent.putExtra("launcherMode", lms);
        // setFlags replaces any flags on the Intent rather than adding to them.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    /**
     * dynamic creating dialog fragment
     */
    public BaseDialogFragment createDialogFragment(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The result may be null; the cast throws if the class is not a BaseDialogFragment.
        BaseDialogFragment target = (BaseDialogFragment) ReflectUtils.newInstanceByName(name);
        if (target != null) {
            target.setEnvironment(environment);
        }

        return target;
    }

    /**
     * dynamic creating fragment
     *
     * @param name fragment target  identification
     * @return getting target fragment ojbect with relect
     */
    public BaseFragment createFragment(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        BaseFragment target = (BaseFragment) ReflectUtils.newInstanceByName(name);
        if (target != null) {
            target.setEnvironment(environment);
        }

        return target;
    }

    /**
     * 设置全局Core对象
     */
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * show the dialog fragment by specific name
     *
     * @param name     the dialog fragment name.
     * @param b        the arguments info.
     * @param listener {@link IResultListener}
     */
    public void showDialogFragment(String name, Bundle b, IResultListener listener) {
        // Dialogs are shown only when the current activity is a BaseActivity; otherwise nothing
        // happens and the listener is never called.
        if (!(environment.getCurrentActivity() instanceof BaseActivity)) {
            return;
        }

        // A name that does not resolve to a creatable BaseDialogFragment ends the call silently.
        BaseDialogFragment dest = createDialogFragment(name);
        if (dest == null) {
            return;
        }

        dest.setEnvironment(environment);

        if (b != null) {
            dest.setBundleArguments(b);
        }

        dest.setResultListener(listener);

        ((BaseActivity) environment.getCurrentActivity()).showDialogFragment(dest);
    }

    /**
     * Start a  fragment
     *
     * @param name     fragment target identification
     * @param bundle   参数
     * @param listener {@link IResultListener}
     */
    public void startFragment(String name, Bundle bundle, IResultListener listener) {
        // An unknown name ends the call silently, without calling the listener.
        BaseFragment fragment = environment.loadFragment(name);
        if (fragment == null) {
            return;
        }

        fragment.setEnvironment(environment);

        if (bundle != null) {
            fragment.setBundleArguments(bundle);
        }

        fragment.setResultListener(listener);

        fragment.hideKeyboard();

        int launchMode = 0;
        if (bundle != null) {
            // When "extra_ba_anim" is absent, the config's strict mode decides whether the
            // fragment animates.
            fragment.setUseAnim(bundle.getBoolean("extra_ba_anim",
                    FrameworkManager.getInstance().getConfig().isStrictMode()));
            // "extra_ba_mode" becomes the launch mode; 0 when absent.
            launchMode = bundle.getInt("extra_ba_mode", 0);
        } else {
            fragment.setUseAnim(FrameworkManager.getInstance().getConfig().isStrictMode());
        }

        Activity topActivity = ActivityUtils.getTopActivity(environment.getApplicationContext());
        Logger
                .info(TAG, "Top Activity = " + topActivity);

        // Prefers the top activity, falling back to the environment's current activity when none
        // is found.
        Activity launchActivity =
                (topActivity == null) ? environment.getCurrentActivity() : topActivity;

        launchFragment(launchActivity, fragment, launchMode);
    }

    /**
     * Start a  fragment
     *
     * @param name   fragment target identification
     * @param bundle 参数
     * @param flags  flags
     */
    public void startFragmentWithFlags(String name, Bundle bundle, int flags) {
        // A name that does not resolve to a creatable BaseFragment ends the call silently.
        BaseFragment fragment = createFragment(name);
        if (fragment == null) {
            return;
        }

        fragment.setEnvironment(environment);

        if (bundle != null) {
            fragment.setBundleArguments(bundle);
        }

        fragment.hideKeyboard();

        // The animation flag is set only when the key is present; otherwise the fragment keeps its
        // own setting.
        if (bundle != null && bundle.containsKey("extra_ba_anim")) {
            fragment.setUseAnim(bundle.getBoolean("extra_ba_anim"));
        }

        launchFragmentWithFlags(environment.getCurrentActivity(), fragment, flags);
    }

}
