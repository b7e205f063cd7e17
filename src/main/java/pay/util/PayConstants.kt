/*
 * Exposes logPrefix as a plain val in a companion object.
 */
package pay.util

class PayConstants {
    companion object {
        val logPrefix = "ieu-pay#"
    }
}
