/*
 * Sets up the passport log component with two log channels, BIZ_STAT and TECH_STAT. Each channel
 * gets its own LiveLogReport uploader, and both share one transformer. The component is started
 * with the debug flag from DiablobaseApp's options. Each call builds a new config list and runs
 * init again.
 */
package com.r2.diablo.sdk.passport.account.base.log

import android.content.Context
import app.account.stats.PassportLogConfig
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.passport_stat.local.LogAlias
import com.r2.diablo.passport_stat.local.LogParamType
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.passport_stat.local.PassportLogComponent
import com.r2.diablo.passport_stat.local.PassportLogTransformer

class LogManager {

    fun initLogService(context: Context) {
        val configs: MutableList<LogAlias> = ArrayList(2)
        configs.add(LogAlias.BIZ_STAT)
        configs.add(LogAlias.TECH_STAT)
        val passportLogConfigList: MutableList<PassportLogConfig> =
                ArrayList(configs.size)
        val passportLogTransformer: PassportLogTransformer = object : PassportLogTransformer {

            // The map is empty when added, so entries put into commonParams here are the ones
            // tagged as CLIENT parameters.
            override fun beforeCommit(builder: PassportLogBuilder) {
                val commonParams: MutableMap<String, String> = LinkedHashMap()
                builder.addMap(commonParams, LogParamType.CLIENT)
            }

            override fun afterCommit(builder: PassportLogBuilder) {}
        }

        // One config per alias, so two configs with two separate LiveLogReport instances are
        // passed to init.
        for (key in configs) {
            val config = PassportLogConfig.PassportLogConfigBuilder(
                    key,
                    LiveLogReport()
            ).setTransformer(passportLogTransformer).build()
            passportLogConfigList.add(config)
        }
        PassportLogComponent.getInstance().init(context, passportLogConfigList, DiablobaseApp.getInstance().options.isDebug)
    }
}
