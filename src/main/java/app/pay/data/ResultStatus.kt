/*
 * Mutable holder for a nullable text and a nullable boolean flag.
 */
package app.pay.data

class ResultStatus {
    var text: String? = null
    var flag: Boolean? = null
}
