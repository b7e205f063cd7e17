/*
 * Upload settings: whether uploads are gzipped, and the upload limit.
 */
package app.bizlog;

public interface UploadConfig {
    boolean isGzip();
    int getUploadLimit();
}
