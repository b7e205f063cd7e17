/*
 * Reads key/value parameters stored in an archive comment through ParamsParser and reports the
 * outcome in a ChannelReadState. getChannelValue parses once into the shared DEFAULT_STATE and
 * caches the parameters in channelMap for the process. It then copies DEFAULT_STATE's fields into
 * the caller's state, so every caller sees the first read's outcome. readZipComment reads raw
 * comment bytes straight from the end of the file, and encodeZipComment writes parameters back
 * through ParamsParser.
 */
package app.channel;

import android.text.TextUtils;

import sign.ParamsParser;
import sign.ParsedResult;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

@SuppressWarnings("WeakerAccess")
public class ZipCommentChannelReader {

    /**
     * Filled by the single parse in getChannelValue and copied into callers' states on every call
     * afterwards.
     */
    private static final ChannelReadState DEFAULT_STATE = new ChannelReadState();

    public static final String KEY_ET = "encryptType";
    public static final String KEY_C = "c";

    public static final String ET_AES = "Mg==";
    public static final String ET_M9 = "MQ==";
    public static final String ET_OLD_M9 = "MA==";

    /**
     * Combines two bytes as a little-endian signed short: {0x10, 0x00} gives 16.
     */
    private static short readLittleEndianShort(byte[] buffer, int offset) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(buffer[offset]);
        buf.put(buffer[offset + 1]);
        return buf.getShort(0);
    }

    /**
     * @param apkPath apk路径
     * @return 返回非null得到正确读取，反之失败
     */
    public static String readZipComment(String apkPath) {
        // Expects the file to end with the comment bytes followed by their two-byte little-endian
        // length; a file ending in "abc" then {3, 0} yields "abc".
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(new File(apkPath), "r");
            long fileLen = in.length();
            byte[] lastTwoBytes = new byte[2];
            in.seek(fileLen - 2);
            in.readFully(lastTwoBytes);
            int zipCommentLen = readLittleEndianShort(lastTwoBytes, 0);
            byte[] commentBytes = new byte[zipCommentLen];
            in.seek(fileLen - 2 - zipCommentLen);
            in.readFully(commentBytes);
            return new String(commentBytes, "utf-8");
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
        return null;
    }


    // 解析结果缓存，首次读取后复用
    private static Map<String, String> channelMap;

    /**
     * 解析压缩包结构，读取key对应字段
     */
    public synchronized static String getChannelValue(String apkPath, String key, ChannelReadState readInfo) {
        // Cached path: nothing is read again; the caller's state gets the outcome of the first
        // parse.
        if (channelMap != null) {
            if (readInfo != null) {
                ChannelReadState.setChannelOf(readInfo, ChannelReadState.channelOf(DEFAULT_STATE));
                ChannelReadState.setCommentFlagOf(readInfo, ChannelReadState.commentFlagOf(DEFAULT_STATE));
                ChannelReadState.setCommentOf(readInfo, ChannelReadState.commentOf(DEFAULT_STATE));
                ChannelReadState.setStateOf(readInfo, ChannelReadState.stateOf(DEFAULT_STATE));
            }
            return channelMap.get(key);
        }

        String result = null;
        // channelMap is created even when parsing fails, so a failed first parse is cached as an
        // empty map and later lookups return null without retrying.
        Map<String, String> map = parseZipComment(apkPath, DEFAULT_STATE);
        channelMap = new HashMap<>();
        if (null != map) {
            channelMap.putAll(map);
            result = channelMap.get(key);
        }
        if (readInfo != null) {
            ChannelReadState.setChannelOf(readInfo, ChannelReadState.channelOf(DEFAULT_STATE));
            ChannelReadState.setCommentFlagOf(readInfo, ChannelReadState.commentFlagOf(DEFAULT_STATE));
            ChannelReadState.setCommentOf(readInfo, ChannelReadState.commentOf(DEFAULT_STATE));
            ChannelReadState.setStateOf(readInfo, ChannelReadState.stateOf(DEFAULT_STATE));
        }
        return result;
    }

    /**
     * Sets STATE_ERR_PATH_EMPTY for an empty path and STATE_ERR_EXCEPTION if the parser throws. A
     * parsed result without params gives STATE_ERR_RESULT_EMPTY.
     */
    public static Map<String, String> parseZipComment(String apkPath, ChannelReadState readInfo) {
        int state = ChannelReadState.STATE_OK;
        Map<String, String> result = null;
        int commentFlag = 0;
        String comment = "";
        ParsedResult parseResult = null;
        if (!TextUtils.isEmpty(apkPath)) {
            try {
                parseResult = ParamsParser.parse(apkPath);
                if (parseResult != null) {
                    ParsedResult.ParsedBody body = parseResult.getBody();
                    if (body != null) {
                        result = body.getParams();
                    }
                    if (result == null) {
                        state = ChannelReadState.STATE_ERR_RESULT_EMPTY;
                    }
                    commentFlag = parseResult.getCommentFlag();
                    comment = parseResult.getComment();
                }
            } catch (Throwable t) {
                Logger2.error(t);
                state = ChannelReadState.STATE_ERR_EXCEPTION;
            }
        } else {
            state = ChannelReadState.STATE_ERR_PATH_EMPTY;
        }
        // The state is written on every path; when nothing was parsed, the comment flag stays 0
        // and the comment "".
        if (readInfo != null) {
            readInfo.setState(state);
            readInfo.setCommentFlag(commentFlag);
            readInfo.setComment(comment);
        }
        Logger2.debug("zipComment#readComment:" + apkPath + ", result:" + (parseResult == null ? "null" : parseResult.toString()));
        return result;
    }

    /**
     * Returns null if the parser throws an Exception.
     */
    public static ParsedResult encodeZipComment(String file, byte[] zipComment, Map<String, String> params) {
        ParsedResult result = null;
        try {
            result = ParamsParser.encode(file, zipComment, params);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return result;
    }

    /**
     * Mutable outcome of a comment read: 100 means success, 101 to 105 are specific failures. The
     * static accessors and the instance getters and setters touch the same fields.
     */
    public static class ChannelReadState {

        public static final int STATE_OK = 100;
        public static final int STATE_ERR_RESULT_EMPTY = 101;
        public static final int STATE_ERR_DECRYPT_FAIL = 102;
        public static final int STATE_ERR_DECODE_FAIL = 103;
        public static final int STATE_ERR_EXCEPTION = 104;
        public static final int STATE_ERR_PATH_EMPTY = 105;

        /**
         * The comment field is left null here.
         */
        public ChannelReadState(int state, int commentFlag, String channel) {
            this.state = state;
            this.commentFlag = commentFlag;
            this.channel = channel;
        }

        /**
         * The state starts at 0, which matches none of the STATE_ codes until a read sets it.
         */
        public ChannelReadState() {
        }

        private String channel;

        private int commentFlag;

        private String comment;

        private int state;


        public static String channelOf(ChannelReadState readState) {
            return readState.channel;
        }

        /**
         * Each static setter returns the value it stored.
         */
        public static String setChannelOf(ChannelReadState readState, String channel) {
            readState.channel = channel;
            return channel;
        }

        public static int commentFlagOf(ChannelReadState readState) {
            return readState.commentFlag;
        }

        public static int setCommentFlagOf(ChannelReadState readState, int commentFlag) {
            readState.commentFlag = commentFlag;
            return commentFlag;
        }

        public static String commentOf(ChannelReadState readState) {
            return readState.comment;
        }

        public static String setCommentOf(ChannelReadState readState, String comment) {
            readState.comment = comment;
            return comment;
        }

        public static int stateOf(ChannelReadState readState) {
            return readState.state;
        }

        public static int setStateOf(ChannelReadState readState, int state) {
            readState.state = state;
            return state;
        }

        public String getChannel() {
            return channel;
        }

        public int getCommentFlag() {
            return commentFlag;
        }

        public String getComment() {
            return comment;
        }

        public int getState() {
            return state;
        }

        public void setChannel(String val) {
            channel = val;
        }

        public void setCommentFlag(int val) {
            commentFlag = val;
        }

        public void setComment(String val) {
            comment = val;
        }

        public void setState(int val) {
            state = val;
        }
    }

}
