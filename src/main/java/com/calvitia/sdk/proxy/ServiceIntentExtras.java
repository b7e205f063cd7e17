package com.calvitia.sdk.proxy;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

/**
 * What a stub service intent carries for the stub: the real component, its service info, the
 * app's intent and user, and for binds and actions the bind number and the connection or token.
 * Binders travel in a bundle, as an Intent cannot hold them directly.
 */
public final class ServiceIntentExtras {
    public static final String KEY_COMPONENT = "_calvitia_service_component_";
    public static final String KEY_SERVICE_INFO = "_calvitia_service_info_";
    public static final String KEY_INTENT = "_calvitia_intent_";
    public static final String KEY_USER_ID = "_calvitia_user_id_";
    public static final String KEY_SN = "_calvitia_service_sn_";
    public static final String KEY_BINDERS = "_calvitia_service_binders_";
    public static final String BINDER_CONNECTION = "connection";
    public static final String BINDER_TOKEN = "token";

    private ServiceIntentExtras() {
    }

    public static class StartRecord {
        public final ComponentName component;
        public final ServiceInfo serviceInfo;
        public final Intent intent;
        public final int userId;

        public StartRecord(ComponentName component, ServiceInfo serviceInfo, Intent intent, int userId) {
            this.component = component;
            this.serviceInfo = serviceInfo;
            this.intent = intent;
            this.userId = userId;
        }

        public void writeTo(Intent into) {
            into.putExtra(KEY_COMPONENT, component);
            into.putExtra(KEY_SERVICE_INFO, serviceInfo);
            into.putExtra(KEY_INTENT, intent);
            into.putExtra(KEY_USER_ID, userId);
        }
    }

    public static class BindRecord extends StartRecord {
        public final int sn;
        public final IServiceConnection connection;

        public BindRecord(ComponentName component, ServiceInfo serviceInfo, Intent intent, int userId, int sn,
                          IServiceConnection connection) {
            super(component, serviceInfo, intent, userId);
            this.sn = sn;
            this.connection = connection;
        }

        @Override
        public void writeTo(Intent into) {
            super.writeTo(into);
            into.putExtra(KEY_SN, sn);
            if (connection != null) {
                Bundle binders = new Bundle();
                binders.putBinder(BINDER_CONNECTION, connection.asBinder());
                into.putExtra(KEY_BINDERS, binders);
            }
        }
    }

    public static class ActionRecord {
        public final int userId;
        public final ComponentName component;
        public final int sn;
        public final IBinder token;

        public ActionRecord(int userId, ComponentName component, int sn, IBinder token) {
            this.userId = userId;
            this.component = component;
            this.sn = sn;
            this.token = token;
        }

        public void writeTo(Intent into) {
            into.putExtra(KEY_USER_ID, userId);
            into.putExtra(KEY_COMPONENT, component);
            into.putExtra(KEY_SN, sn);
            if (token != null) {
                Bundle binders = new Bundle();
                binders.putBinder(BINDER_TOKEN, token);
                into.putExtra(KEY_BINDERS, binders);
            }
        }
    }
}
