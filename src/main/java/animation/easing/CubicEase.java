/*
 * Cubic easing curves: easeIn grows as (t/d) cubed, easeOut mirrors it, and easeInOut joins both
 * halves at the midpoint, where it returns b+c/2.
 */
package animation.easing;

public class CubicEase implements Easing {
    @Override
    public double easeIn(double t, double b, double c, double d) {
        return c * (t /= d) * t * t + b;
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        // u=t/d-1 runs -1..0; at t=d/2 this gives -0.125+1, so b+0.875c.
        return c * ((t = t / d - 1.0) * t * t + 1.0) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        if ((t /= d / 2.0) < 1.0) {
            return c / 2.0 * t * t * t + b;
        }
        return c / 2.0 * ((t -= 2.0) * t * t + 2.0) + b;
    }
}
