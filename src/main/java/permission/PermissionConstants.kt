package permission

/**
 * 默认弹框延时显示的时间
 */
const val DEFAULT_DELAY_SHOW_IN_MILLS = 400L
