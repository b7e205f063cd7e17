/*
 * Back easing curves that overshoot past their end points before settling; each method returns b
 * at t=0 and b+c at t=d, and d must be nonzero because t is divided by it.
 */
package animation.easing;

public class BackEase implements Easing {
    @Override
    public double easeIn(double t, double b, double c, double d) {
        return easeInBack(t, b, c, d, 0);
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        return easeOutBack(t, b, c, d, 0);
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        // Passes 0.9, which is nonzero so no default applies; easeInOutBack then multiplies it by
        // 1.525, giving 1.3725.
        return easeInOutBack(t, b, c, d, 0.9);
    }

    public double easeInBack(double t, double b, double c, double d, double s) {
        // An s of 0 selects the default overshoot constant, so 0 cannot ask for a curve without
        // overshoot.
        if (s == 0) {
            s = 1.70158;
        }
        return c * (t /= d) * t * ((s + 1.0) * t - s) + b;
    }

    public double easeInOutBack(double t, double b, double c, double d, double s) {
        if (s == 0) {
            s = 1.70158;
        }
        if ((t /= d / 2.0) < 1.0) {
            return c / 2.0 * (t * t * (((s *= (1.525)) + 1.0) * t - s)) + b;
        }
        return c / 2.0 * ((t -= 2.0) * t * (((s *= (1.525)) + 1.0) * t + s) + 2.0) + b;
    }

    public double easeOutBack(double t, double b, double c, double d, double s) {
        if (s == 0) {
            s = 1.70158;
        }
        return c * ((t = t / d - 1.0) * t * ((s + 1.0) * t + s) + 1.0) + b;
    }
}
