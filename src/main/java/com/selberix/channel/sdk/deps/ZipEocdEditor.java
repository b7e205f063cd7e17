/*
 * Reads and edits the end-of-central-directory (EOCD) record of a ZIP/APK file, either in place or
 * on a copy. Each routine first finds the EOCD by scanning backward from 22 bytes before the end
 * of the file for its four signature bytes, then works at fixed offsets from there: the central
 * directory offset at +16, the comment length at +20 and the comment at +22. padForSignVersion
 * either grows the comment to 4096 zero bytes or inserts a 4096-byte block inside the APK Signing
 * Block, in front of its footer, and shifts the sizes and offsets that point past it.
 * copyWithComment copies an APK and writes caller bytes into the comment, filling a reserved
 * 4096-byte comment when it finds one. readCommentFromPath returns the comment bytes, and LeUInt16
 * and LeUInt32 convert the little-endian fields to and from numbers.
 */
package com.selberix.channel.sdk.deps;

import com.selberix.channel.sdk.deps.enums.SignVersionEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipException;

/**
 * Only static methods and constants; each public method opens and closes its own RandomAccessFile,
 * so nothing is kept between calls.
 */
public class ZipEocdEditor {
    /** 'End of central directory' marker */
    public static final LeUInt32 EOCD_SIGNATURE = new LeUInt32(0x06054b50L);
    /*
     * The size of the 'End of central directory' (EOCD) header excluding the
     * ZIP file comment (the comment is optional and variable length).
     */
    private static final long EOCD_SIZE = 22;

    /*
     * (offset stored little-endian) Offset from the start of the EOCD header
     * where the length of the ZIP file comment is stored.
     */
    private static final long COMMENT_LENGTH_OFFSET = 20;

    /**
     * 为V2签名插入固定大小的padding块. 这里的大小是整个地插入padding的大小. 这个过程需要修改三个值：
     * A) EOCD.CentralDirectoryOffset
     * 必须加上paddingBlockLength B) APK Signing Block Header ahead of it: The LeUInt64 value
     * directly ahead of it should be paddingBlockLength larger for the updated block. C) APK
     * Signing Block Footer: The LeUInt64 value at its end should also be paddingBlockLength larger.
     *
     * @param  srcArchive
     *         要插入padding块的文件
     * @param  paddingBlockLength
     *         插入的paddingBlock的大小
     */

    @Deprecated
    private static boolean insertPaddingBlock(File srcArchive, int paddingBlockLength) throws IOException {
        // Same steps as insertFixedPadding, but with a size given by the caller.
        // paddingBlockLength must be at least 12, since the block needs an 8-byte length and a
        // 4-byte ID, and the zero fill of blockSize - 4 bytes cannot be negative.
        RandomAccessFile randomAccessFile = new RandomAccessFile(srcArchive, "rw");

        File tempFile = File.createTempFile("/Users/builder/android/test_apk/out/", null);
        tempFile.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(tempFile);
        FileInputStream fis = new FileInputStream(tempFile);

        // 这里比原来的整个地多插入了8个bytes，后面要-8
        ByteBuffer byteArray = ByteBuffer.allocate(paddingBlockLength);
        byteArray.order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = (paddingBlockLength - 2 * 4);
        byteArray.putLong(blockSize);// paddingBlockLength block_Size
        byteArray.putInt(0x71777778);// padding block的ID
        byteArray.put(ByteBuffer.allocate((int)(blockSize - 4)));
        byte[] paddingBlock = byteArray.array();

        // Find End of Central Directory (EOCD header) and read the offset of the Central Directory

        // end of file记录eocd的偏移位置，CentralDirectoryOffset在EOCD记录的偏移量加上16
        long eocdOffset = randomAccessFile.length() - EOCD_SIZE;
        randomAccessFile.seek(eocdOffset);
        byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
        boolean located_eocd = false;

        // Backward scan: read one byte and, only if it equals the first signature byte, read the
        // next three (the && chain stops at the first mismatch). On a mismatch, step back one byte
        // from the last start and retry, so the match nearest the end of the file wins. Comparing
        // read() results (0 to 255) with signed bytes works because every signature byte is below
        // 0x80.
        int readLength = randomAccessFile.read();
        while (readLength != -1) {
            if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                && randomAccessFile.read() == eocdSignature[2] && randomAccessFile.read() == eocdSignature[3]) {
                located_eocd = true;
                break;
            }
            eocdOffset--;
            randomAccessFile.seek(eocdOffset);
            readLength = randomAccessFile.read();
        }

        if (!located_eocd) {
            throw new ZipException("srcArchive is not a ZIP archive");
        }

        // 将EOCD中的central directory偏移值加上long paddingBlockLength
        // APK Signing Block Header ahead of it: The LeUInt64 value directly ahead of it should be
        // paddingBlockLength larger for the updated block. APK Signing
        // Block Footer: The LeUInt64 value at its end should also be paddingBlockLength larger.
        long cdOffset = eocdOffset + COMMENT_LENGTH_OFFSET - 4;
        randomAccessFile.seek(cdOffset);
        byte[] cdOffsetBuffer = new byte[4];
        randomAccessFile.readFully(cdOffsetBuffer);
        LeUInt32 cdOffsetInteger = new LeUInt32(cdOffsetBuffer);
        long centralDirectoryOffset = cdOffsetInteger.getValue();

        // 读取signingBlock footer中的signingBlock size信息.
        byte[] signingblockFooter = new byte[8];
        randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
        randomAccessFile.readFully(signingblockFooter);
        LeUInt32 signingBlockSizeBuffer = new LeUInt32(signingblockFooter);
        long signingBlockSize = signingBlockSizeBuffer.getValue();

        // 把新的signingBlockSize写回到signing block的header和footer
        long newSigningBlockSize = signingBlockSize + paddingBlockLength;// 后面block_size字段不增加8个bytes
        randomAccessFile.seek(centralDirectoryOffset - signingBlockSize - 8);
        randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());
        randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
        randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());

        // 写入padding block
        randomAccessFile.seek(centralDirectoryOffset - 8 * 3);

        // 记录跳过skipped bytes后续的内容输出到临时文件（设置了自动删除）
        byte[] tempContent = new byte[paddingBlockLength];
        // The chunk size is paddingBlockLength, which is why it must be above zero for this loop
        // to advance.
        while ((readLength = randomAccessFile.read(tempContent)) != -1) {
            fos.write(tempContent, 0, readLength);
        }

        randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
        randomAccessFile.write(paddingBlock);

        while ((readLength = fis.read(tempContent)) != -1) {
            randomAccessFile.write(tempContent, 0, readLength);
        }

        // 中央目录整体后移了paddingBlockLength，EOCD中的偏移也要加上paddingBlockLength
        randomAccessFile.seek(cdOffset + paddingBlockLength);
        randomAccessFile.write(new LeUInt32(centralDirectoryOffset + paddingBlockLength).toBytes());
        return true;
    }

    /**
     * V1签名时在EOCD的comment字段预留4k空间，否则在APK Signing Block前插入4k的padding块.
     */
    public static void padForSignVersion(File apk, SignVersionEnum signVersion) throws IOException {
        if (SignVersionEnum.V1.equals(signVersion)) {
            reserveComment(apk);
        } else {
            insertFixedPadding(apk);
        }
    }

    /*
     * 设置预留空间，在EOCD的comment字段写入4k个0并更新comment长度
     */
    private static void reserveComment(File file) throws IOException {
        final int RESERVE_COMMENT_LENGTH = 4096;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
            // ByteBuffer.allocate returns a zero-filled array, so the reserved comment is 4096
            // zero bytes.
            byte[] paddingBlock = ByteBuffer.allocate(RESERVE_COMMENT_LENGTH).array();
            // Find End of Central Directory (EOCD header) and read the offset of the Central Directory
            long eocdOffset = randomAccessFile.length() - EOCD_SIZE;
            randomAccessFile.seek(eocdOffset);
            byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
            int readLength = randomAccessFile.read();

            boolean located_eocd = false;
            while (readLength != -1) {
                if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                    && randomAccessFile.read() == eocdSignature[2] && randomAccessFile.read() == eocdSignature[3]) {
                    located_eocd = true;
                    break;
                }
                eocdOffset--;
                randomAccessFile.seek(eocdOffset);
                readLength = randomAccessFile.read();
            }

            if (!located_eocd) {
                throw new ZipException("srcArchive is not a ZIP archive");
            }

            // update Comment field's Length
            long cdLengthOffset = eocdOffset + COMMENT_LENGTH_OFFSET;
            // The 2-byte comment length at EOCD + 20 becomes 4096, the exact value writeCommentTo
            // treats as reserved space.
            randomAccessFile.seek(cdLengthOffset);
            randomAccessFile.write(new LeUInt16(RESERVE_COMMENT_LENGTH).toBytes());
            // fill Comment field
            randomAccessFile.seek(eocdOffset + EOCD_SIZE);
            randomAccessFile.write(paddingBlock, 0, paddingBlock.length);
        }
    }

    /**
     * insert a 4k padding block to apk ahead of the central directory and update the offsets and sizes that point past it
     * 
     * @param  file
     *         要插入padding块的文件
     * @throws IOException
     */
    private static void insertFixedPadding(File file) throws IOException {
        // Total bytes inserted into the file; the block's own length field is 8 less, 4088.
        final int RESERVE_COMMENT_LENGTH = 1024 * 4;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
            // Holds the bytes from the signing block footer to the end of file while the padding
            // is written; deleted when the JVM exits.
            File tempFile = File.createTempFile("tmp" + file.getName(), null);
            tempFile.deleteOnExit();
            // Both streams open on the still-empty temp file: the tail goes out through fos and
            // comes back through fis, which sees it because FileOutputStream writes straight to
            // the file without buffering.
            try (FileOutputStream fos = new FileOutputStream(tempFile);
                FileInputStream fis = new FileInputStream(tempFile)) {
                // 这里比原来的整个地多插入了8个bytes，后面要-8
                ByteBuffer byteArray = ByteBuffer.allocate(RESERVE_COMMENT_LENGTH);
                byteArray.order(ByteOrder.LITTLE_ENDIAN);
                // Block layout: an 8-byte little-endian length of 4088, a 4-byte ID, then 4084
                // zero bytes, 4096 in all; the length counts the ID and the zeros but not itself.
                long blockSize = (RESERVE_COMMENT_LENGTH - 2 * 4);
                byteArray.putLong(blockSize);// paddingBlockLength block_Size
                byteArray.putInt(0x71777778);// padding block的ID
                byteArray.put(ByteBuffer.allocate((int)(blockSize - 4)));
                byte[] paddingBlock = byteArray.array();
                // Find End of Central Directory (EOCD header) and read the offset of the Central Directory
                // end of file记录eocd的偏移位置，CentralDirectoryOffset在EOCD记录的偏移量加上16
                long eocdOffset = randomAccessFile.length() - EOCD_SIZE;
                randomAccessFile.seek(eocdOffset);
                byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
                boolean located_eocd = false;

                int readLength = randomAccessFile.read();
                while (readLength != -1) {
                    if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                        && randomAccessFile.read() == eocdSignature[2] && randomAccessFile.read() == eocdSignature[3]) {
                        located_eocd = true;
                        break;
                    }
                    eocdOffset--;
                    randomAccessFile.seek(eocdOffset);
                    readLength = randomAccessFile.read();
                }

                if (!located_eocd) {
                    throw new ZipException("srcArchive is not a ZIP archive");
                }

                // 将EOCD中的central directory偏移值加上long paddingBlockLength
                // APK Signing Block Header ahead of it: The LeUInt64 value directly ahead of it should be
                // paddingBlockLength larger for the updated block. APK Signing
                // Block Footer: The LeUInt64 value at its end should also be paddingBlockLength larger.
                long cdOffset = eocdOffset + COMMENT_LENGTH_OFFSET - 4;
                // cdOffset is the position of the 4-byte central directory offset field (EOCD +
                // 16), not the offset itself; with the EOCD at 10000 the field sits at 10016.
                randomAccessFile.seek(cdOffset);
                byte[] cdOffsetBuffer = new byte[4];
                randomAccessFile.readFully(cdOffsetBuffer);
                LeUInt32 cdOffsetInteger = new LeUInt32(cdOffsetBuffer);
                long centralDirectoryOffset = cdOffsetInteger.getValue();

                // 读取signingBlock footer中的signingBlock size信息.
                byte[] signingblockFooter = new byte[8];
                // The APK Signing Block ends with an 8-byte size and a 16-byte magic directly
                // before the central directory, so its footer size field starts at
                // centralDirectoryOffset - 24.
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                randomAccessFile.readFully(signingblockFooter);
                // LeUInt32 decodes the low 4 of the 8 bytes read, which hold the whole size as
                // long as it stays below 2^32.
                LeUInt32 signingBlockSizeBuffer = new LeUInt32(signingblockFooter);
                long signingBlockSize = signingBlockSizeBuffer.getValue();

                // 把新的signingBlockSize写回到signing block的header和footer
                long newSigningBlockSize = signingBlockSize + RESERVE_COMMENT_LENGTH;// 后面block_size字段不增加8个bytes
                // The block size counts everything after the block's leading 8-byte size field, so
                // that header field is at centralDirectoryOffset - signingBlockSize - 8. For
                // example, size 4088 with the central directory at 20000 puts it at 15904, and the
                // new size written is 8184. The header lies before the insertion point, so its
                // position does not move.
                randomAccessFile.seek(centralDirectoryOffset - signingBlockSize - 8);
                randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());
                // The footer size is written before the tail is saved, so the saved copy already
                // carries the new size.
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());
                // 写入padding block
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                // 记录跳过skipped bytes后续的内容输出到临时文件
                byte[] tempContent = new byte[RESERVE_COMMENT_LENGTH];
                // Saves the footer size, magic, central directory, EOCD and comment, i.e.
                // everything from centralDirectoryOffset - 24 to the end of file, in 4096-byte
                // chunks.
                while ((readLength = randomAccessFile.read(tempContent)) != -1) {
                    fos.write(tempContent, 0, readLength);
                }
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                // The padding lands inside the signing block just before its footer, over bytes
                // that were already saved.
                randomAccessFile.write(paddingBlock);
                // Appends the saved tail after the padding, so the footer and everything after it
                // move 4096 bytes later and the file grows by 4096.
                while ((readLength = fis.read(tempContent)) != -1) {
                    randomAccessFile.write(tempContent, 0, readLength);
                }
                // The EOCD moved by 4096 as well, so its offset field is now at cdOffset + 4096,
                // and the central directory offset grows by the same amount, e.g. 50000 becomes
                // 54096.
                randomAccessFile.seek(cdOffset + RESERVE_COMMENT_LENGTH);
                /*
                 * 实际randomAccessFile中插入了4k个bytes，中央目录偏移应该再加4k
                 */
                randomAccessFile.write(new LeUInt32(centralDirectoryOffset + RESERVE_COMMENT_LENGTH).toBytes());
            }
        }
    }

    @Deprecated
    private static boolean insertPaddingBlockTemp(File srcArchive, int paddingBlockLength) throws IOException {
        // Same steps as insertPaddingBlock, with the RandomAccessFile and the output stream closed
        // by try-with-resources; it returns true or throws.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(srcArchive, "rw")) {

            File tempFile = File.createTempFile("tmp", null);
            tempFile.deleteOnExit();

            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                FileInputStream fis = new FileInputStream(tempFile);

                // 这里比原来的整个地多插入了8个bytes，后面要-8
                ByteBuffer byteArray = ByteBuffer.allocate(paddingBlockLength);
                byteArray.order(ByteOrder.LITTLE_ENDIAN);
                long blockSize = (paddingBlockLength - 2 * 4);
                byteArray.putLong(blockSize);// paddingBlockLength block_Size
                byteArray.putInt(0x71777778);// padding block的ID
                byteArray.put(ByteBuffer.allocate((int)(blockSize - 4)));
                byte[] paddingBlock = byteArray.array();

                // Find End of Central Directory (EOCD header) and read the offset of the Central Directory
                // end of file记录eocd的偏移位置，CentralDirectoryOffset在EOCD记录的偏移量加上16
                long eocdOffset = randomAccessFile.length() - EOCD_SIZE;
                randomAccessFile.seek(eocdOffset);
                byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
                boolean located_eocd = false;

                int readLength = randomAccessFile.read();
                while (readLength != -1) {
                    if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                        && randomAccessFile.read() == eocdSignature[2]
                        && randomAccessFile.read() == eocdSignature[3]) {
                        located_eocd = true;
                        break;
                    }
                    eocdOffset--;
                    randomAccessFile.seek(eocdOffset);
                    readLength = randomAccessFile.read();
                }

                if (!located_eocd) {
                    throw new ZipException("srcArchive is not a ZIP archive");
                }

                // 将EOCD中的central directory偏移值加上long paddingBlockLength
                // APK Signing Block Header ahead of it: The LeUInt64 value directly ahead of it should
                // be
                // paddingBlockLength larger for the updated block. APK Signing
                // Block Footer: The LeUInt64 value at its end should also be paddingBlockLength larger.
                long cdOffset = eocdOffset + COMMENT_LENGTH_OFFSET - 4;
                randomAccessFile.seek(cdOffset);
                byte[] cdOffsetBuffer = new byte[4];
                randomAccessFile.readFully(cdOffsetBuffer);
                LeUInt32 cdOffsetInteger = new LeUInt32(cdOffsetBuffer);
                long centralDirectoryOffset = cdOffsetInteger.getValue();

                // 读取signingBlock footer中的signingBlock size信息.
                byte[] signingblockFooter = new byte[8];
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                randomAccessFile.readFully(signingblockFooter);
                LeUInt32 signingBlockSizeBuffer = new LeUInt32(signingblockFooter);
                long signingBlockSize = signingBlockSizeBuffer.getValue();

                // 把新的signingBlockSize写回到signing block的header和footer
                long newSigningBlockSize = signingBlockSize + paddingBlockLength;// 后面block_size字段不增加8个bytes
                randomAccessFile.seek(centralDirectoryOffset - signingBlockSize - 8);
                randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                randomAccessFile.write(new LeUInt32(newSigningBlockSize).toBytes());

                // 写入padding block
                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);

                // 记录跳过skipped bytes后续的内容输出到临时文件（设置了自动删除）
                byte[] tempContent = new byte[paddingBlockLength];
                while ((readLength = randomAccessFile.read(tempContent)) != -1) {
                    fos.write(tempContent, 0, readLength);
                }

                randomAccessFile.seek(centralDirectoryOffset - 8 * 3);
                randomAccessFile.write(paddingBlock);

                while ((readLength = fis.read(tempContent)) != -1) {
                    randomAccessFile.write(tempContent, 0, readLength);
                }

                // 中央目录整体后移了paddingBlockLength，EOCD中的偏移也要加上paddingBlockLength
                randomAccessFile.seek(cdOffset + paddingBlockLength);
                randomAccessFile.write(new LeUInt32(centralDirectoryOffset + paddingBlockLength).toBytes());
            }
        }
        return true;
    }

    /**
     * 读取EOCD中的comment，没有comment时返回null
     * 
     * @throws IOException
     */

    private static byte[] readCommentBytes(RandomAccessFile randomAccessFile) throws IOException {

        // Find End of Central Directory (EOCD header) and read the offset of the Central Directory
        long eocdOffset = randomAccessFile.length() - EOCD_SIZE;
        randomAccessFile.seek(eocdOffset);

        byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
        int readLength = randomAccessFile.read();

        boolean located_eocd = false;

        while (readLength != -1) {

            if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                && randomAccessFile.read() == eocdSignature[2] && randomAccessFile.read() == eocdSignature[3]) {
                located_eocd = true;
                break;
            }

            eocdOffset--;
            randomAccessFile.seek(eocdOffset);

            readLength = randomAccessFile.read();
        }

        if (!located_eocd) {
            throw new ZipException("archive is not a ZIP archive");
        }

        // read comment's length (2 bytes)
        randomAccessFile.seek(eocdOffset + COMMENT_LENGTH_OFFSET);
        // The comment length is 2 little-endian bytes at EOCD + 20, e.g. {0x00, 0x10} means 4096.
        byte[] commentLengthBuffer = new byte[2];
        randomAccessFile.readFully(commentLengthBuffer);
        LeUInt16 commentLengthInt = new LeUInt16(commentLengthBuffer);
        int commentLength = commentLengthInt.getValue();

        // if there is no need to read comment
        if (commentLength == 0) {
            // An empty comment yields null, not an empty array; ZipPackInfo.readProperty turns
            // that null into a null property.
            return null;
        }
        byte[] commentArray = new byte[commentLength];
        // 指针已在comment长度字段之后，直接读取comment内容
        randomAccessFile.read(commentArray);
        return commentArray;

    }

    public static byte[] readCommentFromPath(String path) throws IOException {

        byte[] commentArray = null;
        System.nanoTime();
        RandomAccessFile randomAccessFile = null;
        try {
            // Opens read-only, and the file is closed in finally even when the scan or the read
            // throws.
            randomAccessFile = new RandomAccessFile(path, "r");
            commentArray = readCommentBytes(randomAccessFile);
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return commentArray;

    }

    // 定位EOCD并读取中央目录的偏移，再从EOCD起读取4096个bytes，成功则返回true
    @Deprecated
    private static boolean checkEocd(File apk) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(apk, "rw");

        // Find End of Central Directory (EOCD header) and read the offset of the Central Directory
        long eocdOffset = randomAccessFile.length() - EOCD_SIZE;

        randomAccessFile.seek(eocdOffset);
        byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
        boolean located_eocd = false;

        int readLength = randomAccessFile.read();
        while (readLength != -1) {
            if (readLength == eocdSignature[0] && randomAccessFile.read() == eocdSignature[1]
                && randomAccessFile.read() == eocdSignature[2] && randomAccessFile.read() == eocdSignature[3]) {
                located_eocd = true;
                break;
            }
            eocdOffset--;
            randomAccessFile.seek(eocdOffset);
            readLength = randomAccessFile.read();

        }

        if (!located_eocd) {
            throw new ZipException("srcArchive is not a ZIP archive");
        }

        // read the offset of the Central Directory
        long cdOffset = eocdOffset + COMMENT_LENGTH_OFFSET - 4;
        randomAccessFile.seek(cdOffset);
        byte[] cdOffsetBuffer = new byte[4];
        randomAccessFile.readFully(cdOffsetBuffer);
        new LeUInt32(cdOffsetBuffer).getValue();

        randomAccessFile.seek(eocdOffset);
        // readFully throws EOFException unless at least 4096 bytes run from the EOCD to the end of
        // file, which means a comment of 4074 bytes or more, so true comes back only in that case.
        randomAccessFile.readFully(new byte[4096]);
        return true;
    }

    /**
     * 把writeContent写入目标apk的comment字段. comment已预留4096字节时原位写入并补0，否则按writeContent的长度写入.
     * 
     * @param  srcRandomAccessFile
     *                          源apk
     * @param  dstRandomAccessFile
     *                          目标apk
     * @param  writeContent
     *                          要写入的channel info的内容
     * @return true
     * @throws IOException
     */
    private static boolean writeCommentTo(RandomAccessFile srcRandomAccessFile, RandomAccessFile dstRandomAccessFile,
        byte[] writeContent) throws IOException {

        // Positions are found in src and applied to dst, so dst must match src byte for byte up to
        // the comment length field.
        long eocdOffset = srcRandomAccessFile.length() - EOCD_SIZE;
        srcRandomAccessFile.seek(eocdOffset);

        byte[] eocdSignature = EOCD_SIGNATURE.toBytes();
        boolean located_eocd = false;

        int readLength = srcRandomAccessFile.read();
        while (readLength != -1) {
            if (readLength == eocdSignature[0] && srcRandomAccessFile.read() == eocdSignature[1]
                && srcRandomAccessFile.read() == eocdSignature[2]
                && srcRandomAccessFile.read() == eocdSignature[3]) {
                located_eocd = true;
                break;
            }
            eocdOffset--;
            srcRandomAccessFile.seek(eocdOffset);
            readLength = srcRandomAccessFile.read();
        }

        if (!located_eocd) {
            throw new ZipException("srcArchive is not a ZIP archive");
        }

        // read comment Length
        long commentLengthOffset = eocdOffset + COMMENT_LENGTH_OFFSET;
        srcRandomAccessFile.seek(commentLengthOffset);
        byte[] commentLengthBuffer = new byte[2];
        srcRandomAccessFile.readFully(commentLengthBuffer);
        LeUInt16 commentLengthInt = new LeUInt16(commentLengthBuffer);

        int commentLength = commentLengthInt.getValue();

        // update comment
        if (4096 != commentLength) {

            // Any comment length other than 4096 means the new length and content go right after
            // the length field, replacing the old comment. Only the low 16 bits of
            // writeContent.length are stored, so the content must stay within 65535 bytes.
            dstRandomAccessFile.seek(commentLengthOffset);
            dstRandomAccessFile.write(new LeUInt16(writeContent.length).toBytes());
            dstRandomAccessFile.write(writeContent);

            // Counts the bytes in src after the old comment. For a 1000-byte file with its EOCD at
            // 978 and no comment, 1000 - 998 - 2 - 0 = 0, so nothing is copied. A negative value
            // means the stated comment length runs past the end of the file.
            long restContentLength = srcRandomAccessFile.length() - commentLengthOffset - 2 - commentLength;
            if (restContentLength < 0) {
                throw new ZipException("srcArchive 's restLength is less than 0");
            } else if (restContentLength > 0) {
                // 复制原comment之后的剩余内容
                srcRandomAccessFile.seek(commentLengthOffset + 2 + commentLength);
                byte[] tempRestBuffer = new byte[4];
                // Copies those trailing bytes in 4-byte chunks directly after the new content.
                while ((readLength = srcRandomAccessFile.read(tempRestBuffer)) != -1) {
                    dstRandomAccessFile.write(tempRestBuffer, 0, readLength);
                }

            }
            // Cuts dst at the end of what was just written, so a shorter comment leaves no old
            // bytes behind; e.g. 300 bytes of content over a 500-byte old comment shortens the
            // file by 200.
            dstRandomAccessFile.setLength(dstRandomAccessFile.getFilePointer());
        } else {
            // A 4096-byte comment is reserved space, so the length stays 4096 and the content is
            // written from the start of the comment. For content of up to 4096 bytes the file size
            // does not change.
            dstRandomAccessFile.seek(commentLengthOffset);
            dstRandomAccessFile.write(new LeUInt16(4096).toBytes());
            dstRandomAccessFile.write(writeContent);

            // The rest of the 4096 bytes is zero-filled, e.g. 300 bytes of content get 3796 zeros;
            // these zeros remain part of the comment and are returned when it is read.
            int padLength = 4096 - writeContent.length;
            if (padLength > 0) {
                byte[] fillNulBuffer = ByteBuffer.allocate(padLength).array();
                dstRandomAccessFile.write(fillNulBuffer, 0, fillNulBuffer.length);
            }

        }
        return true;
    }

    public static boolean copyWithComment(String srcfileLocation, String desfileLocation, byte[] channelInfoByte)
        throws IOException {

        File srcFile = new File(srcfileLocation);
        File dstFile = new File(desfileLocation);

        // dst is deleted, recreated and filled from src before its comment is rewritten;
        // writeCommentTo then reads positions from src and writes them into dst.
        CommonUtils.FileUtils2.deleteFile(new File(desfileLocation));
        CommonUtils.FileUtils2.createFile(true, new File(desfileLocation));
        CommonUtils.FileUtils2.copyFile(srcFile, dstFile);

        System.nanoTime();
        RandomAccessFile srcFileRandomAccessFile = null;
        RandomAccessFile desFileRandomAccessFile = null;
        try {
            // src opens read-only and dst read-write, and both are closed in finally. The result
            // is true unless an exception is thrown.
            srcFileRandomAccessFile = new RandomAccessFile(srcFile, "r");
            desFileRandomAccessFile = new RandomAccessFile(dstFile, "rw");
            return writeCommentTo(srcFileRandomAccessFile, desFileRandomAccessFile, channelInfoByte);
        } finally {
            if (srcFileRandomAccessFile != null) {
                srcFileRandomAccessFile.close();
            }
            if (desFileRandomAccessFile != null) {
                desFileRandomAccessFile.close();
            }
        }
    }

    /**
     * Two-byte little-endian value. When built from an int it keeps the int as given, and only
     * toBytes drops the bits above 16.
     */
    public static final class LeUInt16 {

        private int value;

        public LeUInt16(int val) {
            this.value = val;
        }

        public LeUInt16(byte[] buf) {
            this(buf, 0);
        }

        public LeUInt16(byte[] buf, int offset) {
            // Low byte first; the masks undo the sign extension of Java's signed bytes, so {0x00,
            // 0x10} gives 4096.
            value = (buf[offset + 1] << 8) & 0xff00;
            value += buf[offset] & 0xff;
        }

        public byte[] toBytes() {
            byte[] buf = new byte[2];
            buf[0] = (byte)(value & 0xff);
            buf[1] = (byte)((value & 0xff00) >> 8);
            return buf;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LeUInt16)) {
                return false;
            }
            return value == ((LeUInt16)obj).getValue();
        }

        @Override
        public int hashCode() {
            return value;
        }
    }

    /**
     * Four-byte little-endian value, held in a long so that values up to 2^32 - 1 stay
     * non-negative.
     */
    public static final class LeUInt32 {

        private long value;

        public LeUInt32(long val) {
            this.value = val;
        }

        public LeUInt32(byte[] buf) {
            this(buf, 0);
        }

        public LeUInt32(byte[] buf, int offset) {
            // Masking with the long 0xff000000L keeps the top byte unsigned: bytes {0, 0, 0, 0x80}
            // give 2147483648 rather than a negative number.
            value = (buf[offset + 3] << 24) & 0xff000000L;
            value += (buf[offset + 2] << 16) & 0xff0000;
            value += (buf[offset + 1] << 8) & 0xff00;
            value += buf[offset] & 0xff;
        }

        /**
         * Writes the low 32 bits, least significant byte first, so 4096 gives {0x00, 0x10, 0x00,
         * 0x00}.
         */
        public byte[] toBytes() {
            byte[] buf = new byte[4];
            buf[0] = (byte)(value & 0xff);
            buf[1] = (byte)((value & 0xff00) >> 8);
            buf[2] = (byte)((value & 0xff0000) >> 16);
            buf[3] = (byte)((value & 0xff000000L) >> 24);
            return buf;
        }

        public long getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LeUInt32)) {
                return false;
            }
            return value == ((LeUInt32)obj).getValue();
        }

        @Override
        public int hashCode() {
            return (int)value;
        }
    }

}
