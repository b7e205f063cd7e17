package com.r2.diablo.oneprivacy.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.r2.diablo.oneprivacy.info.dto.ApplicationInfoList;
import com.r2.diablo.oneprivacy.info.dto.PackageInfoList;
import com.r2.diablo.oneprivacy.info.dto.ParcelableList;
import com.r2.diablo.oneprivacy.info.dto.ResolveInfoList;
import com.r2.diablo.oneprivacy.info.dto.RunningAppProcessInfoList;
import com.r2.diablo.oneprivacy.info.dto.UsageStatsList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Captures the value type T of a privacy API, as declared by an anonymous subclass
 * (new X<String>() {}). A subclass that does not fix T leaves getType() a TypeVariable.
 * <p>
 * Lists of system info objects are kept locally as their Parcelable list wrappers: getLocalType and
 * getLocal give that form, and LocalObject.getValue turns it back.
 */
public class ParseType<T> {

    private static final Map<Class<?>, Class<? extends ParcelableList<?>>> LOCAL_LIST_TYPES = new HashMap<>();

    static {
        LOCAL_LIST_TYPES.put(ApplicationInfo.class, ApplicationInfoList.class);
        LOCAL_LIST_TYPES.put(PackageInfo.class, PackageInfoList.class);
        LOCAL_LIST_TYPES.put(ResolveInfo.class, ResolveInfoList.class);
        LOCAL_LIST_TYPES.put(ActivityManager.RunningAppProcessInfo.class, RunningAppProcessInfoList.class);
        LOCAL_LIST_TYPES.put(UsageStats.class, UsageStatsList.class);
    }

    private Type type;

    /**
     * T as the subclass declares it: the first type argument met going up from the runtime class
     * to ParseType.
     */
    public Type getType() {
        if (type == null) {
            type = resolveType();
        }
        return type;
    }

    private Type resolveType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != ParseType.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }

    /**
     * The list wrapper class for a List of a known system info type, else the type itself.
     */
    public Type getLocalType() {
        Type newType = getNewType();
        return newType != null ? newType : getType();
    }

    /**
     * The form values of T are kept in locally, or null when they are kept as T. A proxy may name
     * its own list wrapper here.
     */
    public Type getNewType() {
        return localListType();
    }

    /**
     * True when values of T are kept locally in another form than T.
     */
    public boolean isValid() {
        return getNewType() != null;
    }

    /**
     * The value as it is kept locally: a list of a known info type wrapped in its list class,
     * anything else unchanged.
     */
    @SuppressWarnings("unchecked")
    public Object getLocal(Object value) {
        Type newType = getNewType();
        if (!(newType instanceof Class) || !ParcelableList.class.isAssignableFrom((Class<?>) newType)
                || !(value instanceof List)) {
            return value;
        }
        Class<?> listType = (Class<?>) newType;
        try {
            ParcelableList<Object> local = (ParcelableList<Object>) listType.newInstance();
            local.setValue((List<Object>) value);
            return local;
        } catch (Exception e) {
            L.w("ParseType#getLocal %s", e, listType);
            return value;
        }
    }

    private Class<? extends ParcelableList<?>> localListType() {
        Type t = getType();
        if (!(t instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType p = (ParameterizedType) t;
        if (!(p.getRawType() instanceof Class) || !List.class.isAssignableFrom((Class<?>) p.getRawType())) {
            return null;
        }
        Type element = p.getActualTypeArguments()[0];
        return element instanceof Class ? LOCAL_LIST_TYPES.get(element) : null;
    }
}
