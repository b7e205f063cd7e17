/*
 * Pairs a divider value with an optional loading view, null by default.
 */
package app.service

import android.view.View

data class ContainerConfig(val divider: Int, val loadingView: View? = null)
