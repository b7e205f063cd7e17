package app.work;

/**
 * provide work step flow control feature
 */
public interface WorkStep {
    /**
     * State codes returned by process and handled by Work.dispatchResult.
     */
    int SUCC = 0;

    int FAILED = 1;

    int CONTINUE = 2;

    int PROCESSING = 3;

    /**
     * On work execute for work step flow control
     * @param dispatcher work flow
     */
    void execute(WorkFlow dispatcher);

    String name();

    void setDebug(boolean debug);
}
