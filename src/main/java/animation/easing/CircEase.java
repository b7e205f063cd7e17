/*
 * Circular easing curves built from sqrt(1 - u*u); t must stay within 0..d, because outside it the
 * square root gets a negative argument and returns NaN.
 */
package animation.easing;

public class CircEase implements Easing {
    @Override
    public double easeIn(double t, double b, double c, double d) {
        return -c * (Math.sqrt(1.0 - (t /= d) * t) - 1.0) + b;
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        return c * Math.sqrt(1.0 - (t = t / d - 1.0) * t) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        double scale;
        double basevalue;
        // t becomes 0..2; at t=d/2 the else branch gives sqrt(0)+1=1, so the result is b+c/2.
        if ((t /= d / 2.0) < 1.0) {
            scale = -c / 2.0;
            basevalue = Math.sqrt(1.0 - t * t) - 1.0;
        } else {
            scale = c / 2.0;
            basevalue = Math.sqrt(1.0 - (t -= 2.0) * t) + 1.0;
        }
        return scale * basevalue + b;
    }
}
