/*
 * Forwards content-provider calls arriving at a proxy URI to a provider resolved inside a virtual
 * user. Each operation first decodes the incoming URI into a user id, the resolved ProviderInfo
 * and the real target URI. It then wraps the interface returned by the virtual activity manager in
 * a ContentProviderClient and replays the call against the decoded URI. Decoding happens only in
 * the server process, and a new client is built per call with nothing cached. Any decode, lookup
 * or remote failure is logged, and the operation returns a neutral fallback such as null, 0,
 * false, the input URI or the superclass result.
 */
package com.calvitia.sdk.server.proxy;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderClientICS;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderClientJB;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ContentProviderProxy extends ContentProvider {

    // Expected path: /{userId}/{authority}/{URL-safe Base64 of the target uri}
    public TargetProviderInfo parseDescription(Uri uri) {
        // Outside the server process nothing is decoded, so every forwarded operation takes its
        // fallback path.
        if (HostContext.isServerProcess()) {
            List<String> segments = uri.getPathSegments();
            // Fewer than three segments cannot hold a user id, an authority and the encoded
            // payload, so null is returned.
            if (segments != null && segments.size() >= 3) {
                // -1 doubles as the failure marker: a non-numeric first segment leaves it
                // unchanged, and a literal "-1" segment is rejected the same way.
                int userId = -1;
                try {
                    userId = Integer.parseInt(segments.get(0));
                } catch (NumberFormatException e) {
                    AppLogger.w(e);
                }
                if (userId == -1) {
                    return null;
                }
                String authority = segments.get(1);
                ProviderInfo info = VirtualPackageManagerService.getDefault().resolveContentProvider(authority, 0, userId);
                // An unknown authority or a disabled provider in that user ends the lookup with
                // null.
                if (info == null || !info.enabled) {
                    return null;
                }
                String uriStr = uri.toString();
                // The payload is cut from the raw URI string, not from the decoded path segments,
                // so the Base64 text stays as encoded and everything after the prefix is kept. For
                // a path /0/data.example/abc the prefix is /0/data.example/ and originUriStr
                // becomes abc.
                String prefix = "/" + segments.get(0) + "/" + authority + "/";
                String originUriStr = uriStr.substring(uriStr.indexOf(prefix) + prefix.length());
                // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'; the bytes are
                // read as UTF-8 and parsed as the target URI.
                String targetUriStr = new String(Base64.decode(originUriStr, Base64.URL_SAFE), StandardCharsets.UTF_8);
                Uri targetUri = Uri.parse(targetUriStr);
                return new TargetProviderInfo(userId, info, targetUri);
            }
        }
        return null;
    }

    /**
     * Builds the client from the binder interface through reflected constructors. It returns null
     * when no interface is obtained or when construction throws.
     */
    private ContentProviderClient acquireClient(TargetProviderInfo description) {
        try {
            IInterface provider = VirtualActivityManagerService.getDefault().acquireProviderClientForInterface(description.info);
            if (provider != null) {
                ContentProviderClient client;
                // Above API 15 the constructor takes a third boolean argument, passed as TRUE;
                // older releases use the two-argument form.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    client = Ref_ContentProviderClientJB.ctor.newInstance(getContext().getContentResolver(), provider, Boolean.TRUE);
                } else {
                    client = Ref_ContentProviderClientICS.ctor.newInstance(getContext().getContentResolver(), provider);
                }
                return client;
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return null;
    }



    @Override
    public boolean onCreate() {
        // No setup is needed because each call resolves its target on demand.
        return true;
    }

    @Override
    public Uri canonicalize(Uri url) {
        // Every operation below follows this pattern: decode, acquire a client, forward with the
        // decoded URI in place of the proxy URI, and fall back on failure.
        TargetProviderInfo description = parseDescription(url);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    return client.canonicalize(description.uri);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // Zero rows is reported when decoding, client creation or the remote call
                    // fails.
                    return client.delete(description.uri, selection, selectionArgs);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    return client.getType(description.uri);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // The returned URI comes from the target provider as is; it is not re-encoded
                    // into proxy form.
                    return client.insert(description.uri, values);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // Failures here return null rather than throwing FileNotFoundException.
                    return client.openFile(description.uri, mode);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // The cursor comes straight from the target provider; projection, selection
                    // and sort order pass through unchanged.
                    return client.query(description.uri, projection, selection, selectionArgs, sortOrder);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }


    @Override
    public Uri uncanonicalize(Uri url) {
        TargetProviderInfo description = parseDescription(url);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    return client.uncanonicalize(description.uri);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        // Unlike canonicalize, failure here returns the input URL unchanged instead of null.
        return url;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    return client.update(description.uri, values, selection, selectionArgs);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return 0;
    }


    @Override
    public String[] getStreamTypes(Uri url, String mimeTypeFilter) {
        TargetProviderInfo description = parseDescription(url);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    return client.getStreamTypes(description.uri, mimeTypeFilter);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        TargetProviderInfo description = parseDescription(uri);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // Below API 29 the client method is openTypedAssetFileDescriptor; from 29 on,
                    // openTypedAssetFile is called with the same arguments.
                    if(Build.VERSION.SDK_INT < 29) {
                        return client.openTypedAssetFileDescriptor(description.uri, mimeTypeFilter, opts, signal);
                    } else {
                        return client.openTypedAssetFile(description.uri, mimeTypeFilter, opts, signal);
                    }
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        // On failure this defers to ContentProvider's default implementation, which is given the
        // proxy URI, not the decoded one.
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    public boolean refresh(Uri url, Bundle args, CancellationSignal cancellationSignal) {
        TargetProviderInfo description = parseDescription(url);
        if (description != null) {
            ContentProviderClient client = acquireClient(description);
            if (client != null) {
                try {
                    // A failed decode, a missing client or a remote error all report false.
                    return client.refresh(description.uri, args, cancellationSignal);
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            }
        }
        return false;
    }

    /**
     * Holds what parseDescription decoded: the virtual user id, the provider resolved for the
     * authority in that user, and the URI to forward to. As a non-static inner class, each
     * instance keeps a reference to the enclosing proxy.
     */
    public class TargetProviderInfo {
        public int userId;
        public ProviderInfo info;
        public Uri uri;

        public TargetProviderInfo(int userId, ProviderInfo info, Uri uri) {
            this.userId = userId;
            this.info = info;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "TargetProviderInfo{" +
                    "userId=" + userId +
                    ", info=" + info +
                    ", uri=" + uri +
                    '}';
        }
    }

}
