/*
 * Binary-retained injection qualifier that is present in class files but cannot be read through
 * reflection.
 */
package qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BinaryQualifierB
