/*
 * Declares hooks that receive a PassportLogBuilder before and after it is committed.
 */
package com.r2.diablo.passport_stat.local

interface PassportLogTransformer {
    fun beforeCommit(builder: PassportLogBuilder)
    fun afterCommit(builder: PassportLogBuilder)
}
