package checker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.e_2;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e_2(TypeQualifier.class)
public @interface TypeParameterQualifier {
}
