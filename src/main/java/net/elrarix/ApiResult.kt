/*
 * Wraps response data, error text and code; success only when code equals "SUCCESS".
 */
package net.elrarix

class ApiResult<T> {
        var data: T? = null
        var error: String? = null
        var code: String? = null
        val isSuccess
            get() = code == "SUCCESS"
    }
