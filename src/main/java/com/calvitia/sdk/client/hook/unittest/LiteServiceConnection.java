package com.calvitia.sdk.client.hook.unittest;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.UiAutomation;
import android.os.Build;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's accessibility connection as the instrumentation in the virtual app sees it: every
 * call is answered by the host's UiAutomation.
 */
public class LiteServiceConnection extends ILiteAccessibilityServiceConnection.Stub {
    private final UiAutomation uiAutomation;

    public LiteServiceConnection(UiAutomation uiAutomation) {
        this.uiAutomation = uiAutomation;
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        return uiAutomation.findFocus(focus);
    }

    @Override
    public AccessibilityNodeInfo getRootInActiveWindow() {
        return uiAutomation.getRootInActiveWindow();
    }

    @Override
    public AccessibilityServiceInfo getServiceInfo() {
        return uiAutomation.getServiceInfo();
    }

    @Override
    public List<AccessibilityWindowInfo> getWindows() {
        return uiAutomation.getWindows();
    }

    /**
     * The windows of all displays in one list; null below R.
     */
    @Override
    public List<AccessibilityWindowInfo> getWindowsOnAllDisplays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        SparseArray<List<AccessibilityWindowInfo>> displays = uiAutomation.getWindowsOnAllDisplays();
        List<AccessibilityWindowInfo> windows = new ArrayList<>();
        for (int i = 0; i < displays.size(); i++) {
            windows.addAll(displays.valueAt(i));
        }
        return windows;
    }

    @Override
    public boolean performGlobalAction(int action) {
        return uiAutomation.performGlobalAction(action);
    }

    @Override
    public void setAccessibilityEventListener(ILiteAccessibilityEventListener listener) {
        if (listener == null) {
            uiAutomation.setOnAccessibilityEventListener(null);
            return;
        }
        uiAutomation.setOnAccessibilityEventListener(event -> {
            try {
                listener.onAccessibilityEventListener(event);
            } catch (RemoteException e) {
                AppLogger.w(e);
            }
        });
    }

    @Override
    public boolean setRotation(int rotation) {
        return uiAutomation.setRotation(rotation);
    }

    @Override
    public void setServiceInfo(AccessibilityServiceInfo info) {
        uiAutomation.setServiceInfo(info);
    }
}
