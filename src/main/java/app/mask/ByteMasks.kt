/*
 * Holds one fixed byte sequence, built once from a hex literal as an okio ByteString.
 */
package app.mask

import okio.ByteString

object ByteMasks {
  private const val ITEM_SIZE = 4

  val MASK = ByteString.decodeHex("000000ffff")
}
