/*
 * Holds one private integer constant, zero, used nowhere outside.
 */
package app.misc.constants

internal object ConstantsHolder {

    private const val DEFAULT_VALUE = 0

}
