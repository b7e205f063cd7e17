package logkit

import log.Logger2

/** Logs this text at info level (Logger2). */
fun String.logInfo() {
    Logger2.info(this)
}
