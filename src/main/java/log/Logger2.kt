package log

object Logger2 {

    /**
     * This is a compile-time constant. While it is false, businessLog never prints anything.
     */
    const val open = false

    @JvmStatic
    fun businessLog(msg: Any) {
        if (open) {
            println("biz:" + msg.toString())
        }
    }
}
