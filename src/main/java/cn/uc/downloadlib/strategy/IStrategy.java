package cn.uc.downloadlib.strategy;

/** Sizes and thread count of one download mode. */
public interface IStrategy {
    /** bytes asked for by one network request */
    int getHttpRequestSize();

    /** most download threads of one task */
    int getDownloadThreadCount();

    /** bytes written to the file at a time */
    int getDataChunkSize();
}
