/*
 * Injection qualifier kept in class files but not visible at runtime.
 */
package qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BinaryQualifierE
