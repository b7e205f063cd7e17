/*
 * Callback that receives horizontal and vertical offsets as floats.
 */
package app.gesture;

public interface OffsetListener {
  void onHorizontalOffset(float offset);

  void onVerticalOffset(float offset);
}
