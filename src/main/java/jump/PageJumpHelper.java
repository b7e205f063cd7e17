package jump;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

/**
 * Page hand-overs of the cleaner. The clean result is shown inside the cleaner page itself; the
 * opener (a download that needed room, the download manager...) gets it as the page's result
 * bundle when the page closes.
 */
public final class PageJumpHelper {

    private PageJumpHelper() {
    }

    public static void jumpToCleanResult(BaseFragment page, String from, Bundle result) {
        Bundle bundle = result != null ? new Bundle(result) : new Bundle();
        bundle.putString("from", from);
        page.setResultBundle(bundle);
    }
}
