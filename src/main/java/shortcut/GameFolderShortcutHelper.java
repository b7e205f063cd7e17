package shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.GameFolderActivity;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util.CallBackReceiver;
import log.Logger2;

/**
 * The desktop shortcut of the game folder: it opens GameFolderActivity, and its icon shows the
 * icons of the first installed games in a 3x3 grid, like a launcher folder.
 */
public class GameFolderShortcutHelper {

    public static final String SHORTCUT_ID = "game_folder";
    public static final String SHORTCUT_NAME = "我的游戏";
    private static final String KEY_SHORTCUT_EXISTED = "sp_shortcut_existed";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final int ICON_SIZE = 192;
    private static final int GRID = 3;

    /**
     * Asks the launcher to add the shortcut and remembers that one was asked for, so that later
     * starts keep its icon up to date.
     */
    public static void createShortcut(Context context, List<InstalledGameItem> games) {
        if (context == null) {
            return;
        }
        Bitmap icon = buildFolderIcon(context, games);
        Intent launch = buildLaunchIntent(context);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                if (manager == null || !manager.isRequestPinShortcutSupported()) {
                    return;
                }
                Intent callback = new Intent(context, CallBackReceiver.class);
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, callback,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                manager.requestPinShortcut(buildShortcutInfo(context, launch, icon), pending.getIntentSender());
            } else {
                Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
                install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
                install.putExtra(Intent.EXTRA_SHORTCUT_NAME, SHORTCUT_NAME);
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                install.putExtra("duplicate", false);
                context.sendBroadcast(install);
            }
            SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_SHORTCUT_EXISTED, true);
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    /**
     * Redraws the icon of a shortcut already pinned (Android 8 and up; older launchers can't
     * update a shortcut in place).
     */
    public static void updateShortcut(Context context, List<InstalledGameItem> games) {
        if (context == null || Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null) {
                return;
            }
            ShortcutInfo info = buildShortcutInfo(context, buildLaunchIntent(context), buildFolderIcon(context, games));
            manager.updateShortcuts(Collections.singletonList(info));
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    private static Intent buildLaunchIntent(Context context) {
        Intent intent = new Intent(context, GameFolderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private static ShortcutInfo buildShortcutInfo(Context context, Intent launch, Bitmap icon) {
        return new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(SHORTCUT_NAME)
                .setLongLabel(SHORTCUT_NAME)
                .setIcon(Icon.createWithBitmap(icon))
                .setIntent(launch)
                .build();
    }

    /**
     * A rounded light square with the app icons of up to nine games, in list order; a game whose
     * package is gone leaves its cell empty.
     */
    static Bitmap buildFolderIcon(Context context, List<InstalledGameItem> games) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#E6F2F2F2"));
        float radius = ICON_SIZE / 5f;
        canvas.drawRoundRect(new RectF(0, 0, ICON_SIZE, ICON_SIZE), radius, radius, paint);
        if (games == null) {
            return bitmap;
        }
        PackageManager pm = context.getPackageManager();
        int padding = ICON_SIZE / 12;
        int cell = (ICON_SIZE - padding * (GRID + 1)) / GRID;
        int count = Math.min(games.size(), GRID * GRID);
        for (int i = 0; i < count; i++) {
            InstalledGameItem game = games.get(i);
            try {
                Drawable drawable = pm.getApplicationIcon(game.packageName);
                int left = padding + (i % GRID) * (cell + padding);
                int top = padding + (i / GRID) * (cell + padding);
                drawable.setBounds(left, top, left + cell, top + cell);
                drawable.draw(canvas);
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        return bitmap;
    }
}
