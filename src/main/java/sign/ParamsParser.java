package sign;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Channel params carried inside a downloaded apk without breaking its signature. A v2/v3-signed
 * apk keeps them as an extra id-value pair of its APK Signing Block (which no signature covers);
 * a v1-only apk keeps them in the zip comment. The params are a JSON object of strings, the
 * channel under "c". Writing into a v3-signed apk is refused.
 */
public final class ParamsParser {

    private static final int EOCD_SIG = 0x06054b50;
    private static final int CD_ENTRY_SIG = 0x02014b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int ID_V2 = 0x7109871a;
    private static final int ID_V3 = 0xf05368c0;
    /** The pair that holds the params. */
    private static final int ID_PARAMS = 0x71777777;
    private static final String KEY_CHANNEL = "c";

    private ParamsParser() {
    }

    /** The layout of the apk's tail. */
    private static final class Zip {
        long eocdOffset;
        long cdOffset;
        long cdSize;
        byte[] comment;
        /** -1 without a signing block. */
        long sigBlockOffset = -1;
        Map<Integer, byte[]> pairs = new HashMap<>();
        boolean v1;
    }

    public static ParsedResult parse(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            Zip zip = read(file);
            if (zip == null) {
                return new ParsedResult(ParsedResult.CODE_NOT_ZIP, "not a zip", null, null, 0, "");
            }
            return result(ParsedResult.CODE_OK, "ok", zip);
        } catch (IOException | RuntimeException e) {
            return new ParsedResult(ParsedResult.CODE_IO_ERROR, String.valueOf(e.getMessage()), e, null, 0, "");
        }
    }

    /** Stores the channel bytes (under "c") with the extra params. */
    public static ParsedResult writeParams(String path, byte[] channel, Map<String, String> extra) {
        return encode(path, channel, extra);
    }

    public static ParsedResult encode(String path, byte[] channel, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put(KEY_CHANNEL, new String(channel, StandardCharsets.UTF_8));
        byte[] value = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            Zip zip = read(file);
            if (zip == null) {
                return new ParsedResult(ParsedResult.CODE_NOT_ZIP, "not a zip", null, null, 0, "");
            }
            if (zip.pairs.containsKey(ID_V3)) {
                return result(ParsedResult.CODE_V3_UNSUPPORTED, "v3 sign not supported", zip);
            }
            if (zip.pairs.containsKey(ID_V2) && zip.sigBlockOffset >= 0) {
                zip.pairs.put(ID_PARAMS, value);
                writeSigBlock(file, zip);
            } else {
                if (value.length > 0xffff) {
                    return result(ParsedResult.CODE_IO_ERROR, "params too long", zip);
                }
                writeComment(file, zip, value);
            }
            Zip written = read(file);
            return result(ParsedResult.CODE_OK, "ok", written != null ? written : zip);
        } catch (IOException | RuntimeException e) {
            return new ParsedResult(ParsedResult.CODE_IO_ERROR, String.valueOf(e.getMessage()), e, null, 0, "");
        }
    }

    private static ParsedResult result(int code, String message, Zip zip) {
        Map<String, String> params = null;
        int commentFlag = 0;
        byte[] stored = zip.pairs.get(ID_PARAMS);
        if (stored == null && zip.comment.length > 0) {
            stored = zip.comment;
            commentFlag = 1;
        }
        if (stored != null) {
            params = decode(stored);
            if (params == null) {
                commentFlag = 0;
            }
        }
        ParsedResult.ParsedBody body = new ParsedResult.ParsedBody(zip.v1, zip.pairs.containsKey(ID_V2),
                zip.pairs.containsKey(ID_V3), params);
        return new ParsedResult(code, message, null, body, commentFlag,
                new String(zip.comment, StandardCharsets.UTF_8));
    }

    private static Map<String, String> decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Zip read(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return null;
        }
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        byte[] tail = new byte[tailSize];
        file.seek(length - tailSize);
        file.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        Zip zip = null;
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            int commentLength = buf.getShort(pos + 20) & 0xffff;
            if (buf.getInt(pos) == EOCD_SIG && pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                zip = new Zip();
                zip.eocdOffset = length - tailSize + pos;
                zip.cdSize = buf.getInt(pos + 12) & 0xffffffffL;
                zip.cdOffset = buf.getInt(pos + 16) & 0xffffffffL;
                zip.comment = new byte[commentLength];
                System.arraycopy(tail, pos + EOCD_MIN_SIZE, zip.comment, 0, commentLength);
                break;
            }
        }
        if (zip == null || zip.cdOffset + zip.cdSize > zip.eocdOffset) {
            return null;
        }
        readCentralDirectory(file, zip);
        readSigBlock(file, zip);
        return zip;
    }

    /** v1 signed: the META-INF holds a signature file. */
    private static void readCentralDirectory(RandomAccessFile file, Zip zip) throws IOException {
        byte[] cd = new byte[(int) zip.cdSize];
        file.seek(zip.cdOffset);
        file.readFully(cd);
        ByteBuffer buf = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 0;
        while (pos + 46 <= cd.length && buf.getInt(pos) == CD_ENTRY_SIG) {
            int nameLength = buf.getShort(pos + 28) & 0xffff;
            int extraLength = buf.getShort(pos + 30) & 0xffff;
            int commentLength = buf.getShort(pos + 32) & 0xffff;
            if (pos + 46 + nameLength > cd.length) {
                break;
            }
            String name = new String(cd, pos + 46, nameLength, StandardCharsets.UTF_8).toUpperCase();
            if (name.startsWith("META-INF/") && name.endsWith(".SF")) {
                zip.v1 = true;
            }
            pos += 46 + nameLength + extraLength + commentLength;
        }
    }

    private static void readSigBlock(RandomAccessFile file, Zip zip) throws IOException {
        if (zip.cdOffset < 32) {
            return;
        }
        byte[] footer = new byte[24];
        file.seek(zip.cdOffset - 24);
        file.readFully(footer);
        for (int i = 0; i < 16; i++) {
            if (footer[8 + i] != SIG_BLOCK_MAGIC[i]) {
                return;
            }
        }
        long size = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
        long start = zip.cdOffset - size - 8;
        if (size < 24 || start < 0 || size > Integer.MAX_VALUE) {
            return;
        }
        byte[] block = new byte[(int) (size + 8)];
        file.seek(start);
        file.readFully(block);
        ByteBuffer buf = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 8;
        int end = block.length - 24;
        while (pos + 12 <= end) {
            long pairLength = buf.getLong(pos);
            if (pairLength < 4 || pos + 8 + pairLength > end) {
                return;
            }
            int id = buf.getInt(pos + 8);
            byte[] value = new byte[(int) pairLength - 4];
            System.arraycopy(block, pos + 12, value, 0, value.length);
            zip.pairs.put(id, value);
            pos += 8 + (int) pairLength;
        }
        zip.sigBlockOffset = start;
    }

    /** Writes the signing block anew, with every pair, and moves the directory behind it. */
    private static void writeSigBlock(RandomAccessFile file, Zip zip) throws IOException {
        int pairsSize = 0;
        for (byte[] value : zip.pairs.values()) {
            pairsSize += 12 + value.length;
        }
        long size = pairsSize + 24;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (Map.Entry<Integer, byte[]> pair : zip.pairs.entrySet()) {
            block.putLong(pair.getValue().length + 4);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(size);
        block.put(SIG_BLOCK_MAGIC);

        byte[] cdAndEocd = new byte[(int) (file.length() - zip.cdOffset)];
        file.seek(zip.cdOffset);
        file.readFully(cdAndEocd);
        long newCdOffset = zip.sigBlockOffset + block.capacity();
        ByteBuffer.wrap(cdAndEocd).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (zip.eocdOffset - zip.cdOffset) + 16, (int) newCdOffset);

        file.seek(zip.sigBlockOffset);
        file.write(block.array());
        file.write(cdAndEocd);
        file.setLength(newCdOffset + cdAndEocd.length);
    }

    private static void writeComment(RandomAccessFile file, Zip zip, byte[] comment) throws IOException {
        byte[] length = {(byte) (comment.length & 0xff), (byte) ((comment.length >> 8) & 0xff)};
        file.seek(zip.eocdOffset + 20);
        file.write(length);
        file.write(comment);
        file.setLength(zip.eocdOffset + EOCD_MIN_SIZE + comment.length);
    }
}
