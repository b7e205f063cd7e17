package ext

/** Marks a log line as the trading container's, so its lines can be told apart in the log. */
fun String.withJymTradePrefix(): String = "JymTrade# $this"
