/*
 * Builds IMediaPlayerWrapper instances by reflection from a class name that subclasses supply.
 * createMediaPlayerWrapper first asks isFromDynamic whether that class is missing from the
 * application class loader. If the class is present, it is instantiated directly through its
 * Context constructor. Otherwise it is loaded from the class loader given to setDynamicClassloader
 * and wrapped in a MediaPlayerWrapperStub and then a MediaPlayerWrapperProxy. Resolved classes,
 * constructors and the local-or-dynamic decision are cached in fields after first use, and any
 * exception is reported through MediaPlayerStat and becomes a null result.
 */
package com.r2.diablo.arch.component.uniformplayer.adapter.wrapper;

import android.content.Context;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.norrirel.videoplayer.api.dynamicbridge.proxy.MediaPlayerWrapperProxy;
import com.norrirel.videoplayer.api.dynamicbridge.stub.MediaPlayerWrapperStub;
import com.r2.diablo.arch.component.uniformplayer.stat.MediaPlayerStat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public abstract class AbsMediaPlayerWrapperFactory implements IMediaPlayerWrapperFactory {

    /**
     * Wrapper class and its Context constructor, resolved on the first successful lookup and
     * reused for every later instance.
     */
    private Class mClass = null;
    private Constructor mCon = null;
    /**
     * Stub class from the dynamic loader and its single Object-parameter constructor; mClassStub
     * being null is what makes loadFromDynamic resolve all four reflective fields.
     */
    private Class mClassStub = null;
    private Constructor mConStub = null;
    /**
     * Cached outcome of isFromDynamic: null until first asked, then fixed; loadFromDynamic also
     * sets it to true.
     */
    private Boolean mIsFromDynamic = null;
    /**
     * Held weakly, so once the loader has been garbage-collected loadFromDynamic returns null.
     */
    private WeakReference<ClassLoader> mWeakDynamicClassLoader;

    /**
     * The named class must declare a constructor taking exactly one Context; otherwise both load
     * paths throw and createMediaPlayerWrapper returns null.
     */
    public abstract String getWrapperClassName();

    @Override
    public IMediaPlayerWrapper createMediaPlayerWrapper(Context context) {
        IMediaPlayerWrapper wrapper = null;
        // Failures of either path are caught here and reported as an assert stat carrying the
        // exception message, leaving wrapper null, so callers must handle a null result.
        try {
            if (isFromDynamic(context)){
                wrapper = loadFromDynamic(context);
            } else {
                wrapper = loadFromLocal(context);
            }
        } catch (Exception e) {
            MediaPlayerStat.reportAssert(e.getLocalizedMessage());
        }
        return wrapper;
    }

    /**
     * Uncached variant of the lookup in isFromDynamic; passing false to forName checks that the
     * class exists without running its static initializers.
     */
    public boolean canFindClass(Context context) {
        boolean found;
        try {
            Class.forName(getWrapperClassName(), false, context.getApplicationContext().getClassLoader());
            found = true;
        } catch (java.lang.ClassNotFoundException exception) {
            found = false;
        }
        return found;
    }

    /**
     * Computed once: the flag is set to false first and flipped to true only when the application
     * class loader throws ClassNotFoundException, and every later call returns the cached value.
     */
    public boolean isFromDynamic(Context context){
        if (mIsFromDynamic != null) {
            return mIsFromDynamic;
        }

        try {
            mIsFromDynamic = false;
            Class clazz = Class.forName(getWrapperClassName(), false, context.getApplicationContext().getClassLoader());
        } catch (java.lang.ClassNotFoundException exception) {
            mIsFromDynamic = true;
        }

        return mIsFromDynamic;
    }

    /**
     * Must be called before a dynamic load; without it loadFromDynamic returns null and
     * createMediaPlayerWrapper yields null.
     */
    public void setDynamicClassloader(ClassLoader dynamicClassloader) {
        mWeakDynamicClassLoader =  new WeakReference<ClassLoader>(dynamicClassloader);
    }

    public IMediaPlayerWrapper loadFromDynamic(Context context) throws Exception {
        if (mWeakDynamicClassLoader == null || mWeakDynamicClassLoader.get() == null) {
            return null;
        }

        ClassLoader dynamicClassLoader = mWeakDynamicClassLoader.get();

        try {
            // All four reflective handles are resolved together on the first dynamic load; the
            // stub is looked up by the host's MediaPlayerWrapperStub name inside the dynamic
            // loader, so the stub and the wrapper come from the same loader.
            if(mClassStub == null) {
                mClassStub = dynamicClassLoader.loadClass(MediaPlayerWrapperStub.class.getName());
                mConStub = mClassStub.getDeclaredConstructor(Object.class);
                mClass = dynamicClassLoader.loadClass(getWrapperClassName());
                mCon = mClass.getDeclaredConstructor(Context.class);
            }

            // The wrapper is built with context, passed as an Object to the stub constructor, and
            // the stub is wrapped in a proxy that the host uses as an IMediaPlayerWrapper.
            MediaPlayerWrapperProxy proxy = new MediaPlayerWrapperProxy(mConStub.newInstance(mCon.newInstance(context)));

            IMediaPlayerWrapper wrapper = proxy;
            mIsFromDynamic = true;
            return wrapper;
        } catch (Exception e) {
            throw  e;
        }
    }

    public IMediaPlayerWrapper loadFromLocal(Context context) throws Exception {
        try {
            if(mClass == null) {
                // Resolved without initialization through the application context's loader, the
                // same loader that isFromDynamic checks.
                mClass = java.lang.Class.forName(getWrapperClassName(), false,
                        context.getApplicationContext().getClassLoader());
                mCon = mClass.getDeclaredConstructor(Context.class);
            }
            return (IMediaPlayerWrapper)mCon.newInstance(context);
        } catch (Exception e) {
            throw e;
        }
    }
}
