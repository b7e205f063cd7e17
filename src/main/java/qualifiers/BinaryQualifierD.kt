/*
 * Binary-retained qualifier annotation that distinguishes otherwise identical injection bindings.
 */
package qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BinaryQualifierD
