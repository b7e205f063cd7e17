/*
 * Renders the clean list as rows of three depths, where each row's view type is both the layout
 * chosen in getView and the depth passed to bindView. bindView fills the title, state,
 * description, icon, dividers, checkbox and size of the CleanEvent at that position. A checkbox
 * tap comes back to onClick, which flips that item's checked state and calls notifyChanged on the
 * data list. Icons are loaded asynchronously, and each ImageView's tag holds the key of the icon
 * it now expects, so a result that arrives after the row was rebound is dropped. Statistics for
 * sandbox rows are logged while binding, and card clicks are logged from onClick.
 */
package clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.CollectionUtils;
import app.junk.CleanEvent;
import app.junk.GroupDataList;
import app.junk.ListDataAdapter;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.moneyshield.R;
import cn.brivovia.moneyshield.util.SimpleImageLoader;
import cn.brivovia.sandbox.stat.SandboxClearStat;

import com.ali.money.shield.sdk.cleaner.app.AppInfo;
import com.ali.money.shield.sdk.cleaner.core.JunkData;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import log.Logger2;

public class ClearListAdapter extends ListDataAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Used for app labels and for PackageInfo icons, both looked up on the calling thread.
     */
    private PackageManager packageManager;
    private LayoutInflater inflater;
    /**
     * Top padding for every level-0 row except the first, 8 dp in pixels. Example: at density 2.0
     * this is 16 px.
     */
    private int padding;

    public ClearListAdapter(Context context, GroupDataList dataList) {
        super(dataList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    /**
     * Static accessor so the icon-load callback can read the context.
     */
    public static Context getContext(ClearListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Picks the icon from the type of the item's data. Rows with a fixed icon get an empty-string
     * tag, so a pending async load started for the row's previous item no longer matches and is
     * discarded. Package names and apk paths go into the tag and are loaded through loadIcon.
     * Unknown data types get the trash icon only at depth 2; at other depths the image is left as
     * it was.
     */
    private void bindIcon(ImageView iv, CleanEvent cleanEvent, int depth) {
        if (iv == null) {
            return;
        }
        if (cleanEvent != null) {
            Object obj = cleanEvent.data;

            if (obj == null) {
                iv.setTag("");
                iv.setImageResource(R.drawable.ic_ng_clean_system_icon);
                return;
            }
            if (obj instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) obj;
                // A package name equal to the literal "null" is handled like an empty one and
                // shows the folder icon.
                if (TextUtils.isEmpty(appInfo.mPkgName) || "null".equals(appInfo.mPkgName)) {
                    iv.setTag("");
                    iv.setImageResource(R.drawable.ic_ng_clean_folder_icon);
                } else {
                    iv.setTag(appInfo.mPkgName);
                    loadIcon(iv, appInfo.mPkgName, false);
                }
            } else if (obj instanceof JunkData.JunkApk) {
                JunkData.JunkApk junkapk = (JunkData.JunkApk) obj;
                // Apk type 129 shows the folder icon instead of an icon read from the apk file.
                if (junkapk.getApkType() != 129) {
                    iv.setTag(junkapk.mPath);
                    loadIcon(iv, junkapk.mPath, true);
                } else {
                    iv.setTag("");
                    iv.setImageResource(R.drawable.ic_ng_clean_folder_icon);
                }

            } else if (obj instanceof JunkData.JunkResidual) {
                iv.setTag("");
                iv.setImageResource(R.drawable.ic_ng_clean_folder_icon);
            } else if (obj instanceof DownloadRecord) {
                // The remote icon URL goes through ImageUtils with its default images; the tag is
                // cleared so no pending local load can overwrite it.
                DownloadRecord dlTask = (DownloadRecord) obj;
                iv.setTag("");
                ImageUtils.loadImageIntoViewWithDefaults(iv, dlTask.appIconUrl);
            } else if (obj instanceof PackageInfo) {
                PackageInfo packageInfo = (PackageInfo) obj;
                iv.setTag("0");
                // Loaded right away from the PackageManager rather than through the async loader.
                iv.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
            } else {
                iv.setTag("");
                if (depth == 2) {
                    iv.setImageResource(R.drawable.ic_ng_clean_trash_icon);
                }

            }
        }
    }

    /**
     * Returns null when there is no PackageManager or the package is not installed; the
     * NameNotFoundException is only logged.
     */
    private String getAppLabel(String packageName) {
        if (packageManager != null) {
            try {
                ApplicationInfo ai = packageManager
                        .getApplicationInfo(packageName,
                                PackageManager.GET_META_DATA);
                return (String) packageManager
                        .getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.log(e.toString());
            }
        }
        return null;
    }

    private boolean isItemChecked(CleanEvent cleanEvent) {
        if (cleanEvent != null && cleanEvent.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The callback compares the requested path with the view's current tag, so a recycled row
     * keeps the icon of its new item; a null bitmap falls back to the folder icon.
     */
    private void loadIcon(final ImageView view, String path, boolean isApk) {
        SimpleImageLoader.getInstance().loadImage(context, path, isApk, new SimpleImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String path) {
                if (path.equals(view.getTag())) {
                    if (bitmap != null) {
                        view.setImageDrawable(new BitmapDrawable(getContext(ClearListAdapter.this).getResources(), bitmap));
                    } else {
                        Drawable installedIcon = DrawableUtils.getDrawable(getContext(ClearListAdapter.this), R.drawable.ic_ng_clean_folder_icon);
                        view.setImageDrawable(installedIcon);
                    }
                }
            }
        });
    }

    /**
     * Called after the toggle, so status reports the new state: 1 for checked, 0 for not. Titles
     * outside the four known cards log nothing.
     */
    private void reportItemClick(CleanEvent childItem) {
        if (childItem != null && !TextUtils.isEmpty(childItem.title)) {
            switch (childItem.title) {
                case "缓存垃圾":
                    BizLogBuilder.make("click").eventOfItemClick().put("page", "ljql").setArgs("card_name", "cache").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "卸载残留":
                    BizLogBuilder.make("click").eventOfItemClick().put("page", "ljql").setArgs("card_name", "uninstall").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "内存加速":
                    BizLogBuilder.make("click").eventOfItemClick().put("page", "ljql").setArgs("card_name", "memory").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
                case "安装包":
                    BizLogBuilder.make("click").eventOfItemClick().put("page", "ljql").setArgs("card_name", "package").setArgs("status", childItem.isChecked() ? 1 : 0).commit();
                    break;
            }
        }
    }

    /**
     * Logs sandbox statistics at bind time: the top-level group with the sandbox title logs a
     * check stat, and depth-1 rows of type 10 log per game. A game not found by package name, or
     * data that is not a PackageInfo, is reported with id 0 and an empty name.
     */
    private static void reportSandboxStat(CleanEvent groupItem, int depth, ImageView checkbox) {
        if (groupItem == null) {
            return;
        }
        if (depth == 0 && "免安装游戏".equals(groupItem.title)) {
            SandboxClearStat.Companion.statClearCheck(checkbox);
            return;
        }
        if (depth == 1 && groupItem.type == 10) {
            InstalledGameInfo installedGame = null;
            if (groupItem.data instanceof PackageInfo) {
                installedGame = InstalledGamesHelper.getInstance().getInstalledGameByPackageName(((PackageInfo) groupItem.data).packageName);
            }
            int gameId = installedGame == null ? 0 : installedGame.gameId;
            String gameName = installedGame == null ? "" : installedGame.gameName;
            SandboxClearStat.Companion.statClearGame(checkbox, gameId, gameName);
        }
    }

    /**
     * Binds one row by depth; a depth outside 0 to 2 gets only the checkbox and size. Divider
     * rules: a group hides its top divider when it is the first child and its bottom divider while
     * expanded; a depth-1 row shows a bottom divider only as the last child while collapsed; a
     * depth-2 row only as the last child.
     */
    public void bindView(View convertView, CleanEvent groupItem, int depth) {
        if (convertView == null) {
            return;
        }
        View topDivider = convertView.findViewById(R.id.list_divider_top);
        View bottomDivider = convertView.findViewById(R.id.list_divider_bottom);

        switch (depth) {
            case 0: {
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                text1.setText(getItemTitle(groupItem));

                ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
                if (arrow != null) {
                    boolean expanded = isItemExpanded(groupItem);
                    // Image level 0 marks an expanded group and 1 a collapsed one; the arrow is
                    // hidden when the group has no children.
                    arrow.setImageLevel(expanded ? 0 : 1);
                    arrow.setVisibility(CollectionUtils.isEmpty(groupItem.getList()) ? View.GONE : View.VISIBLE);

                    // 曝光
                    SandboxClearStat.Companion.statClearExpandExpose(arrow);
                }

                topDivider.setVisibility(isFirstChild(groupItem) ? View.GONE : View.VISIBLE);
                bottomDivider.setVisibility(isItemExpanded(groupItem) ? View.GONE : View.VISIBLE);

                break;
            }
            case 1: {
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                text1.setText(getItemTitle(groupItem));
                TextView apkState = (TextView) convertView.findViewById(R.id.apkState);
                // The state text is shown only when non-empty, so a recycled row never keeps the
                // previous item's state.
                if (!TextUtils.isEmpty(groupItem.state)) {
                    apkState.setText(groupItem.state);
                    apkState.setVisibility(View.VISIBLE);
                } else {
                    apkState.setVisibility(View.GONE);
                }

                View text2x = convertView.findViewById(R.id.text2);
                if (text2x != null) {
                    TextView text2 = (TextView) text2x;
                    text2.setText(groupItem.description);
                    text2.setVisibility(TextUtils.isEmpty(groupItem.description) ? View.GONE : View.VISIBLE);
                }
                ImageView iv = (ImageView) convertView.findViewById(android.R.id.icon);
                bindIcon(iv, groupItem, depth);

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(isLastChild(groupItem) && !isItemExpanded(groupItem) ? View.VISIBLE : View.GONE);
                break;
            }
            case 2: {
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                text1.setText(getItemTitle(groupItem));

                ImageView iv = (ImageView) convertView.findViewById(android.R.id.icon);
                bindIcon(iv, groupItem, depth);

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(isLastChild(groupItem) ? View.VISIBLE : View.GONE);
                break;
            }
        }

        ImageView cb = (ImageView) convertView.findViewById(R.id.checkbox_container);
        cb.setOnClickListener(this);

        // Runs on every bind, so these statistics are sent again each time a row is recycled onto
        // the screen.
        reportSandboxStat(groupItem, depth, cb);

        // A hidden item, including a null one, keeps the checkbox's space but makes it invisible,
        // and a null tag makes onClick ignore taps on it.
        if (isItemHidden(groupItem)) {
            cb.setImageResource(R.drawable.ic_ng_clean_checkbox_icon_selected);
            cb.setVisibility(View.INVISIBLE);
            cb.setTag(null);
        } else {
            cb.setVisibility(View.VISIBLE);
            cb.setTag(groupItem);

            if (isItemChecked(groupItem)) {
                cb.setImageResource(R.drawable.ic_ng_clean_checkbox_icon_selected);
            } else {
                cb.setImageResource(R.drawable.ic_ng_clean_checkbox_icon_normal);
            }

        }
        TextView size = (TextView) convertView.findViewById(R.id.size);
        size.setText(ByteSizeFormatter.formatSize(context, getItemSize(groupItem)));
    }

    public int getChildCount(CleanEvent groupItem) {
        if (groupItem != null) {
            return groupItem.getChildrenCount();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.shield_clean_listview_item_level0, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.shield_clean_listview_item_level1, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.shield_clean_listview_item_level2, parent, false);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.shield_clean_listview_item_level0, parent, false);
                    break;
            }
        }

        // Clears any offset a list animation left on a recycled view, so the row is drawn at its
        // normal place.
        convertView.setTranslationX(0);
        convertView.setTranslationY(0);

        CleanEvent data = (CleanEvent) getItem(position);
        bindView(convertView, data, viewType);

        if (viewType == 0) {
            // Only the first group row sits flush at the top; later group rows get the 8 dp gap
            // above them.
            if (position == 0) {
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setPadding(0, padding, 0, 0);
            }
        }
        return convertView;
    }

    /**
     * For apk data, each listed apk type picks its own string resource, formatted with the version
     * name; type 32 has no version, and any other type gives the broken-apk string. Other data
     * returns the item's own description.
     */
    public String getItemDescription(CleanEvent groupItem) {
        if (groupItem != null) {
            Object obj = groupItem.data;
            if (obj instanceof JunkData.JunkApk) {
                JunkData.JunkApk junkapk = (JunkData.JunkApk) obj;
                switch (junkapk.mApkType) {
                    case 18:
                        return context.getString(R.string.alicleaner_junk_apk_installed, junkapk.getVersionName());
                    case 19:
                        return context.getString(R.string.alicleaner_junk_apk_upgrade, junkapk.getVersionName());
                    case 20:
                        return context.getString(R.string.alicleaner_junk_apk_oldversion, junkapk.getVersionName());
                    case 17:
                        return context.getString(R.string.alicleaner_junk_apk_uninstall, junkapk.getVersionName());
                    case 32:
                        return context.getString(R.string.alicleaner_junk_apk_unrecognized);
                    default:
                        return context.getString(R.string.alicleaner_junk_apk_broken);
                }
            } else {
                return groupItem.description;
            }
        }
        return null;

    }

    /**
     * A null item counts as zero bytes, so its size label shows the formatted zero.
     */
    public long getItemSize(CleanEvent groupItem) {
        if (groupItem != null) {
            return groupItem.getSize();
        }
        return 0L;
    }

    /**
     * For AppInfo data, the stored label is used first, then the installed app's label; when that
     * lookup fails, null is returned instead of the item title. Other data uses the title.
     */
    public String getItemTitle(CleanEvent groupItem) {
        if (groupItem != null) {
            Object obj = groupItem.data;
            if (obj instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) obj;
                String label = appInfo.mLable;
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
                if (!TextUtils.isEmpty(appInfo.mPkgName) && !"null".equals(appInfo.mPkgName)) {
                    return getAppLabel(appInfo.mPkgName);
                }
            }
            return groupItem.title;
        }
        return null;
    }

    public boolean isItemHidden(CleanEvent groupItem) {
        return groupItem == null || groupItem.hidden;
    }

    public boolean isItemExpanded(CleanEvent groupItem) {
        return groupItem != null && groupItem.isExanded();
    }

    /**
     * Compares by identity with the parent's first child; an item with no parent is never first.
     */
    public boolean isFirstChild(CleanEvent groupItem) {
        if (groupItem != null) {
            GroupDataList.ChildItem parent = groupItem.getParent();
            return parent != null && groupItem == parent.getChildAt(0);
        }
        return false;
    }

    public boolean isItemEmpty(CleanEvent groupItem) {
        return groupItem == null || groupItem.isEmpty();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox_container) {
            Object tag = v.getTag();
            if (tag instanceof CleanEvent) {
                CleanEvent groupItem = (CleanEvent) tag;
                boolean checked = !groupItem.isChecked();
                groupItem.setChecked(checked);
                getDataList().notifyChanged();
                // 上报点击
                reportItemClick(groupItem);
            }
        }
    }

    /**
     * Compares by identity with the parent's last child; an item with no parent is never last.
     */
    public boolean isLastChild(CleanEvent groupItem) {
        if (groupItem != null) {
            GroupDataList.ChildItem parent = groupItem.getParent();
            return parent != null && groupItem == parent.getChildAt(parent.getChildrenCount() - 1);
        }
        return false;
    }

    public boolean isItemLeaf(CleanEvent groupItem) {
        return groupItem != null && groupItem.isLeaf();
    }
}
