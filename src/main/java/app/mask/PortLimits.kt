/*
 * Holds one private constant equal to the largest unsigned 16-bit value.
 */
package app.mask

object PortLimits {
  private const val MAX_UNSIGNED_SHORT = 65535
}
