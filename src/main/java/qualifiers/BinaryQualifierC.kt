/*
 * Qualifier for telling injected bindings apart, kept in bytecode only.
 */
package qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BinaryQualifierC
