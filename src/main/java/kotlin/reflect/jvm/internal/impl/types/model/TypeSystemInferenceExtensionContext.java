/*
 * Extends the type-system contexts used for inference and supplies static forwarding helpers in
 * DefaultImpls. Each helper takes the implementing context as an explicit first argument and
 * delegates unchanged to the matching TypeSystemContext.DefaultImpls method, so this interface
 * adds no behavior of its own for these operations.
 */
package kotlin.reflect.jvm.internal.impl.types.model;

import annotation.NeverNull;

public interface TypeSystemInferenceExtensionContext extends TypeSystemCommonSuperTypesContext, TypeSystemContext {

    /**
     * Implementers can route their method bodies here and get the same results a plain
     * TypeSystemContext would give.
     */
    final class DefaultImpls {
        /**
         * Passes index through without checking it; any range handling comes from the delegate.
         */
        @NeverNull
        public static TypeArgumentMarker get(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull TypeArgumentListMarker receiver, int index) {
            return TypeSystemContext.DefaultImpls.get(typeSystemInferenceExtensionContext, receiver, index);
        }

        public static boolean isMarkedNullable(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull KotlinTypeMarker receiver) {
            return TypeSystemContext.DefaultImpls.isMarkedNullable(typeSystemInferenceExtensionContext, receiver);
        }

        @NeverNull
        public static SimpleTypeMarker lowerBoundIfFlexible(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull KotlinTypeMarker receiver) {
            return TypeSystemContext.DefaultImpls.lowerBoundIfFlexible(typeSystemInferenceExtensionContext, receiver);
        }

        public static int size(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull TypeArgumentListMarker receiver) {
            return TypeSystemContext.DefaultImpls.size(typeSystemInferenceExtensionContext, receiver);
        }

        @NeverNull
        public static TypeConstructorMarker typeConstructor(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull KotlinTypeMarker receiver) {
            return TypeSystemContext.DefaultImpls.typeConstructor(typeSystemInferenceExtensionContext, receiver);
        }

        @NeverNull
        public static SimpleTypeMarker upperBoundIfFlexible(@NeverNull TypeSystemInferenceExtensionContext typeSystemInferenceExtensionContext,
                @NeverNull KotlinTypeMarker receiver) {
            return TypeSystemContext.DefaultImpls.upperBoundIfFlexible(typeSystemInferenceExtensionContext, receiver);
        }
    }
}
