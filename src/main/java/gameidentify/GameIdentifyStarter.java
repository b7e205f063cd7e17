package gameidentify;

import cn.brivovia.installed.core.InstalledPackageManager;

/**
 * Starts the identification of installed games: the package scan, whose result
 * IdentifyGameManager sends to the server to tell games apart from other apps.
 */
public final class GameIdentifyStarter {

    private GameIdentifyStarter() {
    }

    public static void start() {
        // The first call registers the package notifications and starts the background scan.
        InstalledPackageManager.getInstance();
    }
}
