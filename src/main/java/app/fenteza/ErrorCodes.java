/*
 * Nine distinct negative int constants, -1 through -9, so result codes can be compared against
 * named values instead of raw numbers.
 */
package app.fenteza;

public class ErrorCodes {
    public static final int invalidURL = -1;
    public static final int prepareFileCacheFailed = -2;
    public static final int openConnectionFailed = -3;
    public static final int getStatusCodeFailed = -4;
    public static final int getStreamFailed = -5;
    public static final int gzipFailed = -6;
    public static final int readStreamFailed = -7;
    public static final int moveFileFailed = -8;
    public static final int outOfMemory = -9;
}
