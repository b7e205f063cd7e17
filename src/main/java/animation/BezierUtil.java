/*
 * Evaluates points on cubic and quadratic Bezier curves by putting t into the weighted sum of the
 * given points, computed separately for x and for y. Each call reads its input points and returns
 * a new PointF.
 */
package animation;

import android.graphics.PointF;

/**
 * 贝塞尔曲线计算工具,
 *
 * 立方贝塞尔公式: P = P1(1-t)×(1-t)×(1-t) + P2×3t×(1-t)×(1-t) + P3×3t×t×(1-t) + P4×t×t×t,其中t属于[0, 1]
 * 二次贝塞尔公式: P = P1×(1-t)×(1-t) + 2×P2×t×(1-t) + P3×t×t,其中t属于[0, 1]
 *
 */
public class BezierUtil {

    /**
     * 三次贝塞尔
     */
    public static PointF cubicBezierPoint(float t, PointF start, PointF control1, PointF control2, PointF end) {
        PointF point = new PointF();
        //计算多项式系数
        float temp = 1 - t;
        // With t = 0.5, temp is 0.5, so the four weights are 0.125, 0.375, 0.375 and 0.125, which
        // sum to 1. t is not clamped, so values outside [0, 1] give points beyond the ends of the
        // curve.
        point.x = start.x * temp * temp * temp + control1.x * 3 * t * temp * temp + control2.x * 3 * t * t * temp + end.x * t * t * t;
        point.y = start.y * temp * temp * temp + control1.y * 3 * t * temp * temp + control2.y * 3 * t * t * temp + end.y * t * t * t;
        return point;
    }

    /**
     * 二次贝塞尔坐标计算
     */
    public static PointF quadraticBezierPoint(float t, PointF start, PointF control, PointF end) {
        PointF point = new PointF();
        float temp = 1 - t;
        // At t = 0 the other weights vanish and the result equals start; at t = 1 it equals end.
        point.x = temp * temp * start.x + 2 * t * temp * control.x + t * t * end.x;
        point.y = temp * temp * start.y + 2 * t * temp * control.y + t * t * end.y;
        return point;
    }
}
