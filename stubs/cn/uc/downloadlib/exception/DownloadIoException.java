// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.exception;

/** Reading the answer or writing the file failed. */
public class DownloadIoException extends BaseDownloadException {
    private final long freeSpace;
    private final long needSpace;

    public DownloadIoException(int errorCode, String errorMsg, Throwable cause, long freeSpace, long needSpace) {
        super(errorCode, 0, errorMsg, cause);
        this.freeSpace = freeSpace;
        this.needSpace = needSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getNeedSpace() {
        return needSpace;
    }
}
