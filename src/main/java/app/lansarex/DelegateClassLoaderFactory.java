/*
 * Wraps the given ClassLoader in a SplitDelegateClassloader and returns it typed as a plain
 * ClassLoader.
 */
package app.lansarex;

import com.r2.diablo.middleware.core.lansarex.SplitDelegateClassloader;

public class DelegateClassLoaderFactory {
    public static ClassLoader create(ClassLoader delegateClassLoader) {
        return new SplitDelegateClassloader(delegateClassLoader);
    }
}
