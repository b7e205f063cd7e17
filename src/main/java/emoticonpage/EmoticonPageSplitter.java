package emoticonpage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.emoticon.EmoticonSet;
import cn.brivovia.library.emoticon.EmoticonBean;
import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import emoticon.EmoticonManager2;
import log.Logger2;

/**
 * Cuts the emoticon sets into grid pages. Chat and emoji pages use the set column and row counts
 * and end with a "[delete]" cell; the collect page starts with an "[add]" cell; downloaded
 * packages use a 4 x 2 grid. Short pages are filled with "!###!" cells.
 */
public class EmoticonPageSplitter {

    private static final int PACKAGE_COLUMNS = 4;
    private static final int PACKAGE_ROWS = 2;

    private int mColumnCount = 7;
    private int mRowCount = 3;

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        mRowCount = rowCount;
    }

    /** Only the built-in chat emoticons. */
    public List<EmoticonPage> createDefaultPages(Context context) {
        List<EmoticonPage> pages = new ArrayList<>();
        addPages(pages, EmoticonManager.getInstance().loadEmotionsFromFile(context, EmoticonType.ChatEmotion), mColumnCount, mRowCount);
        return pages;
    }

    /** Chat and emoji emoticons, then, with packages, the collected ones and each downloaded package. */
    public List<EmoticonPage> createPages(Context context, boolean isUsePackage) {
        EmoticonManager manager = EmoticonManager.getInstance();
        List<EmoticonPage> pages = createDefaultPages(context);
        addPages(pages, manager.loadEmotionsFromFile(context, EmoticonType.EmojiEmoicon), mColumnCount, mRowCount);
        if (isUsePackage) {
            addPages(pages, manager.loadEmotionsFromFile(context, EmoticonType.CollectEmotion), PACKAGE_COLUMNS, PACKAGE_ROWS);
            try {
                List<EmoticonPackageInfo> infos = EmoticonManager2.getPackageDao(EmoticonManager2.getInstance()).qryInfoList();
                if (infos != null) {
                    for (EmoticonPackageInfo info : infos) {
                        addPages(pages, manager.loadEmotionsFromFile(context, EmoticonType.PackageEmoticon, info.getPkgId()),
                                PACKAGE_COLUMNS, PACKAGE_ROWS);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(e);
            }
        }
        return pages;
    }

    private void addPages(List<EmoticonPage> pages, EmoticonSet set, int columns, int rows) {
        if (set == null || columns <= 0 || rows <= 0) {
            return;
        }
        EmoticonType type = set.type;
        boolean withDelete = type == EmoticonType.ChatEmotion || type == EmoticonType.EmojiEmoicon;
        List<EmoticonCell> cells = new ArrayList<>();
        if (type == EmoticonType.CollectEmotion) {
            cells.add(specialCell("[add]", set));
        }
        for (int i = 0; i < set.size(); i++) {
            EmoticonBean bean = set.getBean(i);
            if (bean != null) {
                cells.add(toCell(bean, set));
            }
        }
        int perPage = columns * rows - (withDelete ? 1 : 0);
        if (perPage <= 0 || cells.isEmpty()) {
            return;
        }
        int pageCount = (cells.size() + perPage - 1) / perPage;
        for (int p = 0; p < pageCount; p++) {
            EmoticonPage page = new EmoticonPage();
            page.packageId = set.pkgId;
            page.tabName = set.title;
            page.tabIconUrl = set.logoUrl;
            page.type = type;
            page.columnCount = columns;
            page.rowCount = rows;
            page.innerPageIndex = p;
            page.innerPageSize = pageCount;
            List<EmoticonCell> part = cells.subList(p * perPage, Math.min(cells.size(), (p + 1) * perPage));
            page.items.addAll(part);
            while (page.items.size() < perPage) {
                page.items.add(specialCell("!###!", set));
            }
            if (withDelete) {
                page.items.add(specialCell("[delete]", set));
            }
            pages.add(page);
        }
    }

    private static EmoticonCell toCell(EmoticonBean bean, EmoticonSet set) {
        EmoticonCell cell = new EmoticonCell();
        cell.code = bean.getCode();
        cell.name = bean.getWord();
        cell.imageUrl = !TextUtils.isEmpty(bean.getFileName()) ? bean.getFileName()
                : (!TextUtils.isEmpty(bean.getThumb()) ? bean.getThumb() : bean.getUrl());
        cell.content = cell.imageUrl;
        cell.packageId = TextUtils.isEmpty(bean.getPkgId()) ? set.pkgId : bean.getPkgId();
        cell.type = set.type;
        return cell;
    }

    private static EmoticonCell specialCell(String code, EmoticonSet set) {
        EmoticonCell cell = new EmoticonCell();
        cell.code = code;
        cell.packageId = set.pkgId;
        cell.type = set.type;
        return cell;
    }
}
