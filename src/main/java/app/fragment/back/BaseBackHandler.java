/*
 * Base link of a chain of back handlers. onAttach keeps a weak reference to the fragment.
 * dispatchToNext passes the back event on, and the next handler's performBack runs only if its own
 * onAttach returns true.
 */
package app.fragment.back;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Fragment返回拦截基类。如果子类需要拦截返回，则应该覆写{@link FragmentBackHandler#goBack()}方法，并返回true表示使用当前逻辑进行拦截。
 */
public abstract class BaseBackHandler implements FragmentBackHandler {

    public WeakReference<BaseBizFragment> fragmentRef;
    // 下一级处理
    private FragmentBackHandler nextHandler;

    @Override
    @CallSuper
    public boolean onAttach(BaseBizFragment fragment, Bundle data) {
        // Only the first attached fragment is kept; later calls leave the reference unchanged but
        // still return true.
        if (null == fragmentRef) {
            fragmentRef = new WeakReference<>(fragment);
        }
        return true;
    }

    @Override
    public void reset() {
    }

    public void dispatchToNext() {
        FragmentBackHandler nextHandler = getNextHandler();
        // onAttach must have run first, otherwise fragmentRef is null here. A collected fragment
        // is passed on as null, and the next handler never receives a Bundle.
        if (null != nextHandler && nextHandler.onAttach(fragmentRef.get(), null)) {
            nextHandler.performBack(fragmentRef.get(), null);
        }
    }

    /**
     * @return 返回下一个优先级的处理器
     */
    public FragmentBackHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * 设置下一个处理器。当前优先级的handler处理完成之后，处理下一个优先级的handler
     */
    public void setNextHandler(FragmentBackHandler handler) {
        nextHandler = handler;
    }
}
