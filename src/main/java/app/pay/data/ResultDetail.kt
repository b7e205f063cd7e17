/*
 * Mutable result holder with a nullable code and message; success defaults to false.
 */
package app.pay.data

class ResultDetail {
    var code: String? = null
    var success = false
    var message: String? = null
}
