/*
 * Packs a set of properties plus optional extra bytes into the byte layout documented on the
 * class, to be stored as a ZIP comment, and unpacks it again. On the write path, writePackInfo
 * fills the properties with the channel, a default encryptType and any caller entries.
 * ZipPackInfoIn then lays out the header, the 2-byte properties length, the properties text and
 * the extra bytes, and ZipEocdEditor.copyWithComment puts the result into a copy of the APK. On
 * the read path, ZipEocdEditor.readCommentFromPath returns the raw comment, and ZipPackInfoOut
 * checks the header and the lengths before loading the properties and keeping the rest as
 * extendData. The two paths share only PROTOCOL_HEADER and the LeUInt16 encoding.
 */
package com.selberix.channel.sdk.deps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 *
 * <pre>
 * 将props写入到zip的comment中。
 *
 * comment格式:
 *  uint16    0x4d98    protocol header
 *  uint16              Bytes.length of properties bytes
 *  Bytes               properties bytes
 *  Bytes               extendData
 * </pre>
 *
 */
public final class ZipPackInfo {
    /** 协议头 */
    private static final ZipEocdEditor.LeUInt16 PROTOCOL_HEADER = new ZipEocdEditor.LeUInt16(0x4d98);

    public static ZipEocdEditor.LeUInt16 getProtocolHeader() {
        return PROTOCOL_HEADER;
    }

    public static String readChannel(String apkPath) throws IOException {
        // The channel is stored under key c, the same key writePackInfo uses.
        return readProperty(apkPath, "c");
    }

    public static String readProperty(String apkPath, String name) throws IOException {
        // 这里的byte[]是comment的byte[]
        byte[] data = ZipEocdEditor.readCommentFromPath(apkPath);
        if (data == null) {
            return null;
        } else {
            ZipPackInfo.ZipPackInfoOut zipPackInfoOut = new ZipPackInfo.ZipPackInfoOut(data);
            return zipPackInfoOut.properties.getProperty(name);
        }
    }

    public static Properties parseProperties(byte[] commentBytes) throws IOException {
        if (commentBytes == null) {
            return null;
        }
        ZipPackInfo.ZipPackInfoOut zipPackInfoOut = new ZipPackInfo.ZipPackInfoOut(commentBytes);
        return zipPackInfoOut.properties;
    }

    /**
     * <pre>
     * 把渠道名和扩展信息写入目标apk的comment
     * </pre>
     *
     * @param  unSignApkPath
     * @param  destApkPath
     * @param  channelName
     * @param  extendInfo
     * @throws IOException
     */
    public static boolean writePackInfo(String unSignApkPath, String destApkPath, String channelName,
        Map<String, String> extendInfo) throws IOException {
        ZipPackInfoProperties props = new ZipPackInfoProperties();
        props.put(Keys.CHANNEL_KEY, channelName);
        // The encoded default encryptType is added only when the caller gives none. Caller entries
        // are copied afterward, so a caller key c would replace channelName.
        if (((extendInfo == null) || !extendInfo.containsKey(Keys.ENCRYPT_TYPE_KEY))) {
            props.put(Keys.ENCRYPT_TYPE_KEY, CommonUtils.ValueCodec.encode("2"));
        }

        if (extendInfo != null && !extendInfo.isEmpty()) {
            for (String k : extendInfo.keySet()) {
                props.put(k, extendInfo.get(k));
            }
        }
        // No extra bytes, so the comment holds just the header, the length and the properties
        // text.
        return writePackInfoWithExtend(unSignApkPath, destApkPath, props, new byte[0]);
    }

    // 直接写入给定的props和extendInfo
    public static boolean writePackInfoWithExtend(String unSignApkPath, String destApkPath,
        ZipPackInfoProperties props, byte[] extendInfo) throws IOException {
        return ZipEocdEditor.copyWithComment(unSignApkPath, destApkPath,
            new ZipPackInfo.ZipPackInfoIn(props, extendInfo).bytes);
    }

    public static class Keys {

        private Keys() {
        }

        public static final String CHANNEL_KEY = "c";
        public static final String ENCRYPT_TYPE_KEY = "encryptType";
    }

    /**
     *
     * <pre>
     * 将信息加壳
     * </pre>
     *
     * <p>
     * 内容
     * <ol>
     * <li>properties[] 可以记录任何的键值对
     * <li>extendInfo[] 保留，扩展
     * </ol>
     */
    public static class ZipPackInfoIn {

        public ZipPackInfoIn(ZipPackInfoProperties properties, byte[] extendInfo) throws IOException {
            super();
            if ((properties == null) || properties.isEmpty()) {
                throw new IOException("properties is null or Empty");
            }
            if (extendInfo == null) {
                throw new IOException("extendData[] is null");
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            properties.store(os, null);

            // 写入props
            byte[] propertiesByte = os.toByteArray();
            // Fixed 4096-byte staging buffer: header, length, properties text and extendInfo
            // together must fit, or put throws BufferOverflowException.
            ByteBuffer b = ByteBuffer.allocate(4096);
            b.put(ZipPackInfo.getProtocolHeader().toBytes());
            // Stores the properties length in 2 little-endian bytes; ZipPackInfoOut uses it to
            // split the properties from extendInfo.
            b.put(new ZipEocdEditor.LeUInt16(propertiesByte.length).toBytes());
            b.put(propertiesByte);
            // 写入extendData
            b.put(extendInfo);
            // Exact packed size, 2 + 2 + properties + extendInfo; e.g. 100 bytes of properties and
            // no extendInfo give 104.
            bytes = new byte[ZipPackInfo.getProtocolHeader().toBytes().length + 2 + propertiesByte.length
                + extendInfo.length];
            ((Buffer)b).position(0);
            // After rewinding, copies only the filled front of the 4096-byte buffer.
            b.get(bytes);
        }

        public byte[] bytes;

        /**
         * Formats only the arguments it is given; it does not read this object's bytes.
         */
        public String describe(Properties properties2, byte[] extendData) {
            StringBuilder builder = new StringBuilder();
            builder.append("ZipPackInfoIn [properties=");
            builder.append(properties2);
            builder.append(", extendData=");
            builder.append(Arrays.toString(extendData));
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     *
     * <pre>
     * 将信息脱壳
     * </pre>
     *
     */
    public static class ZipPackInfoOut {

        public Properties properties = new Properties();
        public byte[] extendData;

        public ZipPackInfoOut(byte[] commentBytes) throws IOException {
            super();
            if (commentBytes == null) {
                throw new IOException("data is null");
            }
            ByteBuffer b = ByteBuffer.wrap(commentBytes);
            // 读取协议头
            byte[] protocolBytes = new byte[ZipPackInfo.getProtocolHeader().toBytes().length];
            // Input of fewer than 2 bytes throws BufferUnderflowException here, before the header
            // check.
            b.get(protocolBytes);
            if (!ZipPackInfo.getProtocolHeader().equals(new ZipEocdEditor.LeUInt16(protocolBytes))) {
                throw new ProtocolException("unknow protocl [" + Arrays.toString(commentBytes) + "]");
            }
            // At least 3 bytes must follow the header, so a 4-byte comment holding only the header
            // and a length is rejected even if that length is 0.
            if (commentBytes.length - protocolBytes.length <= 2) {
                throw new IOException("data.length is less than 2");
            }
            // 读取长度
            byte[] lengthBytes = new byte[2];
            b.get(lengthBytes);
            int propertiesLength = new ZipEocdEditor.LeUInt16(lengthBytes).getValue();
            // The stated properties length may not exceed the bytes that follow the length field.
            if ((commentBytes.length - protocolBytes.length - 2) < propertiesLength) {
                throw new IOException("data.length is not right");
            }
            // 读取properties
            byte[] propertiesBytes = new byte[propertiesLength];
            b.get(propertiesBytes);
            properties.load(new ByteArrayInputStream(propertiesBytes));
            // 剩余读extendInfo
            int extendLength = commentBytes.length - protocolBytes.length - propertiesLength - 2;
            if (extendLength > 0) {
                extendData = new byte[extendLength];
                b.get(extendData);
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ZipPackInfoOut [properties=");
            builder.append(properties);
            builder.append(", extendData=");
            builder.append(Arrays.toString(extendData));
            builder.append("]");
            return builder.toString();
        }
    }

}
