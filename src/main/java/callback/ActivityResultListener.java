/*
 * Callback contract for receiving an activity's request code, result code and returned Intent.
 */
package callback;

import android.content.Intent;

/**
 * <p>Description  : ActivityResultListener.</p>
 *
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
