/*
 * Sends exposure and click events to an optional handler. The page and area codes come from the
 * spm_b and spm_c entries of extStatParams.
 */
package stat.spm

import app.service.StatEventHandler

class SpmTracker(
    val adapter: StatEventHandler?, val extStatParams: Map<String, Any?>?
) {

    /**
     * A missing map or key gives an empty string, and a non-string value fails the cast.
     */
    val spmC: String get() = (extStatParams?.get("spm_c") ?: "") as String

    fun trackExpose(
        spmd: String, args: Map<String, String>, action: String? = null
    ) {
        val spmB = (extStatParams?.get("spm_b") ?: "") as String
        val spmC = (extStatParams?.get("spm_c") ?: "") as String

        adapter?.onStatExposedEvent(spmB, spmC, spmd, args, action)
    }

    fun trackClick(
        spmd: String, args: Map<String, String>, action: String? = null
    ) {
        val spmB = (extStatParams?.get("spm_b") ?: "") as String
        val spmC = (extStatParams?.get("spm_c") ?: "") as String
        adapter?.onStatClickEvent(spmB, spmC, spmd, args, action)
    }
}
