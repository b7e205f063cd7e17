package request;

/**
 * Result of a resumable upload, once all its parts are joined.
 */
public class ResumableUploadResult extends UploadResult {
}
