/*
 * Exception with a message and, optionally, a wrapped cause throwable.
 */
package com.r2.diablo.passport_stat.exception

class PassportLogException : Exception {

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
