package invocation;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;

/**
 * One call of a privacy-guarded API: the owner (an instance, a Class for a static call, or a class
 * name), the method and its arguments, and the privacy rule that applies to it. The api name is
 * "a.b.C.method", the signature "a.b.C.method(param types)", param types being those of the
 * arguments when the method name carries none.
 */
public class InvocationContext {

    public final Object target;
    /** As the caller gave it: a name, or a name with "(param types)". */
    public final String methodName;
    public final Object[] args;

    private Class<?> targetClass;
    private boolean ruleLoaded;
    private PrivacyRule rule;

    public InvocationContext(Object target, String method, Object[] args) {
        this.target = target;
        this.methodName = method;
        this.args = args;
    }

    public Class<?> getTargetClass() {
        if (targetClass == null) {
            if (target instanceof Class) {
                targetClass = (Class<?>) target;
            } else if (target instanceof String) {
                try {
                    targetClass = Class.forName((String) target);
                } catch (ClassNotFoundException e) {
                    targetClass = String.class;
                }
            } else if (target != null) {
                targetClass = target.getClass();
            }
        }
        return targetClass;
    }

    public String getMethodName() {
        int index = methodName == null ? -1 : methodName.indexOf('(');
        return index < 0 ? methodName : methodName.substring(0, index);
    }

    /**
     * Comma separated, as in "int,java.lang.String"; a null argument counts as java.lang.Object.
     */
    public String getParamTypes() {
        int start = methodName == null ? -1 : methodName.indexOf('(');
        if (start >= 0) {
            int end = methodName.lastIndexOf(')');
            return methodName.substring(start + 1, end > start ? end : methodName.length());
        }
        StringBuilder types = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(arg == null ? Object.class.getName() : arg.getClass().getName());
            }
        }
        return types.toString();
    }

    public String getApiName() {
        Class<?> cls = getTargetClass();
        return (cls == null ? "" : cls.getName()) + "." + getMethodName();
    }

    /**
     * What the call asks about: its first argument when that is a String (a package name for
     * PackageManager), else the api name.
     */
    public String getName() {
        if (args != null && args.length > 0 && args[0] instanceof String) {
            return (String) args[0];
        }
        return getApiName();
    }

    public String getSignature() {
        return getApiName() + "(" + getParamTypes() + ")";
    }

    /**
     * The key the call is logged and cached under.
     */
    public String getKey() {
        return getSignature();
    }

    /**
     * The configured rule for this call, looked up once; null when none applies.
     */
    public PrivacyRule getRule() {
        if (!ruleLoaded) {
            rule = OnePrivacyManager.get().getPrivacyRule(this);
            ruleLoaded = true;
        }
        return rule;
    }

    /**
     * The rule whose excludes decide whether the call skips its delegate.
     */
    public PrivacyRule getExclusion() {
        return getRule();
    }

    @Override
    public String toString() {
        return getKey();
    }
}
