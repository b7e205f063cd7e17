/*
 * Keeps one process-wide registry of floating windows, created from class names through the
 * application's class loader or passed in directly. Adding or starting a window registers it and
 * drives create, start, show and resume. Hiding drives pause, stop and hide, and removing only
 * dispatches destroy. A static paused flag stops showWindow from reshowing windows, and a
 * keep-alive list spares chosen windows from removeAllWindows. It also holds a WindowManager, a
 * layout type and a list of allowed class names seeded with the video-playing page.
 */
package app.floatwindow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window.FloatingWindow;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有的浮窗
 */

public class FloatingWindowManager {
    private static final String TAG = "y8.a";

    private static FloatingWindowManager sInstance;
    /**
     * Static, so the flag belongs to the class rather than the instance; only showWindow consults
     * it.
     */
    private static boolean paused;
    private final Context context;
    private final List<FloatingWindow> windows;
    private final List<String> allowedClassNames = new ArrayList<>();
    /**
     * Windows that removeAllWindows skips; removeWindow takes a window back out of this list.
     */
    private ArrayList<FloatingWindow> keepAliveWindows = new ArrayList<>();
    private WindowManager windowManager;
    /**
     * Layout type returned until setWindowManagerAndLayout replaces it.
     */
    private int layoutType = 2;

    private FloatingWindowManager(Context context) {
        this.context = context;
        windows = new ArrayList<>();

        initDefaults();
    }

    /**
     * The first call fixes the context; later calls return the same instance and ignore their
     * argument.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatingWindowManager(context);
        }
        return sInstance;
    }

    private void initDefaults() {
        allowedClassNames.add(PageRouterMapping.VIDEO_PLAYING.targetClassName);
    }

    /**
     * Loads the class with the application class loader and calls its Context constructor with the
     * stored context. A class that can't be found gives null, but a missing constructor, or one
     * that throws, raises a RuntimeException.
     */
    private <T extends FloatingWindow> T instantiateWindow(String name) {
        Class<?> clazz;
        try {
            ClassLoader localClassLoader = context.getApplicationContext().getClassLoader();
            clazz = Class.forName(name, true, localClassLoader);
            log("instanceWindow", name);
        } catch (Exception e) {
            log("instanceWindow", e.toString());
            return null;
        }

        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            Object instance = constructor.newInstance(context);
            return (T) instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void log(String from, String name) {
        Log.d(TAG, from + " : content = " + name);
    }

    public void showAllWindows() {
        log("showAllWindow", "");
        for (FloatingWindow floatingWindow : windows) {
            showWindow(floatingWindow);
        }
    }

    /**
     * Show a window
     */
    public <T extends FloatingWindow> void showWindow(T floatingWindow) {
        if (floatingWindow == null) {
            return;
        }
        log("showWindow", floatingWindow.toString());

        // not in windows array, ignore
        if (!windows.contains(floatingWindow)) {
            return;
        }

        // if window is showing, ignore
        if (floatingWindow.isShowing()) {
            return;
        }

        // if paused, ignore
        if (paused) {
            return;
        }

        // Only a registered, hidden window reaches this point while not paused; create is not
        // dispatched again, since registration already did that.
        floatingWindow.dispatchStart();
        floatingWindow.show();
        floatingWindow.dispatchResume();
    }

    /**
     * Show a window
     */
    public <T extends FloatingWindow> void showWindowByName(String floatingWindowName) {
        // findWindow gives null for an unknown class or no match, and showWindow ignores null.
        T floatingWindow = findWindow(floatingWindowName);
        showWindow(floatingWindow);
    }

    public <T extends FloatingWindow> T startWindowByName(String name) {
        return startWindowWithArgs(name, null);
    }

    public <T extends FloatingWindow> T startWindowWithArgs(String name, Bundle args) {
        // loadWindow reuses the newest registered window of that exact class or builds a new one,
        // so repeated calls restart the same window with new args.
        T floatingWindow = loadWindow(name);
        startWindow(floatingWindow, args);
        return floatingWindow;
    }

    public <T extends FloatingWindow> void startWindow(T floatingWindow, Bundle args) {
        if (floatingWindow == null) {
            return;
        }
        log("startWindow", floatingWindow.toString());

        floatingWindow.setBundleArguments(args);

        // Registers the window and dispatches create only on its first start; an already
        // registered window just gets its arguments replaced and is started again. Unlike
        // showWindow, this path ignores paused and whether the window is already showing.
        if (!windows.contains(floatingWindow)) {
            windows.add(floatingWindow);
            floatingWindow.dispatchCreate(windows);
        }

        floatingWindow.dispatchStart();
        floatingWindow.show();
        floatingWindow.dispatchResume();
    }

    /**
     * 添加允许的悬浮窗Class
     */
    public void addAllowedClassName(String className) {
        allowedClassNames.add(className);
    }

    public void addKeepAlive(FloatingWindow floatingWindow) {
        if (!keepAliveWindows.contains(floatingWindow)) {
            keepAliveWindows.add(floatingWindow);
        }
    }

    public <T extends FloatingWindow> T addWindowByName(String name, Bundle args) {
        // Always builds a fresh instance, unlike startWindowWithArgs, so each call adds another
        // window of that class.
        T floatingWindow = instantiateWindow(name);
        addWindow(floatingWindow, args);
        return floatingWindow;
    }

    public <T extends FloatingWindow> void addWindow(T floatingWindow, Bundle args) {
        if (floatingWindow == null) {
            return;
        }
        log("addWindow", floatingWindow.toString());

        floatingWindow.setBundleArguments(args);

        // There is no contains check, so a window already in the list is added a second time and
        // gets create dispatched again.
        windows.add(floatingWindow);
        floatingWindow.dispatchCreate(windows);

        floatingWindow.dispatchStart();
        floatingWindow.show();
        floatingWindow.dispatchResume();
    }

    public boolean hasWindows() {
        return !windows.isEmpty();
    }

    public boolean hasWindowOfClass(Class<? extends FloatingWindow> floatingWindowClass) {
        log("showWindow", floatingWindowClass.toString());
        for (FloatingWindow pipWindow : windows) {
            // Exact class comparison, so subclasses of the given class do not match.
            if (pipWindow.getClass() == floatingWindowClass) {
                return true;
            }
        }
        return false;
    }

    public <T extends FloatingWindow> List<T> findAllWindows(String name) {
        List<T> floatingWindows = new ArrayList<>();
        Class<?> clazz;
        try {
            // Uses the default class loader of Class.forName rather than the application loader
            // that findWindow uses. An unknown name returns null, while no match returns an empty
            // list; matches are listed newest first.
            clazz = Class.forName(name);
        } catch (Exception e) {
            log("findAllWindow", e.toString());
            return null;
        }

        for (int i = windows.size() - 1; i >= 0; i--) {
            FloatingWindow floatingWindow = windows.get(i);
            if (floatingWindow.getClass() == clazz) {
                floatingWindows.add((T) floatingWindow);
            }
        }

        return floatingWindows;
    }

    /**
     * find a window by class name in the windows list;
     */
    public <T extends FloatingWindow> T findWindow(String wName) {
        Class<?> clazz;
        try {
            ClassLoader localClassLoader = context.getApplicationContext().getClassLoader();
            clazz = Class.forName(wName, true, localClassLoader);
        } catch (Exception e) {
            log("findWindow", e.toString());
            return null;
        }

        T floatingWindow = null;
        // Scanning from the end returns the most recently added window of exactly that class.
        for (int i = windows.size() - 1; i >= 0; i--) {
            FloatingWindow floatingWindowIter = windows.get(i);
            if (floatingWindowIter.getClass() == clazz) {
                floatingWindow = (T) floatingWindowIter;
                break;
            }
        }

        return floatingWindow;
    }

    /**
     * 获取Window Manager
     */
    public WindowManager getWindowManager() {
        // Null until setWindowManager or setWindowManagerAndLayout runs.
        return windowManager;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Hide all windows
     */
    public void hideAllWindows() {
        log("hideAllWindow", "");

        for (FloatingWindow floatingWindow : windows) {
            hideWindow(floatingWindow);
        }
    }

    /**
     * Hide a window
     */
    public <T extends FloatingWindow> void hideWindow(T floatingWindow) {
        if (floatingWindow == null) {
            return;
        }
        log("hideWindow", floatingWindow.toString());

        // not in windows array, ignore
        if (!windows.contains(floatingWindow)) {
            return;
        }

        // Only a registered window that is showing is hidden, in the order pause, stop, hide,
        // which reverses showWindow's order.
        if (!floatingWindow.isShowing()) {
            return;
        }

        floatingWindow.dispatchPause();
        floatingWindow.dispatchStop();
        floatingWindow.hide();
    }

    public void hideWindowByName(String floatingWindowName) {
        FloatingWindow floatingWindow = findWindow(floatingWindowName);
        hideWindow(floatingWindow);
    }

    /**
     * 当前类名是否在允许的名称范围内
     */
    public boolean isAllowedClass(String className) {
        // Null or empty names are rejected before the lookup, which uses exact string equality.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        return allowedClassNames.contains(className);
    }

    /**
     * load a window;
     */
    public <T extends FloatingWindow> T loadWindow(String wName) {
        log("loadWindow", wName);
        T floatingWindow = findWindow(wName);
        // Falls back to a new, unregistered instance; it joins windows only once it is added or
        // started.
        if (floatingWindow == null) {
            floatingWindow = instantiateWindow(wName);
        }

        return floatingWindow;
    }

    public void removeAllWindows() {
        log("removeAllWindow", "");

        // Walking from the end keeps unvisited indices valid if a destroyed window leaves the
        // list; this method itself removes nothing from windows, and keep-alive windows are
        // skipped.
        for (int i = windows.size() - 1; i >= 0; i--) {
            FloatingWindow floatingWindow = windows.get(i);
            if (!keepAliveWindows.contains(floatingWindow)) {
                floatingWindow.dispatchDestroy();
            }
        }
    }

    public void removeWindowsByName(String name) {
        log("removeAllWindow", name);

        for (int i = windows.size() - 1; i >= 0; i--) {
            FloatingWindow floatingWindow = windows.get(i);
            // Matches on the exact class name without loading the class, and keep-alive windows
            // are destroyed too.
            if (floatingWindow.getClass().getName().equals(name)) {
                floatingWindow.dispatchDestroy();
            }
        }
    }

    /**
     * remove a window
     */
    public <T extends FloatingWindow> void removeWindow(T floatingWindow) {
        if (floatingWindow == null) {
            return;
        }
        log("removeWindow", floatingWindow.toString());

        // Destroy is dispatched only for a registered window, but the keep-alive entry is dropped
        // either way.
        if (windows.contains(floatingWindow)) {
            floatingWindow.dispatchDestroy();
        }

        keepAliveWindows.remove(floatingWindow);
    }

    public <T extends FloatingWindow> void removeWindowByName(String name) {
        T foundWindow = findWindow(name);
        removeWindow(foundWindow);
    }

    public void setPaused(boolean paused) {
        // Only blocks later showWindow calls; windows already showing stay up, and startWindow or
        // addWindow still show windows.
        FloatingWindowManager.paused = paused;
    }

    /**
     * 设置 Window Manager
     */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * 设置Window Manager和LayoutType类型
     */
    public void setWindowManagerAndLayout(WindowManager windowManager, int layoutType) {
        this.windowManager = windowManager;
        this.layoutType = layoutType;
    }
}
