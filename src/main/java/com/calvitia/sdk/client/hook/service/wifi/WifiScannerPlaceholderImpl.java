/*
 * Answers every call of the system Wi-Fi scanner Binder interface with an empty result: each
 * method that returns an object gives null, each boolean method gives false, and each void method
 * returns at once without calling back the listener it is given.
 */
package com.calvitia.sdk.client.hook.service.wifi;

import android.net.wifi.IWifiScanner;
import android.net.wifi.IWifiScannerListener;
import android.net.wifi.WifiScanner;
import android.os.Bundle;
import android.os.Messenger;
import android.os.WorkSource;

import java.util.List;

/**
 * Because it extends the generated Stub, an instance is itself a Binder that can be passed where
 * an IWifiScanner is expected, and it holds no fields, so calls share no state.
 */
public class WifiScannerPlaceholderImpl extends IWifiScanner.Stub {
    public Messenger getMessenger() {
        return null;
    }

    public Bundle getAvailableChannels(int band, String packageName, String featureId) {
        return null;
    }

    @Override
    public Bundle getAvailableChannels(int band, String packageName, String featureId, Bundle bundle) {
        return null;
    }

    @Override
    public boolean getScanResults(String packageName, String featureId) {
        return false;
    }

    @Override
    public void startScan(IWifiScannerListener iWifiScannerListener, WifiScanner.ScanSettings scanSettings, WorkSource workSource, String packageName, String featureId) {
    }

    @Override
    public void stopScan(IWifiScannerListener iWifiScannerListener, String packageName, String featureId) {
    }

    @Override
    public List getSingleScanResults(String packageName, String featureId) {
        return null;
    }

    @Override
    public void startPnoScan(IWifiScannerListener iWifiScannerListener, WifiScanner.ScanSettings scanSettings, WifiScanner.PnoSettings pnoSettings, String packageName, String featureId) {
    }

    @Override
    public void stopPnoScan(IWifiScannerListener iWifiScannerListener, String packageName, String featureId) {
    }

    @Override
    public void startBackgroundScan(IWifiScannerListener iWifiScannerListener, WifiScanner.ScanSettings scanSettings, WorkSource workSource, String packageName, String featureId) {
    }

    @Override
    public void stopBackgroundScan(IWifiScannerListener iWifiScannerListener, String packageName, String featureId) {
    }

    @Override
    public void enableVerboseLogging(boolean enabled) {
    }

    @Override
    public boolean setScanningEnabled(boolean enabled, int id, String packageName) {
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public void registerScanListener(IWifiScannerListener iWifiScannerListener, String packageName, String featureId) {
    }

    @Override
    public void unregisterScanListener(IWifiScannerListener iWifiScannerListener, String packageName, String featureId) {
    }

    @Override
    public void getCachedScanData(String packageName, String featureId, android.net.wifi.IScanDataListener listener) {
    }
}
