/*
 * Holds back a page or dialog launch, hands it to the subclass on the main thread, and can later
 * replay it without interception. Each intercept method wraps its arguments in an Operation and
 * passes it to interceptFragmentOperation, which caches it and posts it to a main-looper Handler.
 * handleMessage turns the operation into parallel arrays of names and Bundles for
 * onInterceptFragments. continueOperation replays the cached operation through the Environment's
 * NoIntercept calls, so setEnvironment must be called first; FrameworkManager.start does this for
 * the configured interceptor.
 */
package app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.operation.DialogOperation;
import com.r2.diablo.arch.componnent.gundamx.core.operation.FragmentOperation;
import com.r2.diablo.arch.componnent.gundamx.core.operation.MultiFragmentOperation;

import com.r2.diablo.arch.componnent.gundamx.core.operation.Operation;

/**
 * 父类的 handleMessage 不应该被子类重载
 *
 */

public abstract class FragmentInterceptor implements Handler.Callback {

    /**
     * The only message code this callback handles; any other code returns false so the Handler
     * treats it as unhandled.
     */
    private static final int MSG_INTERCEPT_FRGMENT = 1;

    /**
     * Holds only the latest intercepted operation, and each interception overwrites it.
     * continueOperation leaves it in place, so a second call replays the same launch again.
     */
    private Operation mCacheOperation = null;
    private Environment mEnv = null;

    private Handler mMainHandler = null;

    public FragmentInterceptor() {
        // Because the Handler is bound to the main Looper with this object as its callback,
        // onInterceptFragments runs on the UI thread whichever thread the interception came from.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 确认是否真的要拦截当前操作。
     */
    public abstract boolean needInterceptFragment(String fragmentID, Bundle bundle);

    /**
     * 拦截实现，可在此做相关处理，然后调用  startNoIntercept 的相关方法
     *
     * @param fragmentIDs 被拦截的 fragment 名称
     * @param bundles     参数
     */
    public abstract void onInterceptFragments(String[] fragmentIDs, Bundle[] bundles);

    /**
     * 继续执行已缓存的被拦截操作（不再拦截）。
     */
    public void continueOperation() {
        // Without a cached operation, nothing is replayed.
        if (mCacheOperation == null) {
            return;
        }
        if (mCacheOperation instanceof FragmentOperation) {
            FragmentOperation fragmentOperation = (FragmentOperation) mCacheOperation;
            // The type chooses the replay path: 1 takes the flags path with the saved flag, and 2
            // takes the result path with the saved listener. Any other type replays nothing.
            if (fragmentOperation.type == 1) {
                mEnv.startFragmentWithFlagNoIntercept(fragmentOperation.fragmentID, fragmentOperation.param, fragmentOperation.flag);
            } else if (fragmentOperation.type == 2) {
                mEnv.startFragmentForResultNoIntercept(fragmentOperation.fragmentID, fragmentOperation.param, fragmentOperation.listener);
            }
        } else if (mCacheOperation instanceof DialogOperation) {
            DialogOperation dialogOperation = (DialogOperation) mCacheOperation;
            mEnv.startDialogFragmentNoIntercept(dialogOperation.fragmentID, dialogOperation.param,
                    dialogOperation.listener);
        } else if (mCacheOperation instanceof MultiFragmentOperation) {
            MultiFragmentOperation multiFragmentOperation = (MultiFragmentOperation) mCacheOperation;
            // The three arrays are read with the same index, so params and modes must be at least
            // as long as fragmentIDs. Each modes entry is passed as the flag argument, and the
            // pages start in array order.
            for (int i = 0; i < multiFragmentOperation.fragmentIDs.length; i++) {
                mEnv.startFragmentWithFlagNoIntercept(multiFragmentOperation.fragmentIDs[i],
                        multiFragmentOperation.params[i], multiFragmentOperation.modes[i]);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_INTERCEPT_FRGMENT) {
            return false;
        }
        // The object is the Operation that interceptFragmentOperation attached to the message.
        Operation cacheOperation = (Operation) msg.obj;
        String[] fragmentIDs = null;
        Bundle[] bundles = null;
        // Single launches become one-element arrays so the subclass always gets arrays. The multi
        // case passes the operation's own arrays.
        if (cacheOperation instanceof FragmentOperation) {
            fragmentIDs = new String[1];
            fragmentIDs[0] = ((FragmentOperation) cacheOperation).fragmentID;
            bundles = new Bundle[1];
            bundles[0] = ((FragmentOperation) cacheOperation).param;
        } else if (cacheOperation instanceof MultiFragmentOperation) {
            fragmentIDs = ((MultiFragmentOperation) cacheOperation).fragmentIDs;
            bundles = ((MultiFragmentOperation) cacheOperation).params;
        } else if (cacheOperation instanceof DialogOperation) {
            fragmentIDs = new String[1];
            fragmentIDs[0] = ((DialogOperation) cacheOperation).fragmentID;
            bundles = new Bundle[1];
            bundles[0] = ((DialogOperation) cacheOperation).param;
        }
        // An Operation of any other type leaves fragmentIDs null, so the subclass is not called,
        // yet the message is still reported as handled.
        if (fragmentIDs != null) {
            onInterceptFragments(fragmentIDs, bundles);
        }
        return true;
    }

    /**
     * 拦截单个 Fragment 对话框 Fragment
     */
    public void interceptDialogFragment(String fragmentID, Bundle bundle, IResultListener listener) {
        interceptFragmentOperation(new DialogOperation(fragmentID, bundle, listener));
    }

    /**
     * 拦截单个 Fragment
     */
    public void interceptFragment(String fragmentID, Bundle bundle, IResultListener listener) {
        interceptFragmentOperation(new FragmentOperation(fragmentID, bundle, listener));
    }

    /**
     * 拦截单个 Fragment
     */
    public void interceptFragmentWithFlags(String fragmentID, Bundle bundle, int flag) {
        interceptFragmentOperation(new FragmentOperation(fragmentID, bundle, flag));
    }

    /**
     * 拦截多个 Fragment
     */
    public void interceptMutilFragment(String[] fragmentIDs, Bundle[] bundles, int[] flags) {
        interceptFragmentOperation(new MultiFragmentOperation(fragmentIDs, bundles, flags));
    }

    /**
     * The operation is cached before it is posted, so it can already be replayed when the subclass
     * sees it. If two interceptions are posted before the first message runs, the cache holds the
     * second while the first message still delivers the first operation's names.
     */
    private void interceptFragmentOperation(Operation operation) {
        mCacheOperation = operation;
        Message msg = Message.obtain();
        msg.what = MSG_INTERCEPT_FRGMENT;
        msg.obj = operation;
        // The message is queued rather than run directly, even on the main thread, so
        // onInterceptFragments runs after the current call returns.
        mMainHandler.sendMessage(msg);
    }

    public void setEnvironment(Environment env) {
        mEnv = env;
    }
}
