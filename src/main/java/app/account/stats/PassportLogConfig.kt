/*
 * Holds immutable passport logging settings, and only the nested builder can create them because
 * the primary constructor is private. The builder takes the alias and reporter up front. Optional
 * setters then override the transformer and three intervals, and build() copies the current values
 * into a new config. Setters return the builder so calls chain, and every build() call captures
 * whatever values are set at that moment.
 */
package app.account.stats

import com.r2.diablo.arch.component.diablolog.IDiabloLogReport
import com.r2.diablo.passport_stat.local.LogAlias
import com.r2.diablo.passport_stat.local.PassportLogTransformer

class PassportLogConfig private constructor(
    val logAlias: LogAlias,
    val logFlushInterval: Int,
    val highPrioritySendInterval: Int,
    val lowPrioritySendInterval: Int,
    val passportLogTransformer: PassportLogTransformer?,
    val liveLogReport: IDiabloLogReport
){

    class PassportLogConfigBuilder constructor(
        private val logAlias: LogAlias,
        private val liveLogReport: IDiabloLogReport
    ) {

        /**
         * Stays null unless setTransformer is called, and passing null clears an earlier value.
         */
        private var transformer: PassportLogTransformer? = null

        private var flushInterval: Int = 5000

        private var highPrioritySendInterval: Int = 5000

        /**
         * The low-priority default is twice the high-priority default: 10000 against 5000.
         */
        private var lowPrioritySendInterval: Int = 10000

        fun build(): PassportLogConfig {
            // The order must match the constructor, and the three intervals are all Int, so
            // swapping them would still compile.
            return PassportLogConfig(logAlias, flushInterval, highPrioritySendInterval, lowPrioritySendInterval, transformer, liveLogReport)
        }


        /**
         * No range check is done here; zero or negative values reach the config unchanged.
         */
        fun setHighPrioritySendInterval(highPrioritySendInterval: Int): PassportLogConfigBuilder {
            this.highPrioritySendInterval = highPrioritySendInterval
            return this
        }

        fun setTransformer(passportLogTransformer: PassportLogTransformer?): PassportLogConfigBuilder {
            this.transformer = passportLogTransformer
            return this
        }

        fun setFlushInterval(logFlushInterval: Int): PassportLogConfigBuilder {
            this.flushInterval = logFlushInterval
            return this
        }

        fun setLowPrioritySendInterval(lowPrioritySendInterval: Int): PassportLogConfigBuilder {
            this.lowPrioritySendInterval = lowPrioritySendInterval
            return this
        }

    }

}
