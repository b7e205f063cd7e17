/*
 * Packs an intent's routing fields into extras so it can travel through another component, and
 * unpacks them again. wrapIntent calls saveOriginalComponent to copy the action, package and
 * component into extras, then moves the data URI and the categories into extras and adds DEFAULT.
 * restoreIntent calls restoreOriginalComponent, which builds a copy whose action, package and
 * component come from those extras or are cleared. restoreIntent then puts the data and categories
 * back. The two are used as a pair, since the extra keys are private to this class.
 */
package com.calvitia.sdk.proxy;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvitia.sdk.logger.AppLogger;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

public final class OriginalIntentHelper {

    // Counters that steer the opaque branches below
    private static int sStateA = 0;
    private static int sStateB = 1;

    /**
     * Extra keys that the restore methods remove once they have read them back, so a fully
     * restored intent carries none of them.
     */
    private static final String KEY_COMPONENT_PACKAGE = "_calvitia_original_intent_component_package";
    private static final String KEY_COMPONENT_CLASS = "_calvitia_original_intent_component_class";
    private static final String KEY_PACKAGE = "_calvitia_original_intent_package";
    private static final String KEY_ACTION = "_calvitia_original_intent_action";
    private static final String KEY_CATEGORY = "_calvitia_original_intent_category";
    private static final String KEY_DATA = "_calvitia_original_intent_data";

    /**
     * Mutates the given intent in place and returns that same object. The action, package and
     * component are copied into extras, not cleared, so they stay set on the intent.
     */
    public static Intent saveOriginalComponent(Intent intent) {
        int i = sStateB + 121;
        sStateA = i % 128;
        int i2 = i % 2;
        if (intent != null) {
            int i3 = sStateB + 67;
            sStateA = i3 % 128;
            if (i3 % 2 != 0) {
                intent.getAction();
                intent.getPackage();
                intent.getComponent();
                throw null;
            }
            String action = intent.getAction();
            String pkg = intent.getPackage();
            ComponentName component = intent.getComponent();
            if (action != null) {
                intent.putExtra(KEY_ACTION, action);
            }
            if (pkg != null) {
                intent.putExtra(KEY_PACKAGE, pkg);
            }
            // The component is saved only when both the package name and the class name are
            // non-null.
            if (component != null) {
                String pkgName = component.getPackageName();
                String clsName = component.getClassName();
                if (pkgName != null) {
                    int i4 = sStateA + 59;
                    sStateB = i4 % 128;
                    int i6 = i4 % 2;
                    if (clsName != null) {
                        intent.putExtra(KEY_COMPONENT_PACKAGE, pkgName);
                        intent.putExtra(KEY_COMPONENT_CLASS, clsName);
                    }
                }
            }
            return intent;
        }
        int i5 = sStateB + 97;
        sStateA = i5 % 128;
        if (i5 % 2 == 0) {
            return null;
        }
        throw null;
    }

    /**
     * Undoes wrapIntent: the routing fields are restored first on a copy, then the data and
     * categories are restored on that copy.
     */
    public static Intent restoreIntent(Intent intent) {
        int i = sStateA + 37;
        sStateB = i % 128;
        int i2 = i % 2;
        Intent result = restoreOriginalComponent(intent);
        String data = result.getStringExtra(KEY_DATA);
        String cats = result.getStringExtra(KEY_CATEGORY);
        // DEFAULT is removed before the saved categories are replayed, so it survives only if the
        // original had it. For example, an original with {LAUNCHER} is wrapped as DEFAULT plus the
        // extra ["android.intent.category.LAUNCHER"] and restored as {LAUNCHER}.
        result.removeCategory("android.intent.category.DEFAULT");
        // A missing or empty data string leaves the data field as it was copied.
        if (!TextUtils.isEmpty(data)) {
            result.setData(Uri.parse(data));
            result.removeExtra(KEY_DATA);
        }
        // A malformed category array is logged. Categories added before the failure stay, and the
        // KEY_CATEGORY extra is kept.
        try {
            if (!TextUtils.isEmpty(cats)) {
                JSONArray ja = new JSONArray(cats);
                int i3 = 0;
                while (true) {
                    // Equivalent to i3 < ja.length().
                    if ((i3 < ja.length() ? '$' : 'B') != '$') {
                        break;
                    }
                    String cat = ja.getString(i3);
                    if (!TextUtils.isEmpty(cat)) {
                        result.addCategory(cat);
                    }
                    i3++;
                    int i4 = sStateA + 77;
                    sStateB = i4 % 128;
                    int i5 = i4 % 2;
                }
                result.removeExtra(KEY_CATEGORY);
            }
        } catch (Exception ex) {
            AppLogger.e(ex);
        }
        int i6 = sStateA + 71;
        sStateB = i6 % 128;
        if (i6 % 2 != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Returns a copy made with new Intent(intent), so the input keeps its extras. A field whose
     * extra is missing is set to null rather than left as it was, and a component package without
     * a class name clears the component.
     */
    public static Intent restoreOriginalComponent(Intent intent) {
        if (intent != null) {
            Intent restored = new Intent(intent);
            if (intent.hasExtra(KEY_ACTION)) {
                restored.setAction(intent.getStringExtra(KEY_ACTION));
                restored.removeExtra(KEY_ACTION);
            } else {
                restored.setAction(null);
                int i2 = sStateB + 45;
                sStateA = i2 % 128;
                int i3 = i2 % 2;
            }
            // True exactly when the package extra is absent.
            if ((intent.hasExtra(KEY_PACKAGE) ? '[' : '\r') != '[') {
                restored.setPackage(null);
            } else {
                restored.setPackage(intent.getStringExtra(KEY_PACKAGE));
                restored.removeExtra(KEY_PACKAGE);
            }
            if (intent.hasExtra(KEY_COMPONENT_PACKAGE)) {
                int i4 = sStateB + 79;
                sStateA = i4 % 128;
                if (i4 % 2 == 0) {
                    if (!intent.hasExtra(KEY_COMPONENT_CLASS)) {
                        restored.setComponent(null);
                        return restored;
                    }
                } else {
                    boolean hasClass = intent.hasExtra(KEY_COMPONENT_CLASS);
                    int i5 = 82 / 0;
                    if (!hasClass) {
                        restored.setComponent(null);
                        return restored;
                    }
                }
                String pkg = intent.getStringExtra(KEY_COMPONENT_PACKAGE);
                String cls = intent.getStringExtra(KEY_COMPONENT_CLASS);
                restored.setComponent(new ComponentName(pkg, cls));
                restored.removeExtra(KEY_COMPONENT_PACKAGE);
                restored.removeExtra(KEY_COMPONENT_CLASS);
                int i6 = sStateB + 125;
                sStateA = i6 % 128;
                int i7 = i6 % 2;
            } else {
                restored.setComponent(null);
            }
            return restored;
        }
        return null;
    }

    public static Intent wrapIntent(Intent intent) {
        int i = sStateA + 43;
        sStateB = i % 128;
        int i2 = i % 2;
        Intent result = saveOriginalComponent(intent);
        if (result != null) {
            Uri u = result.getData();
            // Only a non-empty URI string is moved into KEY_DATA, and the data field is cleared
            // only in that case.
            if ((u != null ? '\n' : 'E') == '\n') {
                String s = u.toString();
                if ((!s.isEmpty() ? ']' : 'B') == ']') {
                    result.putExtra(KEY_DATA, s);
                    result.setData(null);
                }
            }
            try {
                // Each category is appended to the JSON array and removed through the iterator
                // from the set that getCategories returned. A null set writes no KEY_CATEGORY
                // extra.
                Set<String> cats = result.getCategories();
                if (cats != null) {
                    JSONArray ja = new JSONArray();
                    Iterator<String> it = cats.iterator();
                    while (it.hasNext()) {
                        int i3 = sStateA + 17;
                        sStateB = i3 % 128;
                        int i4 = i3 % 2;
                        String cat = it.next();
                        ja.put(cat);
                        it.remove();
                    }
                    result.putExtra(KEY_CATEGORY, ja.toString());
                }
            } catch (Exception ex) {
                AppLogger.e(ex);
            }
            // DEFAULT is added after the original categories have been moved out. For example, an
            // intent with {BROWSABLE} ends with DEFAULT plus the extra
            // ["android.intent.category.BROWSABLE"].
            result.addCategory("android.intent.category.DEFAULT");
            return result;
        }
        int i5 = sStateB + 83;
        sStateA = i5 % 128;
        if (i5 % 2 == 0) {
            return result;
        }
        throw null;
    }
}
