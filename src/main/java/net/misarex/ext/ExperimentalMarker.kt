/*
 * Marks constructors, classes and functions; retained in binaries and documented.
 */
package net.misarex.ext

@Retention(value = AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION
)
@MustBeDocumented
annotation class ExperimentalMarker
