/*
 * Opens a log store for one alias, naming its database file from the alias value plus
 * "_log_dao.db", so an alias value "a" gives "a_log_dao.db".
 */
package com.r2.diablo.passport_stat.local

import android.content.Context
import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixDao

internal class PassportLogDao(context: Context?, logAlias: LogAlias) : DefaultRalviTixDao(context, logAlias.value + FORMAT_END, logAlias.value) {
    companion object {
        private const val FORMAT_END = "_log_dao.db"
    }

}
