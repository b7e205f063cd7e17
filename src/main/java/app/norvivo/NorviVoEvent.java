/*
 * Holds one log event: a level, a name, a creation timestamp and optional id, parent id, event,
 * ext and error details. toJson turns it into text once and caches the result. Setters ignore
 * empty input, so a value set earlier is not cleared. A non-zero error code can also change the
 * level to Error.
 */
package app.norvivo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.riverlogger.RVLLevel;

import org.json.JSONException;
import org.json.JSONStringer;

public class NorviVoEvent {

    @NonNull
    public RVLLevel level;
    @NonNull
    public String name;
    /**
     * Set in the constructor to the current time in epoch milliseconds.
     */
    public long time;
    /**
     * Chooses toJson's output: a JSON object built from the fields when true, or ext unchanged
     * when false.
     */
    public boolean useJson;

    @Nullable
    public String id, parentId, event;
    @Nullable
    public String ext;
    @Nullable
    public String errorCode, errorMessage;

    /**
     * Once filled, later field changes no longer change what toJson returns.
     */
    private String cachedJson;

    public NorviVoEvent(@NonNull RVLLevel level, @NonNull String name) {
        this.level = level;
        this.name = name;
        time = System.currentTimeMillis();
        useJson = false;
    }

    /**
     * Example with useJson set, event "e", time 5 and ext {"k":1}: the result is
     * {"event":"e","time":5,"ext":{"k":1}}. If a JSONException occurs, the cache stays null and
     * null is returned, so the next call tries again.
     */
    public String toJson() {
        if (cachedJson == null) {
            if (useJson) {
                try {
                    JSONStringer js = new JSONStringer().object();
                    if (event != null) {
                        js.key("event").value(event);
                    }
                    if (id != null) {
                        js.key("id").value(id);
                    }
                    if (parentId != null) {
                        js.key("parentId").value(parentId);
                    }
                    js.key("time").value(time);
                    if (errorCode != null) {
                        js.key("errorCode").value(errorCode);
                    }
                    if (errorMessage != null) {
                        js.key("errorMsg").value(errorMessage);
                    }
                    if (ext != null) {
                        // JSONStringer's text while the object is still open is "{...". Appending
                        // ext and the closing brace by hand puts ext in as raw JSON, not a quoted
                        // string, so ext must be valid JSON text.
                        cachedJson = js + ",\"ext\":" + ext + "}";
                    } else {
                        js.endObject();
                        cachedJson = js.toString();
                    }
                } catch (JSONException e) {
                    // do nothing
                }
            } else {
                // Returns ext as is, which may be null.
                cachedJson = ext;
            }
        }
        return cachedJson;
    }

    public boolean setEvent(@Nullable String eventInfo) {
        // Null or empty input leaves the earlier event unchanged and reports false.
        if (TextUtils.isEmpty(eventInfo)) {
            return false;
        }
        event = eventInfo;
        return true;
    }

    public void setParentId(@Nullable String parentId) {
        if (!TextUtils.isEmpty(parentId)) {
            this.parentId = parentId;
        }
    }

    public void setId(@Nullable String id) {
        if (!TextUtils.isEmpty(id)) {
            this.id = id;
        }
    }

    /**
     * Accepts only a String or a Number. An empty value or "0" means no error and returns false.
     * For example, the Integer 404 is stored as "404" and returns true.
     */
    public boolean setErrorCodeFromValue(@Nullable Object errorCode) {
        if (errorCode == null) {
            return false;
        }
        String code;
        if (errorCode instanceof String) {
            code = (String) errorCode;
        } else if (errorCode instanceof Number) {
            code = errorCode.toString();
        } else {
            return false;
        }
        if (TextUtils.isEmpty(code) || "0".contentEquals(code)) {
            return false;
        }
        this.errorCode = code;
        // A level whose value is greater than Warn's is replaced by Error. Any other level is
        // kept.
        if (level.value > RVLLevel.Warn.value) {
            level = RVLLevel.Error;
        }
        return true;
    }
}
