/*
 * Base for outputs that act as their own provider and report no prerequisite works.
 */
package app.work;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOutput implements OutputProvider<BaseOutput> {
    public List<Work> getPreWorks() {
        return new ArrayList<>();
    }

    public BaseOutput getOutput() {
        return this;
    }
}
