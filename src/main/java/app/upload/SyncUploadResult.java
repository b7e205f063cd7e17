/*
 * Carries a blocking upload's outcome: a success flag, plus a message holding the URL or response
 * body on success or the error text on failure.
 */
package app.upload;

import cn.gardero.oss.sdk.model.OSSRequest;

public class SyncUploadResult extends OSSRequest {

    /**
     * An untouched instance reads as unsuccessful with an empty message; finished changes only
     * through markFinished.
     */
    private boolean success = false;
    private String message = "";
    private boolean finished = false;

    public String getMessage() {
        return message;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public void markFinished(){
        finished = true;
    }

    public void setResult(boolean success, String message){
        this.success = success;
        this.message = message;
    }


    public SyncUploadResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public SyncUploadResult() {
    }
}
