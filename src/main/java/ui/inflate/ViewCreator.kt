/*
 * Contract for building a View from a Context and a parent ViewGroup.
 */
package ui.inflate

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface ViewCreator {

    fun onCreateView(
        context: Context,
        parent: ViewGroup
    ): View
}
