/*
 * Contract for creating a FrameLayout when handed a parent ViewGroup.
 */
package ui.inflate

import android.view.ViewGroup
import android.widget.FrameLayout

interface FrameLayoutFactory {
    fun createFrameLayout(parent: ViewGroup): FrameLayout
}
