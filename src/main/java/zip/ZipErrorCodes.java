/*
 * Fixed integer error codes one to five for zip handling, each identified by its constant name.
 */
package zip;

public interface ZipErrorCodes {
    public static final int constuctorFileNotFoundException = 2;
    public static final int inputZipParamIsNull = 1;
    public static final int notZipFile = 4;
    public static final int randomAccessFileNull = 3;
    public static final int WRONG_PASSWORD = 5;

}
