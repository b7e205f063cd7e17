/*
 * Decides whether the running process is the app's main process, based on the privacy manager's
 * context.
 */
package privacy;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.utils.ProcessInfo;

public class PrivacyGuard {
    public static boolean isMainProcess() {
        return OnePrivacyManager.get().getContext() == null || ProcessInfo.getProcessName().equals(OnePrivacyManager.get().getContext().getPackageName());
    }
}
