package com.selberix.channel.sdk.deps;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The channel properties written into a package's zip comment. Unlike Properties.store, the output
 * has no date line and its keys are sorted, so the same channel info always gives the same bytes.
 */
public class ZipPackInfoProperties extends Properties {

    @Override
    public void store(OutputStream out, String comments) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (comments != null) {
            sb.append('#').append(comments).append('\n');
        }
        TreeSet<String> keys = new TreeSet<>(stringPropertyNames());
        for (String key : keys) {
            sb.append(escape(key)).append('=').append(escape(getProperty(key))).append('\n');
        }
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * The escaping Properties.load reads back: backslash, separators, line breaks and non-Latin-1
     * characters as \\uXXXX.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '=': sb.append("\\="); break;
                case ':': sb.append("\\:"); break;
                case '#': sb.append("\\#"); break;
                case '!': sb.append("\\!"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case ' ': sb.append(i == 0 ? "\\ " : " "); break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
