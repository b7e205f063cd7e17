package vu;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment that asks for permissions and hands the user's answer to its listener.
 */
@TargetApi(23)
public class AuthFragment extends Fragment {

    /**
     * Result code of an answered request.
     */
    public static final int RESULT_ANSWERED = 1;

    private PermissionRequestListener listener;

    public void setListener(PermissionRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null) {
            return;
        }
        Map<String, AuthStatus> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                results.put(permission, AuthStatus.GRANTED);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                results.put(permission, AuthStatus.DENIED);
            } else {
                // denied with "don't ask again"
                results.put(permission, AuthStatus.FIRST_TIME_OR_NEVER_AGAIN);
            }
        }
        listener.onResult(RESULT_ANSWERED, results);
    }
}
