package app.mask

import com.r2.diablo.sdk.okio.ByteString

object ByteMasks {
  private const val ITEM_SIZE = 4

  /**
   * Built once, on first access to ByteMasks, and shared by every caller.
   */
  val MASK = ByteString.i("000000ffff")
}
