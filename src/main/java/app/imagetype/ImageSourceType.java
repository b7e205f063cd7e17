/*
 * A source-only annotation holding three distinct int codes, one for each kind of image input; it
 * leaves nothing behind at runtime.
 */
package app.imagetype;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片源数据类型：字节数组/文件描述符/输入流
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImageSourceType {

    public static final int BYTE_ARRAY_TYPE = 1;
    public static final int FILE_DESCRIPTOR_TYPE = 2;
    public static final int INPUT_STREAM_TYPE = 3;
}
