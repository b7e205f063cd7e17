package zipprogress;

/**
 * Progress of one {@link zipfile.ZipArchive#extractAll}: whether it is running, how far it got and
 * how it ended. Read from any thread.
 */
public class UnzipProgress {

    public static final int STATE_READY = 0;
    public static final int STATE_BUSY = 1;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_WORKING = 1;
    public static final int RESULT_ERROR = 2;

    private volatile int state = STATE_READY;
    private volatile int result = RESULT_SUCCESS;
    private volatile long totalWork;
    private volatile long workCompleted;
    private volatile Throwable exception;

    public void start(long totalWork) {
        this.totalWork = totalWork;
        this.workCompleted = 0;
        this.exception = null;
        this.result = RESULT_WORKING;
        this.state = STATE_BUSY;
    }

    public void addWork(long work) {
        workCompleted += work;
    }

    public void finish(Throwable error) {
        exception = error;
        result = error == null ? RESULT_SUCCESS : RESULT_ERROR;
        state = STATE_READY;
    }

    public int getState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    public Throwable getException() {
        return exception;
    }

    public int getPercentDone() {
        long total = totalWork;
        if (total <= 0) {
            return state == STATE_READY && result == RESULT_SUCCESS ? 100 : 0;
        }
        return (int) Math.min(100, workCompleted * 100 / total);
    }
}
