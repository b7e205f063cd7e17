/*
 * Holds framework settings as one process-wide object: debug flag, log level, trace and
 * dump-snapshot switches, stat receiver, exception handler and app context.
 * QuanoRaSettingsBuilder's chained setters fill its private fields, and build() copies them into a
 * new instance. That instance is returned by getInstance() only after install(). Until then,
 * getInstance() lazily creates and keeps a default one.
 */
package launch.config

import android.content.Context
import android.util.Log

import app.launch.exception.ExceptionHandler
import app.stat6.StatReceiver

/**
 * The private constructor means instances come only from QuanoRaSettingsBuilder.build().
 */
class QuanoRaSettings private constructor() {
    companion object {
        lateinit var INSTANCE: QuanoRaSettings

        /** Until settings are installed, the defaults of a fresh instance (no debug, log level ERROR). */
        @JvmStatic
        fun getInstance(): QuanoRaSettings {
            if (!::INSTANCE.isInitialized) {
                INSTANCE = QuanoRaSettings()
            }
            return INSTANCE
        }

        val instance: QuanoRaSettings
            /**
             * JvmName keeps this getter from clashing on the JVM with getInstance() above, which
             * has the same signature.
             */
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun install(settings: QuanoRaSettings) {
            INSTANCE = settings
        }
    }

    val isDebug: Boolean
        /**
         * Renamed for the JVM because the default getter name isDebug() would clash with the
         * isDebug() function below.
         */
        @JvmName("debugEnabled") get() = debug

    fun isDebug(): Boolean = debug


    /**
     * Assigned only in build(); on a default instance from getInstance() it stays unset, and
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
        private set

    var debug: Boolean = false
        private set

    var monitor: StatReceiver? = null
        private set

    var handler: ExceptionHandler? = null
        private set

    var logLevel: Int = Log.ERROR
        private set

    //是否开启task trace标记追踪
    var openTrace: Boolean = false
        private set

    /**
     * Unlike the other fields, its setter is public, so it can still change after build().
     */
    var openDumpSnapshot: Boolean = false


    open class QuanoRaSettingsBuilder(private val appContext: Context) {

        private var monitor: StatReceiver? = null

        private var debug: Boolean = false

        private var logLevel: Int = Log.ERROR

        //是否开启task trace标记追踪
        private var openTrace: Boolean = false

        private var openDumpSnapshot: Boolean = false

        private var handler: ExceptionHandler? = null

        /**
         * build() does not install the result; pass it to install() for getInstance() to return
         * it.
         */
        fun build(): QuanoRaSettings {
            val quanoRaSettings = QuanoRaSettings()
            quanoRaSettings.debug = this.debug
            quanoRaSettings.monitor = this.monitor
            quanoRaSettings.logLevel = this.logLevel
            quanoRaSettings.openTrace = this.openTrace
            quanoRaSettings.openDumpSnapshot = this.openDumpSnapshot
            quanoRaSettings.handler = this.handler
            quanoRaSettings.appContext = this.appContext
            return quanoRaSettings
        }

        fun debug(debug: Boolean): QuanoRaSettingsBuilder {
            this.debug = debug
            return this
        }

        fun handler(handler: ExceptionHandler): QuanoRaSettingsBuilder {
            this.handler = handler
            return this
        }

        fun logLevel(logLevel: Int): QuanoRaSettingsBuilder {
            this.logLevel = logLevel
            return this
        }

        fun openDumpSnapshot(openDumpSnapshot: Boolean): QuanoRaSettingsBuilder {
            this.openDumpSnapshot = openDumpSnapshot
            return this
        }

        fun openTrace(openTrace: Boolean): QuanoRaSettingsBuilder {
            this.openTrace = openTrace
            return this
        }

        fun monitor(handler: StatReceiver): QuanoRaSettingsBuilder {
            this.monitor = handler
            return this
        }
    }
}
