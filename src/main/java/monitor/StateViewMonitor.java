package monitor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import error.ErrorInfo;

/**
 * Passes the state changes of an NGStateView to the PageMonitor of the page that shows it: the
 * innermost BaseBizFragment whose view holds the state view. Content counts as success, empty as
 * empty, error as an error with the view's error info; loading reports nothing.
 */
public class StateViewMonitor {

    private final NGStateView mStateView;

    public StateViewMonitor(NGStateView stateView) {
        mStateView = stateView;
    }

    public void onStateChanged(NGStateView.ContentState state, ErrorInfo error) {
        if (state == null || state == NGStateView.ContentState.LOADING) {
            return;
        }
        PageMonitor monitor = findPageMonitor();
        if (monitor == null) {
            return;
        }
        switch (state) {
            case CONTENT:
                monitor.onPageSuccess();
                break;
            case EMPTY:
                monitor.onPageEmpty();
                break;
            case ERROR:
                monitor.onPageError(error == null ? null : error.getCode(), error == null ? null : error.getMessage());
                break;
            default:
                break;
        }
    }

    private PageMonitor findPageMonitor() {
        Activity activity = findActivity(mStateView.getContext());
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        BaseBizFragment page = findPage(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), null);
        return page == null ? null : page.getPageMonitor();
    }

    private BaseBizFragment findPage(List<Fragment> fragments, BaseBizFragment found) {
        if (fragments == null) {
            return found;
        }
        for (Fragment fragment : fragments) {
            View root = fragment == null ? null : fragment.getView();
            if (root == null || !holds(root, mStateView)) {
                continue;
            }
            BaseBizFragment page = fragment instanceof BaseBizFragment ? (BaseBizFragment) fragment : found;
            return findPage(fragment.getChildFragmentManager().getFragments(), page);
        }
        return found;
    }

    private static boolean holds(View root, View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
