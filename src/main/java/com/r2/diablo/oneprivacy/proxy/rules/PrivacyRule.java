/*
 * Describes one privacy rule read from JSON: which API it covers, how access is controlled (block,
 * allow or always), its access level, time and call limits, and a mock value. The getters fold the
 * global silent mode into the stored values, so a blocked rule reports level D and zero calls.
 * ApiInfo parses the rule's api signature into class, method name and parameter text, then matches
 * it against an InvocationContext by class assignability and per-parameter comparison. The Gson
 * deserializer builds the rule and then attaches its ApiInfo.
 */
package com.r2.diablo.oneprivacy.proxy.rules;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.r2.diablo.oneprivacy.config.Config;
import com.r2.diablo.oneprivacy.config.RuleItem;
import com.r2.diablo.oneprivacy.util.L;

import java.lang.reflect.Type;
import java.util.Objects;

import app.privacy2.AccountState;
import invocation.InvocationContext;

@Keep
public class PrivacyRule implements RuleItem, Config {

    @Expose
    public String api;
    @Expose
    public int accessType;
    @Expose
    public int accessLevel;
    @Expose
    public String accessCtl;
    @Expose
    public long limitTime;
    @Expose
    public int limitCall;
    @Expose
    public String mockValue;

    public String[] excludes;

    /**
     * Derived from api rather than read as config: setApi and the deserializer build it. It is
     * marked to be skipped by fastjson and by Expose-filtering Gson.
     */
    @JSONField(serialize = false, deserialize = false)
    @Expose(serialize = false, deserialize = false)
    public ApiInfo ruleApiInfo;

    public ApiInfo getRuleApiInfo() {
        return ruleApiInfo;
    }


    @Override
    public String getKey() {
        return getApi();
    }

    /**
     * Levels run from A = 1 to D = 4. getAccessLevel reports D for blocked rules, and isCacheFirst
     * treats C and above as cache-first.
     */
    public interface PRIVACY_ACCESS_DEFINE {

        int ACCESS_TYPE_WEAK = 1;
        int ACCESS_TYPE_NORMAL = 2;
        int ACCESS_TYPE_STRONG = 3;

        int ACCESS_LEVEL_A = 1;
        int ACCESS_LEVEL_B = 2;
        int ACCESS_LEVEL_C = 3;
        int ACCESS_LEVEL_D = 4;
        String ACCESS_CTL_BLOCK = "block";
        String ACCESS_CTL_ALLOW = "allow";
        String ACCESS_CTL_ALWAYS = "always";
    }


    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
        // Keeps ruleApiInfo in step with api. If parsing fails inside ApiInfo, the failure is
        // logged and its class and method stay null.
        ruleApiInfo = new ApiInfo(api);
    }

    public int getAccessType() {
        return accessType;
    }

    /**
     * A blocked rule reports level D whatever level is stored, so callers comparing levels see the
     * highest value.
     */
    public int getAccessLevel() {
        if (isBlockAccess()) {
            return PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_D;
        }
        return accessLevel;
    }

    public String getAccessCtl() {
        return accessCtl;
    }


    /**
     * The stored value is scaled by 1000, so 30 becomes 30000. The unlimited markers are scaled
     * too (-1 becomes -1000), so the unlimited check belongs to isUnLimitTime on the raw value.
     */
    public long getLimitTime() {
        return limitTime * 1000;
    }

    /**
     * Blocking is checked first and gives 0 calls. Level C, taken after blocking, gives exactly 1
     * call. Any other rule returns the stored limitCall.
     */
    public int getLimitCall() {
        if (isBlockAccess()) {
            return 0;
        }
        if (getAccessLevel() == PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_C) {
            return 1;
        }
        return limitCall;
    }

    public String getMockValue() {
        return mockValue;
    }

    /**
     * block操作表示静默模式，或命中block命令
     */
    public boolean isBlockAccess() {
        // In silent mode every rule is blocked except one whose accessCtl is "always". Outside
        // silent mode only an explicit "block" blocks, so a null accessCtl is not blocked.
        if (AccountState.isSilentMode() && !PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALWAYS.equals(accessCtl)) {
            return true;
        } else if (TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_BLOCK)) {
            return true;
        }
        return false;
    }

    public boolean isAllowAccess() {
        // "allow" counts only outside silent mode, while "always" counts in either mode. In silent
        // mode an allow rule is therefore blocked and not allowed.
        return (!AccountState.isSilentMode() && TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALLOW)) || isAllowAlways();
    }

    public boolean isAllowAlways() {
        return TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALWAYS);
    }

    public boolean isCacheFirst() {
        // Reads the stored level, not getAccessLevel, so blocking does not by itself make a rule
        // cache-first.
        return accessLevel >= PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_C;
    }

    public boolean isUnLimitTime() {
        // 0 and -1 both mean no time limit, checked on the raw stored value.
        return limitTime == 0 || limitTime == -1;
    }

    public boolean isUnLimitCall() {
        // True only when the stored value is 0 or -1 and getLimitCall does not replace it. For
        // example, level C with stored -1 gives getLimitCall 1, so the result is false. A blocked
        // rule with stored -1 gives 0, which is also false.
        return limitCall == getLimitCall() && (limitCall == 0 || limitCall == -1);
    }

    public String[] getExcludes() {
        return excludes;
    }

    public boolean shouldExclude() {
        if (excludes == null || excludes.length == 0) return false;
        // Walks the current thread's whole call stack and compares every frame's class name with
        // every exclude entry, so the cost grows with stack depth times the number of excludes. An
        // empty exclude string matches every frame.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            for (String exclude : excludes) {
                if (element.getClassName().contains(exclude)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class PrivacyRuleGsonDeserializer implements JsonDeserializer<PrivacyRule> {
        @Override
        public PrivacyRule deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // A fresh plain Gson is used instead of the context, which keeps this adapter from
            // being re-entered for the same type. That Gson does not apply the Expose filter, so
            // non-@Expose fields such as excludes are read too.
            Gson gson = new Gson();
            PrivacyRule privacyRule = gson.fromJson(jsonElement, PrivacyRule.class);
            try {
                // Rebuilds ApiInfo from the raw api field. A missing or non-string api throws, the
                // error is swallowed, and this step leaves ruleApiInfo untouched.
                String apiStr = jsonElement.getAsJsonObject().get("api").getAsString();
                ApiInfo apiInfo = new ApiInfo(apiStr);
                privacyRule.ruleApiInfo = apiInfo;
            } catch (Throwable ignored) {
            }

            return privacyRule;
        }
    }

    /**
     * Parsed form of a signature such as com.example.Foo.bar(int,java.lang.String). It holds the
     * class, the method name and the raw text between the parentheses.
     */
    public static class ApiInfo {

        public String signature;
        public Class<?> targetClass;
        public String methodName;
        public String paramTypes;

        public ApiInfo() {
        }

        public boolean hasParams() {
            return !TextUtils.isEmpty(paramTypes);
        }

        /**
         * Captures the invoked method from the context. A failure is logged, and any field not yet
         * assigned stays null.
         */
        public ApiInfo(InvocationContext invocationContext) {
            this.signature = invocationContext.getSignature();
            try {
                targetClass = invocationContext.getTargetClass();
                methodName = invocationContext.getMethodName();
                paramTypes = invocationContext.getParamTypes();
            } catch (Throwable throwable) {
                L.error(throwable);
            }
        }

        public ApiInfo(String apiSignature) {
            this.signature = apiSignature;
            try {
                // For "a.b.C.m(int,long)", the text before the last "(" is "a.b.C.m", the class
                // name is "a.b.C", the method is "m" and the params are "int,long". If the class
                // is unknown or there is no "(", the exception is logged at info level and
                // targetClass, methodName and paramTypes stay null.
                String methodInfoStr = substringBeforeLast(apiSignature, "(");
                String targetClassName = substringBeforeLast(methodInfoStr, ".");
                this.targetClass = Class.forName(targetClassName);
                this.methodName = substringAfterLast(methodInfoStr, ".");
                this.paramTypes = extractBetween(apiSignature, "(", ")");
            } catch (Throwable throwable) {
                L.i(throwable.getMessage());
            }
        }

        public boolean matches(InvocationContext invocationContext) {
            // The rule's ApiInfo is the receiver, so the rule side decides the match: its class
            // must be assignable from the invoked class, and its parameter text may be a wildcard.
            ApiInfo ruleApiInfo = this;
            ApiInfo invocationContextApiInfo = new ApiInfo(invocationContext);
            return ruleApiInfo.equals(invocationContextApiInfo);
        }

        /**
         * extract string between startToken and endToken
         *
         * @param str        string source
         * @param startToken start token
         * @param endToken   end token
         * @return target string
         */
        private String extractBetween(String str, String startToken, String endToken) {
            // Uses the last occurrence of each token. "m()" yields an empty string, which
            // paramsMatch treats as a wildcard, so such a rule matches any overload of m.
            int startIndex = str.lastIndexOf(startToken);
            int endIndex = str.lastIndexOf(endToken);
            return str.substring(startIndex + 1, endIndex);
        }

        private String substringAfterLast(String str, String separator) {
            int index = str.lastIndexOf(separator);
            return str.substring(index + 1);
        }

        private String substringBeforeLast(String str, String separator) {
            int index = str.lastIndexOf(separator);
            return str.substring(0, index);
        }

        private boolean paramsMatch(ApiInfo apiInfo) {
            // Only the rule side's text is tested for a wildcard, and "*" or empty matches any
            // parameter list. Otherwise both lists are split on commas and compared by position.
            // For example, "int,java.lang.String" against "int, java.lang.String" gives two pairs,
            // and both match after trimming.
            if (isWildcard(paramTypes, apiInfo.paramTypes)) return true;
            String[] thisParams = paramTypes.trim().split(",");
            String[] otherParams = apiInfo.paramTypes.trim().split(",");

            if (thisParams.length != otherParams.length) return false;

            for (int i = 0; i < otherParams.length; i++) {
                if (!typeMatches(thisParams[i], otherParams[i])) return false;
            }
            return true;
        }

        private boolean typeMatches(String thisType, String otherType) {
            // Checks run in order: wildcard, then trimmed text equality, then, for dotted names,
            // class assignability. A rule parameter java.lang.Object therefore matches
            // java.lang.String. Unknown classes are logged and count as no match, and names
            // without dots match only by text.
            if (isWildcard(thisType, otherType)) return true;
            if (TextUtils.equals(thisType.trim(), otherType.trim())) return true;
            if (thisType.contains(".") && otherType.contains(".")) {
                try {
                    Class<?> thisTypeCls = Class.forName(thisType);
                    Class<?> otherTypeCls = Class.forName(otherType);
                    return thisTypeCls.isAssignableFrom(otherTypeCls);
                } catch (ClassNotFoundException e) {
                    L.error(e);
                }
            }
            return false;
        }

        private boolean isWildcard(String thisType, String otherType) {
            // Only the first argument is inspected.
            return TextUtils.equals(thisType, "*") || TextUtils.isEmpty(thisType);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || this.getClass() != obj.getClass()) return false;
            // A rule whose signature failed to parse equals nothing but itself.
            if (this.targetClass == null || methodName == null) return false;
            ApiInfo apiInfo = (ApiInfo) obj;
            // Class matching uses assignability, so a rule naming a base class or interface also
            // covers its subclasses and implementations. Argument order matters: the rule must be
            // the receiver.
            return this.targetClass.isAssignableFrom(apiInfo.targetClass) &&
                    this.methodName.equals(apiInfo.methodName) &&
                    paramsMatch(apiInfo);
        }

        @Override
        public int hashCode() {
            // Hashes only the method name and the raw parameter text.
            return Objects.hash(methodName, paramTypes);
        }
    }

}
