/*
 * Builds a list of conditions, each tied to an observer work. A condition call (range, comparison
 * or equality) sets the current matcher, negate marks it for inversion, and observe attaches the
 * observer and moves the matcher into works. Numeric matchers convert their stored bounds into the
 * runtime class of each tested value before comparing, so both sides of compareTo share one boxed
 * type.
 */
package app.work;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WorkBuilder {
    /**
     * Finished matchers in the order observe was called; each carries the observer given at that
     * call.
     */
    public final List<Matcher2> works = new ArrayList<>();
    /**
     * Condition waiting for observe; another condition call replaces it without adding it.
     */
    private Matcher2 currentMatcher;
    /**
     * Used up by the next flush, so negate applies to the condition current when observe runs,
     * whether it was called before or after that condition.
     */
    private boolean negateNext;

    private void flushMatcher() {
        if (currentMatcher == null) return;
        // The observer is already set on the inner matcher, and the wrapper's constructor copies
        // it.
        if (negateNext) works.add(new NegatedMatcher<>(currentMatcher));
        else works.add(currentMatcher);
        negateNext = false;
        currentMatcher = null;
    }

    public <T extends Number & Comparable> WorkBuilder between(T lower, T upper) {
        currentMatcher = new InclusiveRangeMatcher<>(lower, upper);
        return this;
    }

    public <T> WorkBuilder equalTo(T target) {
        currentMatcher = new EqualMatcher<>(target);
        return this;
    }

    public <T extends Number & Comparable> WorkBuilder greaterThan(T target) {
        currentMatcher = new GreaterThanMatcher<>(target);
        return this;
    }

    public <T extends Number & Comparable> WorkBuilder lessThan(T target) {
        currentMatcher = new LessThanMatcher<>(target);
        return this;
    }

    public WorkBuilder negate() {
        negateNext = true;
        return this;
    }

    public <T> WorkBuilder notEqualTo(T target) {
        // With negate the two negations cancel: negate().notEqualTo(x) adds a matcher that holds
        // only for values equal to x.
        currentMatcher = new NegatedMatcher<>(new EqualMatcher<>(target));
        return this;
    }

    public <T extends Number & Comparable> WorkBuilder betweenExclusive(T lower, T upper) {
        currentMatcher = new ExclusiveRangeMatcher<>(lower, upper);
        return this;
    }

    public WorkBuilder observe(WorkFlow.BaseWork work) {
        // A condition must be set first, because currentMatcher is used here before the flush.
        currentMatcher.setObserver(work);
        flushMatcher();
        return this;
    }

    public static abstract class Matcher2<T> {
        public T[] values;
        public WorkFlow.BaseWork observer;

        /**
         * Numeric range matchers keep lower and upper at indexes 0 and 1; single-value matchers
         * keep their target at index 0.
         */
        public Matcher2(T... values) {
            this.values = values;
        }

        public abstract boolean matches(T value);
        public WorkFlow.BaseWork getObserver() {
            return observer;
        }

        public void setObserver(WorkFlow.BaseWork observer) {
            this.observer = observer;
        }
    }

    public static class LessThanMatcher<T extends Number & Comparable> extends NumberMatcher<T> {
        public LessThanMatcher(T target) {
            super(target);
        }

        @Override
        public boolean matches(T value) {
            Class<?> clazz = value.getClass();
            // Example: lessThan(2.9) tested with Integer 2 converts the bound to 2, and 2 < 2 is
            // false.
            return value.compareTo(boundValue(clazz, 0)) < 0;
        }
    }

    public static class GreaterThanMatcher<T extends Number & Comparable> extends NumberMatcher<T> {
        public GreaterThanMatcher(T target) {
            super(target);
        }

        @Override
        public boolean matches(T value) {
            Class<?> clazz = value.getClass();
            return value.compareTo(boundValue(clazz, 0)) > 0;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    public static abstract class NumberMatcher<T extends Number & Comparable> extends Matcher2<T> {
        public NumberMatcher(T... values) {
            super(values);
        }

        /**
         * 获取泛型边界值的辅助方法
         */
        public Object boundValue(Class<?> clazz, int index) {
            // Index 0 is the lower or only bound and 1 the upper. For example, Integer value 7
            // against bound 7.5 compares 7 with 7. Classes not listed here give null.
            Number number = values[index];
            if (clazz == Integer.class) return number.intValue();
            if (clazz == Long.class) return number.longValue();
            if (clazz == Short.class) return number.shortValue();
            if (clazz == Float.class) return number.floatValue();
            if (clazz == Double.class) return number.doubleValue();
            if (clazz == Byte.class) return number.byteValue();
            if (clazz == BigDecimal.class) {
                // Building from the string keeps the decimal text, so Double 0.1 becomes
                // BigDecimal 0.1 rather than its binary expansion.
                return number instanceof BigDecimal ? number : new BigDecimal(number.toString());
            }
            return null;
        }
    }

    public static class NegatedMatcher<T> extends Matcher2<T> {
        private Matcher2<T> inner;

        public NegatedMatcher(Matcher2<T> inner) {
            this.inner = inner;
            // Copied once: a later setObserver on the inner matcher does not reach this wrapper.
            this.setObserver(inner.getObserver());
        }

        @Override
        public boolean matches(T value) {
            return !inner.matches(value);
        }
    }

    public static class InclusiveRangeMatcher<T extends Number & Comparable> extends NumberMatcher<T> {
        public InclusiveRangeMatcher(T lower, T upper) {
            super(lower, upper);
        }

        @Override
        public boolean matches(T value) {
            Class<?> clazz = value.getClass();
            // Both ends count: between(1, 10) accepts 1 and 10.
            return value.compareTo(boundValue(clazz, 0)) >= 0
                    && value.compareTo(boundValue(clazz, 1)) <= 0;
        }
    }

    public static class ExclusiveRangeMatcher<T extends Number & Comparable> extends NumberMatcher<T> {
        public ExclusiveRangeMatcher(T lower, T upper) {
            super(lower, upper);
        }

        @Override
        public boolean matches(T value) {
            Class<?> clazz = value.getClass();
            // Both ends are excluded: betweenExclusive(1, 10) rejects 1 and 10 and accepts Integer
            // 2.
            return value.compareTo(boundValue(clazz, 0)) > 0
                    && value.compareTo(boundValue(clazz, 1)) < 0;
        }
    }

    public static class EqualMatcher<T> extends Matcher2<T> {
        public EqualMatcher(T target) {
            super(target);
        }

        @Override
        public boolean matches(T value) {
            // Uses equals, so types must match: equalTo(1) is false for Long 1.
            return values[0].equals(value);
        }
    }
}
