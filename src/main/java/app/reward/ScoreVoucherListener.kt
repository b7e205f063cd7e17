/*
 * Callback contract for clicks on score and voucher entries.
 */
package app.reward

import matrix.component.BaseListener

interface ScoreVoucherListener : BaseListener {
    fun onScoreClick()
    fun onVoucherClick()
}
