/*
 * Injection qualifier annotation with binary retention: stored in bytecode, hidden from
 * reflection.
 */
package qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BinaryQualifierA
