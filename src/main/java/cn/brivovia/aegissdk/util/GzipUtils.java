/*
 * Gzip-compresses a string's UTF-8 bytes in memory and returns the compressed result.
 */
package cn.brivovia.aegissdk.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	// 数据压缩
	public static byte[] compress(String str) throws IOException {
		byte[] bytes = str.getBytes("UTF-8");
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
		GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(baos));
		try{
			gos.write(bytes);
		}finally {
			// Closing writes the gzip trailer and flushes the buffer, so toByteArray below sees
			// complete output.
			gos.close();
		}
		return baos.toByteArray();
	}
}
