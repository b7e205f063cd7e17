package com.r2.diablo.base.eventbus.logger

import java.util.logging.Level

/**
 * Passes log lines to its logger while enabled.
 */
class LoggerManager(var logger: Logger) : Logger {

    var isEnable = true

    override fun log(level: Level, msg: String) {
        if (isEnable) {
            logger.log(level, msg)
        }
    }

    override fun log(level: Level, msg: String, th: Throwable) {
        if (isEnable) {
            logger.log(level, msg, th)
        }
    }
}
