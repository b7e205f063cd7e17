// Stand-in for the business-error reporter's uploader. The error service is not here: a report is
// written to the log and kept nowhere.
package kt;

import android.content.Context;
import android.util.Log;

import lt.ErrorEvent;

public final class ErrorUploader {
    private static final ErrorUploader INSTANCE = new ErrorUploader();

    public static ErrorUploader getInstance() {
        return INSTANCE;
    }

    public void send(Context context, ErrorEvent event) {
        Log.w("ErrorUploader", event.errorType + " " + event.errorCode + ": " + event.errorDetail, event.throwable);
    }
}
