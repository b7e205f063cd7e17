// Stand-in for Stetho's RequestBodyHelper: collects a request body written through the sink it
// hands out (gzip bodies are unpacked for display) and reports its size to the reporter.
package com.facebook.stetho.inspector.network;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.io.ByteArrayInputStream;

public class RequestBodyHelper {
    private final NetworkEventReporter reporter;
    private final String requestId;
    private ByteArrayOutputStream deflatedOutput;
    private boolean gzip;

    public RequestBodyHelper(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    public OutputStream createBodySink(String contentEncoding) throws IOException {
        gzip = "gzip".equals(contentEncoding);
        deflatedOutput = new ByteArrayOutputStream();
        return new FilterOutputStream(deflatedOutput);
    }

    public byte[] getDisplayBody() throws IOException {
        if (deflatedOutput == null) {
            throw new IllegalStateException("No body found; has createBodySink been called?");
        }
        byte[] raw = deflatedOutput.toByteArray();
        if (!gzip) {
            return raw;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public boolean hasBody() {
        return deflatedOutput != null;
    }

    public void reportDataSent() {
        if (deflatedOutput != null) {
            int encoded = deflatedOutput.size();
            int decoded = encoded;
            try {
                decoded = getDisplayBody().length;
            } catch (IOException e) {
                // the encoded size stands in
            }
            reporter.dataSent(requestId, decoded, encoded);
        }
    }
}
