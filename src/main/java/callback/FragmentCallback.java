package callback;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

/**
 * <p>Description  : FragmentCallback.</p>
 *
 */

public interface FragmentCallback {

    /**
     * Fragment Ready
     * @param fragment  the fragment
     */
    void onFragmentReady(BaseFragment fragment);

}
