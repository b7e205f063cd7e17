package com.r2.diablo.base.eventbus.ipc.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Puts an event value into a cross-process intent and reads it back. Strings, numbers, booleans,
 * bundles, parcelables and serializables travel; other values do not.
 */
public final class ProcessorManager {

    public static final String KEY = "leb_ipc_key";
    public static final String VALUE = "leb_ipc_value";
    public static final String VALUE_TYPE = "leb_ipc_value_type";

    private static final ProcessorManager MANAGER = new ProcessorManager();

    private ProcessorManager() {
    }

    public static ProcessorManager getManager() {
        return MANAGER;
    }

    /**
     * @return false when the value's type cannot travel, and then the intent is unchanged
     */
    public boolean writeTo(Intent intent, Object value) {
        if (intent == null || value == null) {
            return false;
        }
        String type;
        if (value instanceof String) {
            intent.putExtra(VALUE, (String) value);
            type = "string";
        } else if (value instanceof Integer) {
            intent.putExtra(VALUE, (Integer) value);
            type = "int";
        } else if (value instanceof Long) {
            intent.putExtra(VALUE, (Long) value);
            type = "long";
        } else if (value instanceof Boolean) {
            intent.putExtra(VALUE, (Boolean) value);
            type = "boolean";
        } else if (value instanceof Float) {
            intent.putExtra(VALUE, (Float) value);
            type = "float";
        } else if (value instanceof Double) {
            intent.putExtra(VALUE, (Double) value);
            type = "double";
        } else if (value instanceof Bundle) {
            intent.putExtra(VALUE, (Bundle) value);
            type = "bundle";
        } else if (value instanceof Parcelable) {
            intent.putExtra(VALUE, (Parcelable) value);
            type = "parcelable";
        } else if (value instanceof Serializable) {
            intent.putExtra(VALUE, (Serializable) value);
            type = "serializable";
        } else {
            return false;
        }
        intent.putExtra(VALUE_TYPE, type);
        return true;
    }

    /**
     * The value that writeTo put into the intent, or null.
     */
    public Object readFrom(Intent intent) {
        if (intent == null || intent.getStringExtra(VALUE_TYPE) == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        return extras == null ? null : extras.get(VALUE);
    }
}
