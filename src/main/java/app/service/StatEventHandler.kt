/*
 * Declares the calls for reporting exposure and click statistics, identified by spm b, c and d
 * segments plus extra args and an optional action; the companion holds the key name constants.
 */
package app.service

interface StatEventHandler {

    fun onStatExposedEvent(spmb: String, spmc: String, spmd: String, args: Map<String, String>, action: String? = null)

    fun onStatClickEvent(spmb: String, spmc: String, spmd: String, args: Map<String, String>, action: String? = null)


    companion object {

        const val UT_KEY_SPMA = "spm_a"

        const val UT_KEY_SPMB = "spm_b"

        const val UT_KEY_SPMC = "spm_c"

        const val UT_KEY_SPMD = "spm_d"

        const val UT_KEY_SPM_URL = "spm_url"

        const val UT_KEY_SPM_CNT = "spm_cnt"

        const val UT_KEY_SPM_PRE = "spm_pre"

        const val UT_KEY_ARGS = "args"
    }
}
