/*
 * Supplies the current fragment's name for logs and navigation choices.
 */
package app.webview2

interface FragmentNameProvider {
    fun getCurrentFragmentName(): String
}
