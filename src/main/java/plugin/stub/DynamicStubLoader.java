/*
 * Creates an instance of a stub class by reflection, picking the class loader by whether the
 * application's own loader can see that class. Subclasses supply the class name. The visibility
 * result and the one-argument Context constructor are cached on first use, so later calls reuse
 * them. When the class is not visible to the app loader, a loader must first be given through
 * setDynamicClassloader, and it is held only weakly.
 */
package plugin.stub;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 用于加载动态代码对象的Loader，Loader自身不加载Dynamic包，但是会尝试Load插件里的Dynamic类
 */
@Deprecated
public abstract class DynamicStubLoader {
    private Class mClass = null;
    private Constructor mCon = null;

    /**
     * Stays null until isFromDynamic first runs; afterwards true means the app loader could not
     * find the stub class.
     */
    private Boolean mIsFromDynamic = null;

    public abstract String getStubClassName();

    private WeakReference<ClassLoader> mWeakDynamicClassLoader;

    /**
     * 通过反射加载并创建 Stub 实例
     *
     * @param context context
     */
    public Object createPlayerStub(Context context) {
        // a、如果该 stub 来自引入的插件，则只检查弱引用中的 loader
        if (isFromDynamic(context)) {
            // If no loader was ever set or it has been garbage-collected, no stub is made and null
            // is returned.
            if (mWeakDynamicClassLoader != null && mWeakDynamicClassLoader.get() != null) {
                return loadStub(context, mWeakDynamicClassLoader.get());
            }
            return null;
        }
        // b、否则使用 context 的 loader 加载
        return loadStub(context, context.getClassLoader());
    }

    public boolean isFromDynamic(Context context) {
        if (mIsFromDynamic != null) {
            return mIsFromDynamic;
        }

        try {
            // Set to false before the lookup so a successful load leaves false; passing false for
            // initialize avoids running the class's static initialisers just to test for it.
            mIsFromDynamic = false;
            Class.forName(getStubClassName(), false, context.getApplicationContext().getClassLoader());
        } catch (ClassNotFoundException e) {
            mIsFromDynamic = true;
        }

        return mIsFromDynamic;
    }

    /**
     * 用一个 classloader 创建 Stub 实例
     *
     * @param context     env context
     * @param classLoader player stub 所在 classloader
     */
    public Object loadStub(Context context, ClassLoader classLoader) {
        try {
            // Once the constructor is cached the classLoader argument is ignored: a first call
            // with loader A and a later call with loader B both build A's class.
            if (mCon == null) {
                mClass = classLoader.loadClass(getStubClassName());
                mCon = mClass.getDeclaredConstructor(Context.class);
            }

            return mCon.newInstance(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each caught reflection failure, including an exception thrown by the stub's constructor,
        // is printed and ends here with a null return.
        return null;
    }

    /**
     * 设置 Dynamic 的 Loader
     *
     * @param loader stub 所在 classloader
     */
    public void setDynamicClassloader(ClassLoader loader) {
        // Only a weak reference is kept, so the caller must hold the loader elsewhere for
        // createPlayerStub to keep finding it.
        mWeakDynamicClassLoader = new WeakReference<>(loader);
    }

}
