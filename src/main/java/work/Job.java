/*
 * Contract for a schedulable unit; the constants are the result codes process returns.
 */
package work;

public interface Job {

    int SUCC = 0;
    int FAILED = 1;
    int CONTINUE = 2;
    int PROCESSING = 3;

    String name();

    void setDebug(boolean debug);

    void run(WorkFlow scheduler);
}
