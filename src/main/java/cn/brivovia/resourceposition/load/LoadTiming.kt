package cn.brivovia.resourceposition.load

/**
 * Moments at which positions are loaded; each LoadStrategy lists the ones it answers to.
 */
enum class LoadTiming {
    AppStart,
    Activate,
    Schedule,
    Push,
    Retry,
    NetworkAvailable,
    Foreground,
    Background
}
