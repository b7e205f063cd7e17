/*
 * Shows popup nodes one at a time and records, per optional key, when a popup was last shown.
 * showNode drops a node whose target fragment is not in FragmentLifecycleDispatcher, destroys the
 * previous node, and holds the new one only through a weak reference. It then shows the node and
 * stores the current time under the key. canShow reports false for any key with a stored time
 * above zero, or while the previous node is still showing, so callers check it before showing a
 * keyed popup.
 */
package app.guide;

import popupnode.LocationNode;
import popupnode.PopupNode;
import popupnode.PopupNodeParams;
import popupnode.ProxyClickNode;
import popupnode.ViewDropNode;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lifecycle.FragmentLifecycleDispatcher;
import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.LocationPopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import log.Logger2;

/**
 * 窗口实例管理
 */
public class PopWindowManager {

    /**
     * These values select the wrapper in showViewDropPopWindow; any other value shows the
     * ViewDropNode unwrapped.
     */
    public static final int TYPE_PROXY_CLICK = 1;
    public static final int TYPE_IN_RECYCLE_VIEW = 2;
    public static final int TYPE_PROXY_CLICK_AND_IN_RECYCLE_VIEW = 3;

    /**
     * Weak, so the manager never keeps a popup alive; once it is collected, canShow and showNode
     * treat it as gone.
     */
    private WeakReference<PopupNode> currentNode;
    private IKeyValueStorage storage;
    /**
     * Created eagerly when the class loads, so SdkEnvironment must supply the storage by then.
     */
    private volatile static PopWindowManager INSTANCE = new PopWindowManager();

    public static PopWindowManager getInstance() {
        return INSTANCE;
    }

    private PopWindowManager() {
        storage = SdkEnvironment.getInstance().getKeyValueStorage();
    }

    /**
     * The three factories differ only in the two flags passed to ProxyClickNode: true/true here,
     * then true/false and false/true below, matching types 3, 1 and 2.
     */
    public static PopupNode createProxyAndRecycleNode(PopupNodeParams params) {
        return new ProxyClickNode(params, true, true);
    }

    public static PopupNode createProxyClickNode(PopupNodeParams params) {
        return new ProxyClickNode(params, true, false);
    }

    public static PopupNode createRecycleNode(PopupNodeParams params) {
        return new ProxyClickNode(params, false, true);
    }

    public boolean canShow(@NonNull String key) {
        // 0 is the default for a missing key, so only a key with no positive stored time passes
        // this check.
        if (storage.get(key, 0L) <= 0) {
            if (currentNode != null) {
                PopupNode node = currentNode.get();
                if (node != null) {
                    if (node.isNodeShowing()) {
                        Logger2.log("the last popwindow has showing");
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public void dismissCurrent() {
        if (currentNode != null) {
            PopupNode node = currentNode.get();
            if (node != null) {
                node.destroyNode();
            }
        }
    }

    public void showLocationPopWindow(View anchorView, HashMap map, LocationPopWindow popWindow) {
        // Passes no key, so no shown time is stored for location popups.
        showNode(new LocationNode(popWindow, anchorView, map), null);
    }


    public void showLocationPopWindowWithCallback(View anchorView, HashMap map, LocationPopWindow popWindow, BasePopWindow.PopWindowClickListener clickListener) {
        PopupNodeParams params = new LocationNode(popWindow, anchorView, map);
        params.setClickListener(clickListener);
        showNode(params, null);
    }

    public void showNode(PopupNode node, @Nullable String key) {
        if (node == null) {
            return;
        }

        // An empty fragment name skips the foreground check.
        if (!TextUtils.isEmpty(node.getShowFragmentName())) {
            if (!FragmentLifecycleDispatcher.getInstance().containsFragment(node.getShowFragmentName())) {
                Logger2.e("the fragment not foreground return");
                return;
            }
        }

        if (currentNode != null) {
            PopupNode node2 = currentNode.get();
            if (node2 != null) {
                node2.destroyNode();
            }
        }

        currentNode = new WeakReference<>(node);
        node.show();

        // The time is stored right after show, so the key is recorded even if the node is
        // dismissed at once.
        if (!TextUtils.isEmpty(key)) {
            storage.put(key, System.currentTimeMillis());
        }
    }

    public void showViewDropPopWindow(View anchorView, HashMap map, @Nullable String key,
                                      ViewDropPopWindow popWindow, int type, int scale, int delayTime) {
        ViewDropNode node = new ViewDropNode(popWindow, anchorView, map);
        node.setScale(scale);
        node.setDelayTime(delayTime);
        if (type == TYPE_PROXY_CLICK) {
            showNode(createProxyClickNode(node), key);
        } else if (type == TYPE_IN_RECYCLE_VIEW) {
            showNode(createRecycleNode(node), key);
        } else if (type == TYPE_PROXY_CLICK_AND_IN_RECYCLE_VIEW) {
            showNode(createProxyAndRecycleNode(node), key);
        } else {
            showNode(node, key);
        }
    }


}
