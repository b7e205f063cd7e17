package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.HostEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.IPackageInstaller;
import com.calvitia.sdk.server.virtualservice.pm.ParcelableList;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The package installer of the virtual space: it keeps the install sessions, stages their files
 * in the host and reports their progress to the registered callbacks of the session's user.
 */
public class VirtualPackageInstallerService extends IPackageInstaller.Stub implements SessionProvider {
    private static VirtualPackageInstallerService sInstance;
    private final SparseArray<PackageInstallerSession> sessions = new SparseArray<>();
    private final RemoteCallbackList<IPackageInstallerCallback> callbacks = new RemoteCallbackList<>();
    private final SecureRandom random = new SecureRandom();
    private final HandlerThread installThread = new HandlerThread("PackageInstaller");
    private final InternalCallback internalCallback = new InternalCallback();

    private VirtualPackageInstallerService() {
        installThread.start();
    }

    public static VirtualPackageInstallerService getDefault() {
        synchronized (VirtualPackageInstallerService.class) {
            if (sInstance == null) {
                sInstance = new VirtualPackageInstallerService();
            }
        }
        return sInstance;
    }

    @Override
    public int createSession(SessionParams params, String installerPackageName, int userId) {
        int sessionId;
        PackageInstallerSession session;
        synchronized (sessions) {
            do {
                sessionId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            } while (sessions.get(sessionId) != null);
            java.io.File stageDir = HostEnvironment.getPackageInstallerStageDir(sessionId);
            stageDir.mkdirs();
            session = new PackageInstallerSession(internalCallback, HostContext.getContext(),
                    installThread.getLooper(), installerPackageName, sessionId, userId, Binder.getCallingUid(), params,
                    stageDir, this);
            sessions.put(sessionId, session);
        }
        final int id = sessionId;
        notifyCallbacks(userId, callback -> callback.onSessionCreated(id));
        return sessionId;
    }

    @Override
    public PackageInstallerSession getSession(int sessionId) {
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    @Override
    public SessionInfo getSessionInfo(int sessionId) {
        PackageInstallerSession session = getSession(sessionId);
        return session != null ? session.generateInfo() : null;
    }

    @Override
    public ParcelableList<SessionInfo> getAllSessions(int userId) {
        List<SessionInfo> list = new ArrayList<>();
        synchronized (sessions) {
            for (int i = 0; i < sessions.size(); i++) {
                PackageInstallerSession session = sessions.valueAt(i);
                if (session.mUserId == userId) {
                    list.add(session.generateInfo());
                }
            }
        }
        return new ParcelableList<>(list);
    }

    @Override
    public void updateSessionAppIcon(int sessionId, Bitmap appIcon) {
        PackageInstallerSession session = getSession(sessionId);
        if (session == null) {
            throw new SecurityException("Caller has no access to session " + sessionId);
        }
        session.mParams.appIcon = appIcon;
        notifyCallbacks(session.mUserId, callback -> callback.onSessionBadgingChanged(sessionId));
    }

    @Override
    public void abandonSession(int sessionId) throws RemoteException {
        PackageInstallerSession session = getSession(sessionId);
        if (session == null) {
            throw new SecurityException("Caller has no access to session " + sessionId);
        }
        session.abandon();
    }

    @Override
    public void registerCallback(IPackageInstallerCallback callback, int userId) {
        callbacks.register(callback, userId);
    }

    @Override
    public void unregisterCallback(IPackageInstallerCallback callback) {
        callbacks.unregister(callback);
    }

    @Override
    public ParcelableList<SessionInfo> getMySessions(String installerPackageName, int userId) {
        List<SessionInfo> list = new ArrayList<>();
        synchronized (sessions) {
            for (int i = 0; i < sessions.size(); i++) {
                PackageInstallerSession session = sessions.valueAt(i);
                if (session.mUserId == userId && installerPackageName != null
                        && installerPackageName.equals(session.mInstallerPackage)) {
                    list.add(session.generateInfo());
                }
            }
        }
        return new ParcelableList<>(list);
    }

    @Override
    public void setPermissionsResult(int sessionId, boolean accepted) {
        PackageInstallerSession session = getSession(sessionId);
        if (session != null) {
            session.setPermissionsResult(accepted);
        }
    }

    @Override
    public void updateSessionAppLabel(int sessionId, String appLabel) {
        PackageInstallerSession session = getSession(sessionId);
        if (session == null) {
            throw new SecurityException("Caller has no access to session " + sessionId);
        }
        session.mParams.appLabel = appLabel;
        notifyCallbacks(session.mUserId, callback -> callback.onSessionBadgingChanged(sessionId));
    }

    @Override
    public IPackageInstallerSession openSession(int sessionId) {
        PackageInstallerSession session = getSession(sessionId);
        if (session == null) {
            throw new SecurityException("Caller has no access to session " + sessionId);
        }
        try {
            session.open();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return session;
    }

    private interface CallbackCall {
        void call(IPackageInstallerCallback callback) throws RemoteException;
    }

    private void notifyCallbacks(int userId, CallbackCall call) {
        synchronized (callbacks) {
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    if ((Integer) callbacks.getBroadcastCookie(i) != userId) {
                        continue;
                    }
                    try {
                        call.call(callbacks.getBroadcastItem(i));
                    } catch (RemoteException ignored) {
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * What the sessions report back: state changes go to the callbacks, and a finished session is
     * dropped.
     */
    public class InternalCallback {
        public void onSessionActiveChanged(PackageInstallerSession session, boolean active) {
            notifyCallbacks(session.mUserId, callback -> callback.onSessionActiveChanged(session.mSessionId, active));
        }

        public void onSessionPrepared(PackageInstallerSession session) {
            AppLogger.d("install session prepared " + session.mSessionId);
        }

        public void onSessionSealed(PackageInstallerSession session) {
            AppLogger.d("install session sealed " + session.mSessionId);
        }

        public void onSessionProgressChanged(PackageInstallerSession session, float progress) {
            notifyCallbacks(session.mUserId, callback -> callback.onSessionProgressChanged(session.mSessionId,
                    progress));
        }

        public void onSessionFinished(PackageInstallerSession session, boolean success) {
            notifyCallbacks(session.mUserId, callback -> callback.onSessionFinished(session.mSessionId, success));
            synchronized (sessions) {
                sessions.remove(session.mSessionId);
            }
        }
    }

    /**
     * Turns the install result into the status intent that the installing app waits for.
     */
    public static class PackageInstallObserverAdapter {
        private final Context context;
        private final IntentSender target;
        private final int sessionId;
        private final int userId;
        private final IPackageInstallObserver2.Stub binder = new IPackageInstallObserver2.Stub() {
            @Override
            public void onUserActionRequired(Intent intent) {
                Intent fillIn = new Intent();
                fillIn.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
                fillIn.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION);
                fillIn.putExtra(Intent.EXTRA_INTENT, intent);
                send(fillIn);
            }

            @Override
            public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
                Intent fillIn = new Intent();
                fillIn.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
                fillIn.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, basePackageName);
                fillIn.putExtra(PackageInstaller.EXTRA_STATUS,
                        returnCode == PackageInstallerSession.INSTALL_SUCCEEDED ? PackageInstaller.STATUS_SUCCESS
                                : PackageInstaller.STATUS_FAILURE);
                fillIn.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, msg);
                fillIn.putExtra("android.content.pm.extra.LEGACY_STATUS", returnCode);
                if (extras != null) {
                    fillIn.putExtras(extras);
                }
                send(fillIn);
            }
        };

        public PackageInstallObserverAdapter(Context context, IntentSender target, int sessionId, int userId) {
            this.context = context;
            this.target = target;
            this.sessionId = sessionId;
            this.userId = userId;
        }

        private void send(Intent fillIn) {
            if (target == null) {
                return;
            }
            try {
                target.sendIntent(context, 0, fillIn, null, null);
            } catch (IntentSender.SendIntentException e) {
                AppLogger.w("send install status of session " + sessionId + " for user " + userId, e);
            }
        }

        public IPackageInstallObserver2 getBinder() {
            return binder;
        }
    }
}
