/*
 * Each leveled method, and check, goes through one private output step. That step picks a
 * throwable, builds the text and sends it under the fixed tag Logger2. It goes to the printer held
 * in a volatile field, or, when none is set, to android.util.Log at the matching level. The many
 * public aliases differ only in the level they pass: D, I, W or E. Text building first tries the
 * message as a format, then the first argument as a format, and otherwise joins everything with
 * spaces.
 */
package log

import android.util.Log

/**
 * The app's one static log. Messages go to the printer set with setPrinter (a TLog-style
 * logging.Logger2), else to android.util.Log. A message is a text, a format with its args, or a
 * throwable; ("TAG", "format %s", arg) is read as a tag and a format.
 */
object Logger2 {

    /**
     * Because open is a false constant, businessLog prints nothing.
     */
    const val open = false

    private const val TAG = "Logger2"

    /**
     * output reads this once into a local, so a setPrinter call on another thread cannot clear or
     * swap it between the null check and printLog.
     */
    @Volatile
    private var printer: logging.Logger2? = null

    @JvmStatic
    fun businessLog(msg: Any) {
        if (open) {
            println("biz:" + msg.toString())
        }
    }

    /** Null goes back to android.util.Log. */
    @JvmStatic
    fun setPrinter(printer: logging.Logger2?) {
        this.printer = printer
    }

    /**
     * output writes whether or not this returns true; this reports true once a printer is set, or
     * when the Logger2 tag is loggable at DEBUG.
     */
    @JvmStatic
    fun isEnabled(): Boolean = printer != null || Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun isDebugEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun isLogEnabled(): Boolean = isEnabled()

    @JvmStatic
    fun isDebug(): Boolean = isEnabled()

    @JvmStatic
    fun debug(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun d(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun d2(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun log(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun logDebug(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun logMessage(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun logFormat(format: String?, vararg args: Any?) = output(logging.Logger2.D, format, args)

    @JvmStatic
    fun print(msg: Any?, vararg args: Any?) = output(logging.Logger2.D, msg, args)

    @JvmStatic
    fun info(msg: Any?, vararg args: Any?) = output(logging.Logger2.I, msg, args)

    @JvmStatic
    fun logInfo(msg: Any?, vararg args: Any?) = output(logging.Logger2.I, msg, args)

    @JvmStatic
    fun warn(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    @JvmStatic
    fun warning(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    @JvmStatic
    fun logWarn(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    @JvmStatic
    fun logWarning(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    /**
     * l and m log at warning level.
     */
    @JvmStatic
    fun l(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    @JvmStatic
    fun m(msg: Any?, vararg args: Any?) = output(logging.Logger2.W, msg, args)

    @JvmStatic
    fun error(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun e(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    /**
     * a and b log at error level.
     */
    @JvmStatic
    fun a(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun b(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun logError(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun exception(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun logException(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun logThrowable(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    @JvmStatic
    fun recordThrowable(msg: Any?, vararg args: Any?) = output(logging.Logger2.E, msg, args)

    /**
     * The throwable becomes the message, so the text starts with its toString, and it is also
     * handed on as the throwable.
     */
    @JvmStatic
    fun logErrorWithThrowable(t: Throwable?, vararg args: Any?) = output(logging.Logger2.E, t, args)

    /** Logs an error where a condition the caller relies on does not hold. */
    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) {
            // Only logs at error level; nothing is thrown and the caller continues.
            output(logging.Logger2.E, IllegalStateException("check failed"), emptyArray())
        }
    }

    private fun output(level: Int, msg: Any?, args: Array<out Any?>) {
        // A throwable message wins; otherwise only the last argument is checked, so e("failed",
        // ex) passes ex along.
        val t = (msg as? Throwable) ?: args.lastOrNull() as? Throwable
        val text = text(msg, args)
        val p = printer
        if (p != null) {
            p.printLog(level, TAG, text, t)
            return
        }
        when (level) {
            logging.Logger2.D -> Log.d(TAG, text)
            logging.Logger2.I -> Log.i(TAG, text)
            logging.Logger2.W -> Log.w(TAG, text, t)
            else -> Log.e(TAG, text, t)
        }
    }

    private fun text(msg: Any?, args: Array<out Any?>): String {
        // A null msg becomes the text null.
        val head = if (msg is Throwable) msg.toString() else msg.toString()
        // With no args a format string is returned unformatted, so d("100%") logs 100% as is.
        if (args.isEmpty()) {
            return head
        }
        if (msg is String && msg.contains('%')) {
            // A failing format returns null and falls through: d("id=%d", "x") fails inside format
            // and ends as "id=%d x".
            format(msg, args)?.let { return it }
        }
        val first = args[0]
        if (first is String && first.contains('%') && args.size > 1) {
            // The message stays as a prefix, and the remaining args format the first one: ("TAG",
            // "n=%d", 3) gives "TAG n=3".
            format(first, args.copyOfRange(1, args.size))?.let { return "$head $it" }
        }
        // The fallback joins the message and each argument's toString with single spaces,
        // including any throwable argument.
        return (listOf(head) + args.map { it.toString() }).joinToString(" ")
    }

    private fun format(format: String, args: Array<out Any?>): String? =
        try {
            // Formats with the default locale, so numbers follow the device settings.
            String.format(format, *args)
        } catch (e: Exception) {
            null
        }
}
