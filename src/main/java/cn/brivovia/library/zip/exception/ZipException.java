package cn.brivovia.library.zip.exception;

/**
 * Thrown when zipped data cannot be decompressed.
 */
public class ZipException extends Exception {

    private static final long serialVersionUID = 1L;

    public ZipException(String message) {
        super(message);
    }

    public ZipException(String message, Throwable cause) {
        super(message, cause);
    }
}
