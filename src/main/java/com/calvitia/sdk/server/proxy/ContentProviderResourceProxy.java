/*
 * Serves files for URIs that wrap another package's resource. openAssetFile decodes the wrapped
 * URI, resolves a resource id in that package's Resources obtained from the virtual package
 * manager, and returns a descriptor. Resources that can be opened in place are returned directly.
 * Otherwise the data is streamed through a pipe: drawables are rendered to PNG by writeIcon, and
 * other resources are copied by StreamWriter. openFile and openTypedAssetFile both go through
 * openAssetFile.
 */
package com.calvitia.sdk.server.proxy;

import android.content.ContentProvider;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

public class ContentProviderResourceProxy extends ContentProviderProxy {
    
    /**
     * openPipeHelper hands this writer the Resources and id pair, and it renders that drawable as
     * PNG into the write end of the pipe.
     */
    private final ContentProvider.PipeDataWriter<Pair<Resources, Integer>> iconWriter = (output, uri, mimeType, opts, args) -> {
        writeIcon(output, uri, mimeType, opts, args);
    };
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The last path segment carries a Base64-encoded resource uri: <package>/<id> or <package>/.../raw/<name>
            String encodeUri = uri.getLastPathSegment();
            if (TextUtils.isEmpty(encodeUri)) {
                return null;
            }
            // Flag 0 is Base64.DEFAULT, and the decoded bytes become a string in the platform
            // default charset.
            String realUri = new String(Base64.decode(encodeUri, 0));
            Uri rawUri = Uri.parse(realUri);
            String packageName = rawUri.getHost();
            List<String> segments = rawUri.getPathSegments();
            String lastName = rawUri.getLastPathSegment();
            Resources resources = VirtualPackageManagerService.getDefault()
                    .getPackageResources(packageName);
            int resId = 0;
            // A single path segment is read as a numeric id, so "pkg/123" gives id 123. A longer
            // path containing a "raw" segment is looked up by name as a raw resource. Any other
            // path leaves resId at 0.
            if (segments.size() != 1) {
                if (segments.contains("raw")) {
                    resId = resources.getIdentifier(lastName, "raw", packageName);
                } else {
                    AppLogger.e("uri not support " + rawUri);
                }
            } else {
                // A non-numeric segment throws NumberFormatException, which the outer catch logs
                // before returning null.
                resId = Integer.parseInt(lastName);
            }
            // getIdentifier returns 0 when no resource matches, so an unresolved name ends here
            // with null.
            if (resId == 0) {
                return null;
            }
            try {
                // This only succeeds for resources stored uncompressed in the package. Other
                // resources throw NotFoundException, which leads to the pipe fallback below.
                return resources.openRawResourceFd(resId);
            } catch (Resources.NotFoundException e) {
                String resType = resources.getResourceTypeName(resId);
                if ("drawable".equals(resType)) {
                    // The length is unknown because the PNG is produced on the fly while the
                    // reader consumes the other end of the pipe.
                    return new AssetFileDescriptor(
                            openPipeHelper(uri, null, null,
                                    new Pair<>(resources, resId),
                                    iconWriter),
                            0,
                            AssetFileDescriptor.UNKNOWN_LENGTH);
                } else {
                    // StreamWriter closes this stream when the copy ends.
                    final InputStream is = resources.openRawResource(resId);
                    return new AssetFileDescriptor(
                            openPipeHelper(uri, null, null,
                                    is,
                                    new StreamWriter()),
                            0,
                            AssetFileDescriptor.UNKNOWN_LENGTH);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URI or unknown package, is logged and reported as
            // null rather than as FileNotFoundException.
            AppLogger.e(e);
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the descriptor is passed on, so the asset's start offset and length are dropped.
        AssetFileDescriptor assetFile = openAssetFile(uri, mode);
        if (assetFile != null) {
            return assetFile.getParcelFileDescriptor();
        }
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        // The mime filter, options and cancellation signal are ignored. The mode is passed as
        // empty, and openAssetFile never reads it.
        return openAssetFile(uri, "");
    }


    /**
     * Reads in 8 KiB chunks until read returns -1 and returns the total byte count. Neither stream
     * is closed here.
     */
    public static long copyStream(
            InputStream input, OutputStream output) throws IOException {
        long count = 0;

        Objects.requireNonNull(output, "out");
        final int READ_BUFFER_SIZE = 8192;

        int n;
        byte[] buf;

        buf = new byte[READ_BUFFER_SIZE];
        while (true) {
            n = input.read(buf, 0, READ_BUFFER_SIZE);
            if (n < 0) break;
            output.write(buf, 0, n);
            count += n;
        }
        return count;
    }

    static private Bitmap getIconBitmap(Drawable icon) {
        // Drawables with no intrinsic size, such as plain colors, cannot give a bitmap size. They
        // fail here, and writeIcon logs the failure.
        if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
            throw new IllegalStateException("The icon is zero-sized");
        }

        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable draws into its default empty bounds.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

    private static void writeIcon(ParcelFileDescriptor output, Uri uri,
                                  String mimeType, Bundle opts, Pair<Resources, Integer> pair) {
        // Closing this stream closes the write end of the pipe, so the reader sees end of file
        // even when rendering fails.
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(output)) {
            final Bitmap bitmap = getIconBitmap(pair.first.getDrawable(pair.second));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Throwable t) {
            AppLogger.w("Error retrieving icon for uri: " + uri, t);
        }
    }
    /**
     * Copies an InputStream into the write end of a pipe. Its private constructor lets only this
     * class create instances.
     */
    static public class StreamWriter implements ContentProvider.PipeDataWriter<InputStream> {

        private StreamWriter() {}

        @Override
        public void writeDataToPipe(ParcelFileDescriptor output, Uri uri,
                                    String mimeType, Bundle opts, InputStream args) {
            writeStream(output, uri, mimeType, opts, args);
        }

        public void writeStream(ParcelFileDescriptor output,
                                Uri uri, String mimeType, Bundle opts,
                                InputStream stream) {
            // Both the source stream and the pipe end are closed when the block exits, whether the
            // copy succeeds or throws.
            try (InputStream in = stream;
                 ParcelFileDescriptor.AutoCloseOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(output)) {
                copyStream(stream, out);
                stream.close();
            } catch (Exception e) {
                AppLogger.w("fail to write to pipe", e);
            }
        }
    }
}
