/*
 * Equality checks for boxed doubles and floats. The approximate check uses an absolute tolerance
 * of 1e-7. The exact check compares each value's full binary expansion as a BigDecimal, so 0.1 +
 * 0.2 is not exactly 0.3. Null arguments throw on unboxing.
 */
package cn.brivovia.library.util;

import java.math.BigDecimal;

public class NumberUtils {
    public static boolean approxEqualDouble(Double x, Double y) {
        if (Math.abs(x - y) < 0.0000001) return true;
        return false;
    }

    public static boolean approxEqualFloat(Float x, Float y) {
        if (Math.abs(x - y) < 0.0000001) return true;
        return false;
    }

    public static boolean exactEqualDouble(Double x, Double y) {
        BigDecimal xb = new BigDecimal(x.doubleValue());
        BigDecimal yb = new BigDecimal(y.doubleValue());

        return xb.equals(yb);
    }

    public static boolean exactEqualFloat(Float x, Float y) {
        BigDecimal xb = new BigDecimal(x.floatValue());
        BigDecimal yb = new BigDecimal(y.floatValue());

        return xb.equals(yb);
    }
}
