package app.unzip;

public interface UnzipListener {
    /**
     * Status codes passed to onError. Both are negative, so callers can compare against these
     * constants.
     */
    int ERROR_INSUFFICIENT_SPACE = -1;
    int ERROR_UNZIP_IO_EXCEPTION = -2;
    /**
     * 解压开始前回调
     */
    void onPrepare();

    /**
     * 解压过程进度
     * @param percent 百分比
     */
    void onProgress(double percent);

    /**
     * 解压失败
     * 备注： ERROR_INSUFFICIENT_SPACE -1 没有可用空间
     *      ERROR_UNZIP_IO_EXCEPTION -2 解压失败异常
     * @param status 失败原因
     */
    void onError(int status);

    /**
     * 解压完成
     */
    void onComplete();
}
