/*
 * Holds the string keys inner, outer and vCode for parameters.
 */
package app.keys

object ParamKeys {
    const val INNER = "inner"
    const val OUTER = "outer"
    const val V_CODE = "vCode"
}
