/*
 * Clears the splash suppression flag; posted one second after a suppressed launch.
 */
package cn.brivovia.resourceposition.biz.splash

object ClearSuppressTask: Runnable {
    override fun run() {
        SplashShowHelper.suppressNextShow = false
    }
}
