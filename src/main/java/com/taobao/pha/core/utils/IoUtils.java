/*
 * Loads Android assets and drains readers or streams into strings, closing what it reads.
 * readAssetAsString chains openAsset with readStreamAsString, so an asset that cannot be opened
 * yields null, while a read failure yields an empty string.
 */
package com.taobao.pha.core.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.pha.core.PhaCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

public class IoUtils {

    public static String readAssetAsString(String assetName) {
        InputStream inputStream = openAsset(assetName);
        if (inputStream == null) {
            return null;
        }
        return readStreamAsString(inputStream);
    }

    /**
     * Returns null when PhaCore has no context, when the name is null or empty, or when opening
     * throws; the exception is only printed, so callers must check for null.
     */
    public static InputStream openAsset(String assetName) {
        InputStream assetInputStream = null;
        Context context = PhaCore.getContext();
        if (context != null && !TextUtils.isEmpty(assetName)) {
            try {
                assetInputStream = context.getAssets().open(assetName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return assetInputStream;
    }

    /**
     * Read all text from a reader and close it.
     */
    public static String readAll(Reader reader) throws IOException {
        // Unlike readStreamAsString, an IOException propagates to the caller; the finally block
        // still closes the reader on both success and failure.
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            for (int count; (count = reader.read(buffer)) != -1; ) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    public static String readStreamAsString(@NonNull InputStream in) {
        BufferedReader reader = null;
        try {
            // available() is only an estimate used for the builder's initial capacity; longer
            // content still fits because the builder grows as needed.
            StringBuilder stringBuilder = new StringBuilder(in.available() + 10);
            // An InputStreamReader built without a charset decodes with the platform default
            // charset.
            reader = new BufferedReader(new InputStreamReader(in));
            char[] readBuffer = new char[4 * 1024];
            int readCount;
            while ((readCount = reader.read(readBuffer)) > 0) {
                stringBuilder.append(readBuffer, 0, readCount);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The raw stream is also closed on its own, so it is released even when the reader was
            // never created.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
