package sign;

import java.util.Map;

/**
 * What ParamsParser found in (or did to) an apk: a code (0 for success) and message, the
 * exception if one stopped it, the signing schemes and channel params it read, and the zip
 * comment (commentFlag 1 when the params came from it).
 */
public class ParsedResult {

    public static final int CODE_OK = 0;
    public static final int CODE_NOT_ZIP = 1;
    public static final int CODE_V3_UNSUPPORTED = 2;
    public static final int CODE_IO_ERROR = 3;

    private final int code;
    private final String message;
    private final Exception exception;
    private final ParsedBody body;
    private final int commentFlag;
    private final String comment;

    ParsedResult(int code, String message, Exception exception, ParsedBody body, int commentFlag, String comment) {
        this.code = code;
        this.message = message;
        this.exception = exception;
        this.body = body;
        this.commentFlag = commentFlag;
        this.comment = comment;
    }

    public boolean isSuccess() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    /** Null when the file could not be read as a zip. */
    public ParsedBody getBody() {
        return body;
    }

    public int getCommentFlag() {
        return commentFlag;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "ParsedResult{code=" + code + ", message=" + message + ", body=" + body
                + ", commentFlag=" + commentFlag + "}";
    }

    public static class ParsedBody {
        private final boolean v1;
        private final boolean v2;
        private final boolean v3;
        private final Map<String, String> params;

        ParsedBody(boolean v1, boolean v2, boolean v3, Map<String, String> params) {
            this.v1 = v1;
            this.v2 = v2;
            this.v3 = v3;
            this.params = params;
        }

        public boolean isV1() {
            return v1;
        }

        public boolean isV2() {
            return v2;
        }

        public boolean isV3() {
            return v3;
        }

        /** Null when the apk carries none. */
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "{v1=" + v1 + ", v2=" + v2 + ", v3=" + v3 + ", params=" + params + "}";
        }
    }
}
