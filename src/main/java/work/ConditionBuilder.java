/*
 * Builds a list of predicate conditions through a fluent chain: each condition call stores one
 * pending condition, not() asks for it to be negated, and withListener attaches a
 * WorkFlow.BaseWork and moves the pending condition into the public conditions list. Condition2
 * subclasses keep their operands in the values array and test one value at a time through matches.
 * Numeric conditions convert their stored bounds to the boxed class of the tested value before
 * comparing, so bounds and tested values of different Number types can be mixed.
 */
package work;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConditionBuilder {
    /**
     * Filled only by flush, so a condition appears here only after withListener has been called
     * for it.
     */
    public final List<Condition2> conditions = new ArrayList<>();
    private Condition2 current;
    /**
     * Set by not() and cleared by flush. It applies to whichever condition is pending when
     * withListener runs, whether not() was called before or after that condition.
     */
    private boolean negate;

    /**
     * Wraps the pending condition in Not when negation was requested. It then clears both the flag
     * and the pending slot so the next chain starts fresh. Does nothing when no condition is
     * pending.
     */
    private void flush() {
        if (current != null) {
            if (negate) {
                conditions.add(new Not(current));
            } else {
                conditions.add(current);
            }
            negate = false;
            current = null;
        }
    }

    public <T extends Number & Comparable> ConditionBuilder between(T min, T max) {
        // Replaces any pending condition that has not yet been passed to withListener.
        current = new Between<>(min, max);
        return this;
    }

    public <T> ConditionBuilder equalTo(T t) {
        current = new Equal<>(t);
        return this;
    }

    public <T extends Number & Comparable> ConditionBuilder greaterThan(T min) {
        current = new GreaterThan<>(min);
        return this;
    }

    public <T extends Number & Comparable> ConditionBuilder lessThan(T max) {
        current = new LessThan<>(max);
        return this;
    }

    public ConditionBuilder not() {
        negate = true;
        return this;
    }

    public <T > ConditionBuilder notEqualTo(T t) {
        // Combined with not(), this produces Not(Not(Equal)), which matches exactly the values
        // that are equal.
        current = new Not<>(new Equal<>(t));
        return this;
    }

    public <T extends Number & Comparable> ConditionBuilder betweenExclusive(T min, T max) {
        current = new OpenBetween<>(min, max);
        return this;
    }

    /**
     * Requires a pending condition. On a fresh builder, or right after a previous withListener,
     * current is null and this call throws NullPointerException. The listener is set before flush
     * so that a Not wrapper created there copies it.
     */
    public ConditionBuilder withListener(WorkFlow.BaseWork baseWork) {
        current.setListener(baseWork);
        flush();
        return this;
    }

    public static abstract class Condition2<T> {
        public T[] values;
        public WorkFlow.BaseWork listener;

        public Condition2(T... ds) {
            this.values = ds;
        }

        public abstract boolean matches(T t);

        public WorkFlow.BaseWork getListener() {
            return listener;
        }

        public void setListener(WorkFlow.BaseWork listener) {
            this.listener = listener;
        }
    }

    public static class Not<T> extends Condition2<T> {

        private Condition2<T> condition;

        public Not(Condition2<T> condition) {
            this.condition = condition;
            // Copies the inner condition's listener at construction, so a listener set on the
            // inner condition later does not reach this wrapper.
            setListener(condition.getListener());
        }

        @Override
        public boolean matches(T t) {
            return !condition.matches(t);
        }
    }

    public static class Equal<T> extends Condition2<T> {
        public Equal(T t) {
            super(t);
        }

        @Override
        public boolean matches(T t) {
            // Compares with equals on the stored value, so a different boxed type fails: Equal(1)
            // does not match 1L, and a null argument gives false.
            return values[0].equals(t);
        }
    }

    public static abstract class NumberCondition<T extends Number & Comparable> extends Condition2<T> {
        public NumberCondition(T... ds) {
            super(ds);
        }

        /**
         * Converts bound i to the boxed class of the tested value so that compareTo sees matching
         * types. For example, LessThan(10) tested with 5L gets 10L, and 5L.compareTo(10L) is
         * negative. The conversion narrows where needed: a bound of 300 read as a Byte becomes 44.
         * Classes not listed give null.
         */
        public Object getBound(Class cls, int i) {
            Number number = ((Number[]) values)[i];
            if (cls == Integer.class) {
                return number.intValue();
            }
            if (cls == Long.class) {
                return number.longValue();
            }
            if (cls == Short.class) {
                return number.shortValue();
            }
            if (cls == Float.class) {
                return number.floatValue();
            }
            if (cls == Double.class) {
                return number.doubleValue();
            }
            if (cls == Byte.class) {
                return number.byteValue();
            }
            if (cls == BigDecimal.class) {
                // Goes through toString so a Double 0.1 becomes the BigDecimal 0.1 rather than its
                // exact binary expansion.
                return number instanceof BigDecimal ? number : new BigDecimal(number.toString());
            }
            return null;
        }
    }

    public static class LessThan<T extends Number & Comparable> extends NumberCondition<T> {
        public LessThan(T t) {
            super(t);
        }

        @Override
        public boolean matches(T t) {
            Class<? extends Number> cls = t.getClass();
            return t.compareTo(getBound(cls, 0)) < 0;
        }
    }

    public static class GreaterThan<T extends Number & Comparable> extends NumberCondition<T> {
        public GreaterThan(T t) {
            super(t);
        }

        @Override
        public boolean matches(T t) {
            Class<? extends Number> cls = t.getClass();
            return t.compareTo(getBound(cls, 0)) > 0;
        }
    }

    public static class Between<T extends Number & Comparable> extends NumberCondition<T> {
        public Between(T t, T rather) {
            super(t, rather);
        }

        @Override
        public boolean matches(T t) {
            Class<? extends Number> cls = t.getClass();
            // Inclusive at both ends: Between(1, 5) matches both 1 and 5.
            return t.compareTo(getBound(cls, 0)) >= 0 && t.compareTo(getBound(cls, 1)) <= 0;
        }
    }

    public static class OpenBetween<T extends Number & Comparable> extends NumberCondition<T> {
        public OpenBetween(T t, T rather) {
            super(t, rather);
        }

        @Override
        public boolean matches(T t) {
            Class<? extends Number> cls = t.getClass();
            // Exclusive at both ends: OpenBetween(1, 5) rejects 1 and 5 but matches 2.
            return t.compareTo(getBound(cls, 0)) > 0 && t.compareTo(getBound(cls, 1)) < 0;
        }
    }
}
