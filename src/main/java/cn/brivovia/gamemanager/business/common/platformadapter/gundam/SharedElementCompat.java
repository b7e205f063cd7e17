/*
 * Keeps process-wide registries of views that should become shared elements, or supply a snapshot,
 * when a target page opens; both are keyed by the page's class name or fragment tag. Callers
 * register views before navigating. applySharedElements then adds them to the FragmentTransaction
 * and writes a transition name and a bitmap into the target fragment's arguments, or falls back to
 * applySnapshot when there are none. The target reads these back with getTransitionName and
 * takeSnapshot. Entries stay in the static maps until a clear method sets them to null.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.brivovia.library.util.BitmapHelper;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录跳转时需要设定为共享元素的View，以及目标页使用的动画快照View
 */
public class SharedElementCompat {

    public interface SharedElementCallbackProvider {
        SharedElementCallback getSharedElementCallback();
    }

    /**
     * Maps each target to its views and their transition names. A cleared target keeps its key
     * with a null value, which lookups and hasSharedElements treat the same as absent.
     */
    private static Map<String, Map<View, String>> sharedElementsByTarget = new HashMap<>();
    /**
     * One snapshot view per target; registering again for the same target replaces the previous
     * view.
     */
    private static Map<String, View> snapshotViewsByTag = new HashMap<>();


    public static void registerSharedElement(Navigation.PageType page, View sharedElement) {
        registerSharedElementByName(page.targetClassName, sharedElement);
    }

    public static void registerSharedElementByName(String target, View sharedElement) {
        if (sharedElement == null) {
            return;
        }

        // A view needs a transition name before it can be added as a shared element, so unnamed
        // views get one from ensureTransitionName.
        String name = ViewCompat.getTransitionName(sharedElement);
        if (TextUtils.isEmpty(name)) {
            name = ensureTransitionName(sharedElement);
            if (TextUtils.isEmpty(name)) {
                return;
            }
        }

        Map<View, String> elements = sharedElementsByTarget.get(target);
        if (elements == null) {
            elements = new HashMap<>();
            sharedElementsByTarget.put(target, elements);
        }

        // Registering the same view twice for one target overwrites its name rather than adding a
        // second entry.
        elements.put(sharedElement, name);
    }


    public static void registerSnapshot(Navigation.PageType page, View element) {
        registerSnapshotByName(page.targetClassName, element);
    }

    public static void registerSnapshotByName(String target, View element) {
        if (element == null) {
            return;
        }

        String name = ViewCompat.getTransitionName(element);
        if (TextUtils.isEmpty(name)) {
            name = ensureTransitionName(element);
            if (TextUtils.isEmpty(name)) {
                return;
            }
        }

        // The name is only ensured here, not stored; applySnapshot needs just the view.
        snapshotViewsByTag.put(target, element);
    }

    public static void clearSharedElements(Fragment fragment) {
        clearSharedElementsFor(fragment.getClass().getName());
    }

    public static void clearSharedElementsFor(String name) {
        sharedElementsByTarget.put(name, null);
    }

    public static void clearSnapshotFor(String target) {
        snapshotViewsByTag.put(target, null);
    }

    private static Map<View, String> getSharedElements(String name) {
        return sharedElementsByTarget.get(name);
    }

    public static String getTransitionName(BaseFragment fragment) {
        Bundle args = fragment.getBundleArguments();
        if (args != null) {
            return args.getString("transition_name");
        }
        return null;
    }

    public static Bitmap takeSnapshot(BaseFragment fragment) {
        Bundle args = fragment.getBundleArguments();
        if (args != null) {

            // 只允许每一个registerSnapshotByName()对应一次takeSnapshot()调用。
            clearSnapshotFor(fragment.getClass().getName());

            Bitmap bitmap = args.getParcelable("transition_snapshot");

            return bitmap;
        }
        return null;
    }

    public static boolean hasSharedElements(String name) {
        Map<View, String> elements = getSharedElements(name);
        return elements != null && !elements.isEmpty();
    }

    /**
     * Uses the view's toString() text as the name and sets it on the view, so later registrations
     * of the same view find the name already present.
     */
    private static String ensureTransitionName(View view) {
        String name = view.toString();
        ViewCompat.setTransitionName(view, view.toString());
        return name;
    }


    /**
     * fragmentTag must be the same string used as the target at registration. Each entry's view is
     * added with its name, and the fragment's arguments, created if missing, get that name and a
     * bitmap of the view. With several entries each pass overwrites the two keys, so the arguments
     * keep those of the last entry the HashMap yields.
     */
    public static void applySharedElements(FragmentTransaction ft, BaseFragment fragment, final String fragmentTag) {
        Map<View, String> elements = getSharedElements(fragmentTag);
        if (elements != null) {
            for (Map.Entry<View, String> entry : elements.entrySet()) {
                ft.addSharedElement(entry.getKey(), entry.getValue());

                Bundle bundle = fragment.getBundleArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                    fragment.setArguments(bundle);
                }
                bundle.putString("transition_name", entry.getValue());
                bundle.putParcelable("transition_snapshot", BitmapHelper.createBitmapFromView(entry.getKey()));
            }

            // A fragment that implements the provider interface has its own callback chained
            // behind the clearing logic; any other fragment gets the androidx defaults.
            SharedElementCallbackProvider provider = fragment instanceof SharedElementCallbackProvider ? (SharedElementCallbackProvider) fragment : null;
            fragment.setEnterSharedElementCallback(new SharedElementCallbackDelegate(provider) {
                @Override
                public void onSharedElementEnd(List<String> releasedNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // 过渡结束后清除记录的共享元素
                    SharedElementCompat.clearSharedElementsFor(fragmentTag);

                    // The registrations are cleared before the delegate's end handling runs.
                    super.onSharedElementEnd(releasedNames, sharedElements, sharedElementSnapshots);
                }
            });
        } else {
            // With no shared elements registered, or after they were cleared, a registered
            // snapshot view still gives the target page a bitmap.
            applySnapshot(ft, fragment, fragmentTag);
        }
    }


    public static void applySnapshot(FragmentTransaction ft, BaseFragment fragment, String fragmentTag) {
        View v = snapshotViewsByTag.get(fragmentTag);
        if (v != null) {
            Bundle bundle = fragment.getBundleArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragment.setArguments(bundle);
            }
            bundle.putParcelable("transition_snapshot", BitmapHelper.createBitmapFromView(v));
        }
    }

}
