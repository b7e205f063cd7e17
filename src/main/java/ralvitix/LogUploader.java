/*
 * Uploads one or many JSON strings and reports the outcome through a callback.
 */
package ralvitix;

import java.util.Collection;

public interface LogUploader {
    void upload(String originJsonStr, UploadCallback callback);

    void upload(Collection<String> originJsonStrs, UploadCallback callback);
}
