/*
 * Records a reflected method together with the arguments it was called with, exposing both
 * read-only.
 */
package app.api.convert;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Invocation {

    private final List<?> arguments;
    private final Method method;

    public Invocation(Method method, List<?> arguments) {
        this.method = method;
        // The list is wrapped, not copied, so later changes to the passed list still show through
        // this view.
        this.arguments = Collections.unmodifiableList(arguments);
    }

    public static Invocation create(Method method, List<?> arguments) {
        if (method == null) throw new NullPointerException("method == null");
        if (arguments == null) throw new NullPointerException("arguments == null");
        // Null checks plus a copy, so the Invocation is unaffected by later changes to the
        // caller's list.
        return new Invocation(method, new ArrayList<>(arguments));
    }

    public List<?> getArguments() {
        return arguments;
    }

    public Method getMethod() {
        return method;
    }

    @Override
    public String toString() {
        return String.format("%s.%s() %s", method.getDeclaringClass().getName(), method.getName(),
                arguments);
    }
}
