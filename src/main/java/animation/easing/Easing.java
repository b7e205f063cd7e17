/*
 * Shared signature for easing curves in three variants: in, out and in-out.
 */
package animation.easing;

public interface Easing {
    double easeIn(double t, double b, double c, double d);
    double easeOut(double t, double b, double c, double d);
    double easeInOut(double t, double b, double c, double d);
}
