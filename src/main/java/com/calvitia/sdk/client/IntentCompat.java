/*
 * Converts intents passing between the virtual space and the host. wrapIntent builds a fill-in
 * intent whose action encodes the target component or a private action, and writes a UserIntent
 * built from the user id, original intent and package into it. packLaunchData nests extras and
 * launch data under dedicated keys, and restoreIntent merges the nested bundles back into the
 * intent's extras on the receiving side. redirectUris rewrites data, clip, output and stream uris
 * through redirectUri, which remaps file paths natively and points content uris of virtual
 * providers at a proxy uri. isSameIntent, getTaskAffinityKey and buildProxyKey are comparison and
 * key helpers.
 */
package com.calvitia.sdk.client;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.calvitia.sdk.compat.ObjectsCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.IntentTranslator;
import com.calvitia.sdk.context.UserIntent;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.reflect.android.content.Ref_Intent;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.utils.ContentProviderProxyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Rewrites intents passing between the virtual space and the host, and packs or unpacks launch
 * data under "_calvitia_" extra keys.
 */
public class IntentCompat {
    /**
     * Intents whose non-null action is already private are returned unchanged. Otherwise a new
     * intent keeps only data, type and categories. An explicit intent gets its component's proxy
     * key as the action and loses data and type. An implicit one gets the private form of its
     * action. When no package is set, the component's package is used.
     */
    public static Intent wrapIntent(Intent intent, int userId) {
        if (intent.getAction() == null || !IntentTranslator.isPrivateAction(intent.getAction())) {
            Intent fillIn = new Intent();
            fillIn.setDataAndType(intent.getData(), intent.getType());
            Set<String> categories = intent.getCategories();
            if (!(categories == null || categories.size() == 0)) {
                for (String category : categories) {
                    fillIn.addCategory(category);
                }
            }
            ComponentName component = intent.getComponent();
            String packageName = intent.getPackage();
            if (component != null) {
                fillIn.setAction(buildProxyKey(component));
                if (packageName == null) {
                    packageName = component.getPackageName();
                }
                fillIn.setData(null);
            } else {
                fillIn.setAction(IntentTranslator.getPrivateAction(intent.getAction()));
            }
            new UserIntent(userId, intent, packageName).writeTo(fillIn);
            return fillIn;
        }
        return intent;
    }

    /**
     * Compares action, data, type, effective package (the explicit package, else the component's
     * package), component and categories, returning false at the first mismatch. When either
     * intent is null, nothing is compared and the result is true.
     */
    public static boolean isSameIntent(Intent intent, Intent other) {
        if (!(intent == null || other == null)) {
            if (!ObjectsCompat.equals(intent.getAction(), other.getAction())) {
                return false;
            }
            if (!ObjectsCompat.equals(intent.getData(), other.getData())) {
                return false;
            }
            if (!ObjectsCompat.equals(intent.getType(), other.getType())) {
                return false;
            }
            String packageName = intent.getPackage();
            if (packageName == null && intent.getComponent() != null) {
                packageName = intent.getComponent().getPackageName();
            }
            String otherPackageName = other.getPackage();
            if (otherPackageName == null && other.getComponent() != null) {
                otherPackageName = other.getComponent().getPackageName();
            }
            if (!ObjectsCompat.equals(packageName, otherPackageName)) {
                return false;
            }
            if (!ObjectsCompat.equals(intent.getComponent(), other.getComponent())) {
                return false;
            }
            if (!ObjectsCompat.equals(intent.getCategories(), other.getCategories())) {
                return false;
            }
        }
        return true;
    }

    /**
     * launchMode 3 is singleInstance, so such activities get a key unique to their component, e.g.
     * "-OnlyOneInst-com.a/com.a.Main". Other activities use their own taskAffinity, then the
     * application's, and finally the package name when neither is set.
     */
    public static String getTaskAffinityKey(ActivityInfo activityInfo) {
        if (activityInfo.launchMode == 3) {
            return "-OnlyOneInst-" + activityInfo.packageName + "/" + activityInfo.name;
        }
        String taskAffinity = activityInfo.taskAffinity;
        if (taskAffinity == null) {
            if (activityInfo.applicationInfo.taskAffinity == null) {
                return activityInfo.packageName;
            }
            taskAffinity = activityInfo.applicationInfo.taskAffinity;
        }
        return taskAffinity != null ? taskAffinity : "";
    }

    /**
     * The key is "_calvitia_<host package for packageName>_<packageName>_<className>". For example, host "h", "com.a" and
     * "com.a.Main" give "_calvitia_h_com.a_com.a.Main".
     */
    public static String buildProxyKey(String packageName, String className) {
        Object[] arr = new String[3];
        arr[0] = VirtualPackageManagerService.getDefault().getHostPackageName(packageName);
        arr[1] = packageName;
        arr[2] = className;
        // The resulting key is "_vlite_" followed by host package, package and class, joined by
        // underscores.
        return String.format("_vlite_%s_%s_%s", arr);
    }

    public static String buildProxyKey(ComponentName componentName) {
        return buildProxyKey(componentName.getPackageName(), componentName.getClassName());
    }

    /**
     * Original extras are nested under "_calvitia_fill_in_" so restoreIntent can unpack them. The
     * caller token and request code are stored only together, when resultTo is non-null.
     */
    public static void packLaunchData(Intent intent, IBinder resultTo, int requestCode, Bundle options) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            intent.getExtras().clear();
            intent.putExtra("_calvitia_fill_in_", extras);
        }
        if (options != null) {
            intent.putExtra("_calvitia_options_", options);
        }
        if (resultTo != null) {
            // Intent's putExtra overload for an IBinder is not public API, so it is invoked
            // through Ref_Intent.
            Ref_Intent.putExtra.invoke(intent, "_calvitia_caller_act_", resultTo);
            intent.putExtra("_calvitia_request_code_", requestCode);
        }
    }

    /**
     * Rewrites the intent in place and returns it: the data uri (keeping its type), clip data
     * uris, and the output and EXTRA_STREAM extras, each through redirectUri.
     */
    public static Intent redirectUris(int userId, Intent intent, ComponentName componentName) {
        Uri data = intent.getData();
        if (data != null) {
            intent.setDataAndType(redirectUri(userId, data, componentName), intent.getType());
        }
        // Intent clip data exists from API 16.
        if ((Build.VERSION.SDK_INT >= 16) && intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            if (clipData.getItemCount() >= 0) {
                ClipData.Item itemAt = clipData.getItemAt(0);
                Uri firstUri = itemAt.getUri();
                // redirectUri returns the same instance when it changes nothing, so the
                // reference checks below detect a rewrite.
                Uri redirected = firstUri != null ? redirectUri(userId, firstUri, componentName) : null;
                boolean changed = redirected != firstUri;
                // Later items are scanned only until one of them is redirected; the loop ends once
                // changed is true.
                for (int i3 = 1; !changed && i3 < clipData.getItemCount(); i3++) {
                    Uri later = clipData.getItemAt(i3).getUri();
                    changed = later != null && redirectUri(userId, later, componentName) != later;
                }
                // the clip is rebuilt only when some item's uri was redirected
                if (changed) {
                    // The first item reuses the uri already redirected above; every item keeps its
                    // text, html text and intent.
                    ClipData newClipData = new ClipData(clipData.getDescription(),
                            new ClipData.Item(itemAt.getText(), itemAt.getHtmlText(), itemAt.getIntent(), redirected));
                    for (int i3 = 1; i3 < clipData.getItemCount(); i3++) {
                        ClipData.Item item = clipData.getItemAt(i3);
                        Uri uri = item.getUri();
                        if (uri != null) {
                            uri = redirectUri(userId, uri, componentName);
                        }
                        newClipData.addItem(new ClipData.Item(item.getText(), item.getHtmlText(), item.getIntent(), uri));
                    }
                    intent.setClipData(newClipData);
                }
            }
        }
        // output may hold one Uri or a list. A list is redirected element by element, stopping at
        // the first non-Uri element, and is written back only if at least one Uri was collected.
        if (intent.hasExtra("output")) {
            Object output = intent.getExtras().get("output");
            if (output instanceof Uri) {
                intent.putExtra("output", redirectUri(userId, (Uri) output, componentName));
            } else if (output instanceof ArrayList) {
                ArrayList redirectedOutput = new ArrayList();
                Iterator it = ((ArrayList) output).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (next instanceof Uri) {
                        Uri outputUri = (Uri) next;
                        redirectedOutput.add(redirectUri(userId, outputUri, componentName));
                    } else {
                        break;
                    }
                }
                if (!redirectedOutput.isEmpty()) {
                    intent.putParcelableArrayListExtra("output", redirectedOutput);
                }
            }
        }
        // EXTRA_STREAM gets the same one-or-list handling as output.
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            Object stream = intent.getExtras().get(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                intent.putExtra(Intent.EXTRA_STREAM, redirectUri(userId, (Uri) stream, componentName));
            } else if (stream instanceof ArrayList) {
                ArrayList redirectedStream = new ArrayList();
                Iterator streamIterator = ((ArrayList) stream).iterator();
                while (true) {
                    if (!streamIterator.hasNext()) {
                        break;
                    }
                    Object streamItem = streamIterator.next();
                    if (streamItem instanceof Uri) {
                        redirectedStream.add(redirectUri(userId, (Uri) streamItem, componentName));
                    } else {
                        break;
                    }
                }
                if (!redirectedStream.isEmpty()) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, redirectedStream);
                }
            }
        }
        return intent;
    }

    /**
     * File uris are remapped through the native path mapping. Content uris for media, telephony,
     * media documents, contacts and the host proxy authority stay as they are. Other content uris
     * are proxied only when a virtual provider of user userId resolves the authority.
     */
    public static Uri redirectUri(int userId, Uri uri, ComponentName componentName) {
        if (TextUtils.equals(uri.getScheme(), "file")) {
            return Uri.fromFile(new File(Native.Application(uri.getPath())));
        }
        if (!(TextUtils.equals(uri.getScheme(), "content"))) {
            return uri;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            return uri;
        }
        if (!authority.equals("media") && !authority.equals("telephony") && !authority.equals("com.android.providers.media.documents") && !authority.equals(HostContext.getPackageName() + ".cp_proxy")) {
            if ("com.android.contacts".equals(authority)) {
                return uri;
            }
            // only providers of the virtual space are proxied; host providers keep the original uri
            ProviderInfo resolveContentProvider = VirtualPackageManagerService.getDefault().resolveContentProvider(authority, 0, userId);
            // An authority known to the host but not to the virtual space stays unchanged, as does
            // one that neither side resolves.
            if (resolveContentProvider == null) {
                resolveContentProvider = HostPackageManager.get().resolveContentProvider(authority, 0);
                if (resolveContentProvider != null) {
                    return uri;
                }
            }
            if (resolveContentProvider == null) {
                return uri;
            }
            return ContentProviderProxyUtils.buildContentProxyUri(userId, authority, uri);
        }
        return uri;
    }

    /**
     * The class loader is set first so that nested bundles holding app classes can be
     * unmarshalled. When both _calvitia_fill_in_ and _calvitia_base_ exist, base entries overwrite
     * fill-in entries with the same key. The merged bundle then replaces all extras, dropping the
     * outer keys. Any failure is printed, and the extras are left unchanged.
     */
    public static void restoreIntent(Intent intent, ClassLoader classLoader) {
        Bundle merged;
        intent.setExtrasClassLoader(classLoader);
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bundle fillIn = extras.getBundle("_calvitia_fill_in_");
                Bundle base = extras.getBundle("_calvitia_base_");
                if (!(fillIn == null && base == null)) {
                    if (fillIn != null) {
                        fillIn.setClassLoader(classLoader);
                    }
                    if (base != null) {
                        base.setClassLoader(classLoader);
                    }
                    if (fillIn == null || base == null) {
                        merged = fillIn != null ? fillIn : base;
                    } else {
                        fillIn.putAll(base);
                        merged = fillIn;
                    }
                    intent.replaceExtras(merged);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
