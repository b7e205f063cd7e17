/*
 * Combines several ShowCondition objects into one that passes only when every member passes,
 * checking them in insertion order and stopping at the first false. The add, clear and remove
 * calls return this so they can be chained. With no members, both checks return true.
 */
package app.notify.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合条件
 */
public class CompositeCondition implements ShowCondition {
    private List<ShowCondition> conditions = new ArrayList<>();

    public CompositeCondition() {
    }

    public CompositeCondition(List<ShowCondition> conditions) {
        // Keeps the caller's list object itself, so later changes made through either reference
        // are seen by both.
        this.conditions = conditions;
    }

    public CompositeCondition addCondition(ShowCondition condition) {
        conditions.add(condition);
        return this;
    }

    public CompositeCondition clearConditions() {
        conditions.clear();
        return this;
    }

    public CompositeCondition removeCondition(ShowCondition condition) {
        conditions.remove(condition);
        return this;
    }

    @Override
    public boolean canLoad() {
        for (ShowCondition condition : conditions) {
            if (!condition.canLoad()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShow() {
        for (ShowCondition condition : conditions) {
            if (!condition.canShow()) {
                return false;
            }
        }
        return true;
    }
}
