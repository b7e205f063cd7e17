/*
 * Output provider that hands out itself as its output.
 */
package work;

import java.util.ArrayList;
import java.util.List;

public abstract class WorkResult implements OutputProvider<WorkResult> {

    /**
     * Returns a new empty list on each call.
     */
    public List<Work> getWorks() {
        return new ArrayList<>();
    }

    public WorkResult getOutput() {
        return this;
    }
}
