package app

import android.annotation.SuppressLint
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 线程安全格式化工具类
 * 使用 ThreadLocal 避免多线程格式化问题
 */
internal class ThreadLocalFormats {
    /**
     * Each thread gets its own formatter because DecimalFormat and SimpleDateFormat keep mutable
     * state while formatting.
     */
    companion object FormatsAccessor {
        /**
         * 获取 DecimalFormat 的 ThreadLocal 副本
         * 用于数字格式化
         */
        val decimalFormatLocal: ThreadLocal<DecimalFormat?>
            get() = DECIMAL_FORMAT

        /**
         * 获取 SimpleDateFormat 的 ThreadLocal 副本
         * 用于日期时间格式化 (MM月dd日 HH:mm)
         */
        val dateTimeFormatLocal: ThreadLocal<SimpleDateFormat?>
            get() = DATE_TIME_FORMAT

        /**
         * 获取 SimpleDateFormat 的 ThreadLocal 副本
         * 用于日期格式化 (MM月dd日)
         */
        val dateFormatLocal: ThreadLocal<SimpleDateFormat?>
            get() = DATE_FORMAT

        /**
         * 获取 SimpleDateFormat 的 ThreadLocal 副本
         * 用于月日格式化 (MM-dd)
         */
        val monthDayFormatLocal: ThreadLocal<SimpleDateFormat?>
            get() = MONTH_DAY_FORMAT

        /**
         * 时间常量
         */
        const val ONE_HOUR = 3600000
        /**
         * Durations in milliseconds.
         */
        const val ONE_MINUTE = 60000
        const val ONE_SECOND = 1000

        /**
         * DecimalFormat 的 ThreadLocal 实现 (默认格式: #.#)
         */
        private val DECIMAL_FORMAT: ThreadLocal<DecimalFormat?> =
            object : ThreadLocal<DecimalFormat?>() {
                public override fun initialValue(): DecimalFormat {
                    // Keeps at most one fraction digit and drops trailing zeros: 3.14 gives "3.1"
                    // and 2.0 gives "2".
                    return DecimalFormat("#.#")
                }
            }

        /**
         * SimpleDateFormat 的 ThreadLocal 实现 (格式: MM月dd日 HH:mm)
         */
        private val DATE_TIME_FORMAT: ThreadLocal<SimpleDateFormat?> =
            object : ThreadLocal<SimpleDateFormat?>() {
                @SuppressLint("ConstantLocale")
                public override fun initialValue(): SimpleDateFormat {
                    // The default locale is read once per thread, at first use. Later locale
                    // changes do not reach formatters that already exist.
                    return SimpleDateFormat("MM\u6708dd\u65E5 HH:mm", Locale.getDefault())
                }
            }

        /**
         * SimpleDateFormat 的 ThreadLocal 实现 (格式: MM月dd日)
         */
        private val DATE_FORMAT: ThreadLocal<SimpleDateFormat?> =
            object : ThreadLocal<SimpleDateFormat?>() {
                @SuppressLint("ConstantLocale")
                public override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("MM\u6708dd\u65E5", Locale.getDefault())
                }
            }

        /**
         * SimpleDateFormat 的 ThreadLocal 实现 (格式: MM-dd)
         */
        private val MONTH_DAY_FORMAT: ThreadLocal<SimpleDateFormat?> =
            object : ThreadLocal<SimpleDateFormat?>() {
                @SuppressLint("ConstantLocale")
                public override fun initialValue(): SimpleDateFormat {
                    // For example, 5 March is formatted as "03-05".
                    return SimpleDateFormat("MM-dd", Locale.getDefault())
                }
            }
    }
}
