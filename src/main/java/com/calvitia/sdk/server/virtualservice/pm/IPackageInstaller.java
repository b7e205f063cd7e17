package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calvitia.sdk.server.ReflectiveBinder;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionInfo;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionParams;

/**
 * Binder interface of the virtual package installer: install sessions of a user and their
 * callbacks.
 */
public interface IPackageInstaller extends IInterface {

    int createSession(SessionParams params, String installerPackageName, int userId) throws RemoteException;

    SessionInfo getSessionInfo(int sessionId) throws RemoteException;

    ParcelableList<SessionInfo> getAllSessions(int userId) throws RemoteException;

    void updateSessionAppIcon(int sessionId, Bitmap appIcon) throws RemoteException;

    void abandonSession(int sessionId) throws RemoteException;

    void registerCallback(IPackageInstallerCallback callback, int userId) throws RemoteException;

    void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException;

    /**
     * The sessions of the user that installerPackageName created.
     */
    ParcelableList<SessionInfo> getMySessions(String installerPackageName, int userId) throws RemoteException;

    void setPermissionsResult(int sessionId, boolean accepted) throws RemoteException;

    void updateSessionAppLabel(int sessionId, String appLabel) throws RemoteException;

    /**
     * The session binder that the installer app writes to; opening marks the session active.
     */
    IPackageInstallerSession openSession(int sessionId) throws RemoteException;

    abstract class Stub extends ReflectiveBinder.Stub implements IPackageInstaller {
        public Stub() {
            super(IPackageInstaller.class);
        }

        public static IPackageInstaller asInterface(IBinder binder) {
            return ReflectiveBinder.asInterface(binder, IPackageInstaller.class);
        }
    }
}
