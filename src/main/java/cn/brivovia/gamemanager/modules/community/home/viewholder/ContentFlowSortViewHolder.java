/*
 * Shows the sort selector row of a content flow: a title with the current sort name and a button
 * that opens a drop-down menu of sort names. onBindItemEvent replaces the two built-in names with
 * the channel's sort type names whenever the channel supplies a non-empty list, then calls
 * initSort, which does its work once per holder. initSort maps the bound data's sortType to a name
 * through mSortTypeList and shows it. Tapping the button logs a card click and opens the menu.
 * Picking a different entry updates the title and broadcasts a "sort_type" notification carrying
 * the matching ContentSortType.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.content.ContentSortType;
import cn.brivovia.gamemanager.modules.community.R;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.List;

import stat2.ContentStat;

import ui2.DensityUtils;

import ui.popup2.ListMenuPopup;

public class ContentFlowSortViewHolder extends ItemViewHolder<ContentFlowVO> {

    private ImageView mBtnSort;
    private TextView mSortTitle;
    /**
     * Name of the current sort; stays null until initSort finds a type matching mDefSortType, and
     * is replaced by each distinct menu pick.
     */
    private String mSelectedItem;
    private int mDefSortType;
    /**
     * Sort types from the channel, set only by onBindItemEvent; while it is null both lookups
     * return null.
     */
    private List<ContentSortType> mSortTypeList;

    private String mCardName;//统计相关
    private Bundle mStatBundle;

    /**
     * Guards initSort so the title and listener are set up once per holder even when it is bound
     * again; later binds still refresh mItems and mSortTypeList, which the click handler reads
     * each time it runs.
     */
    private boolean mInitSorted = false;

    public static final String SORT_PUBLISH = "发帖时间";

    public static final String SORT_COMMENT = "回复时间";

    /**
     * Default menu entries, used as long as no bound channel has supplied a sort type list.
     */
    private String[] mItems = new String[]{SORT_PUBLISH, SORT_COMMENT};

    public static final int ITEM_LAYOUT = R.layout.layout_content_sort_item;

    public ContentFlowSortViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Linear search by exact name returning the first match; an empty name, a missing list or no
     * match gives null.
     */
    private ContentSortType getContentSortByName(String name) {
        if (mSortTypeList != null && !TextUtils.isEmpty(name)) {
            for (ContentSortType type : mSortTypeList) {
                if (name.equals(type.name)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Same search keyed on the numeric type, used once by initSort to turn the bound sortType into
     * a display name.
     */
    private ContentSortType getContentSortByType(int type) {
        if (mSortTypeList != null) {
            for (ContentSortType t : mSortTypeList) {
                if (type == t.type) {
                    return t;
                }
            }
        }
        return null;
    }

    private void initSort() {
        if (mInitSorted) {
            return;
        }
        mInitSorted = true;
        mBtnSort = $(R.id.btn_sort);
        mSortTitle = $(R.id.sort_title);
        ContentSortType selectSortType;

        if (getData() != null) {
            mDefSortType = getData().sortType;
            // A sortType not below the entry count falls back to 0; for example, with 2 entries
            // sortType 2 becomes 0. mItems already holds the channel names here, because
            // onBindItemEvent fills it before calling initSort.
            if (mDefSortType >= mItems.length) {
                mDefSortType = 0;
            }
        }
        // Without bound data mDefSortType keeps its default of 0. When no type matches,
        // mSelectedItem stays null and the title gets no text.
        selectSortType = getContentSortByType(mDefSortType);
        if (selectSortType != null) {
            mSelectedItem = selectSortType.name;
        }
        mSortTitle.setText(mSelectedItem);
        mBtnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with the type for the current name before the menu opens.
                ContentStat.trackCardClick(mCardName, mStatBundle, getContentSortByName(mSelectedItem));
                // The menu drops down from the button, shifted 83dp left and 113dp wide, with the
                // current name marked as selected.
                ListMenuPopup.showMenuFromBuilder(new ListMenuPopup.MenuBuilder()
                        .setContext(getContext())
                        .setItems(mItems)
                        .setSelectedContent(mSelectedItem)
                        .setAnchor(mBtnSort)
                        .setDropDown(true)
                        .setXOffset(-DensityUtils.dp2px(getContext(), 83f))
                        .setYOffset(DensityUtils.dp2px(getContext(), 0f))
                        .setWidth(DensityUtils.dp2px(getContext(), 113f))
                        .setListener(new ListMenuPopup.MenuListener() {
                            @Override
                            public void onItemSelected(int which, String selectedContent, View anchorView) {
                                // Picking the entry that is already current does nothing, so no
                                // notification is sent for it.
                                if (!TextUtils.equals(selectedContent, mSelectedItem)) {
                                    mSelectedItem = selectedContent;
                                    mSortTitle.setText(mSelectedItem);
                                    Bundle bundle = new Bundle();
                                    // With the default names and no channel list this lookup
                                    // returns null, so "sort_type_opt" then holds null.
                                    ContentSortType contentSortType = getContentSortByName(selectedContent);
                                    bundle.putParcelable("sort_type_opt", contentSortType);
                                    Notification2 notification = new Notification2("sort_type", bundle);
                                    // Broadcast through the framework environment; within this
                                    // class the only reaction is the title update above.
                                    FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
                                }
                            }

                            @Override
                            public void onDialogDismiss() {
                            }
                        }));
            }
        });

    }

    public void setCardName(String mCardName) {
        this.mCardName = mCardName;
    }

    public void setStatBundle(Bundle mStatBundle) {
        this.mStatBundle = mStatBundle;
    }

    @Override
    public void onBindItemEvent(ContentFlowVO data, Object options) {
        super.onBindItemEvent(data, options);
        // The channel list replaces mItems only when it is non-empty; otherwise the previous names
        // stay, which are the two defaults on a first bind.
        if (data != null && data.contentChannel != null && data.contentChannel.sortTypeList != null && !data.contentChannel.sortTypeList.isEmpty()) {
            mSortTypeList = data.contentChannel.sortTypeList;
            mItems = new String[data.contentChannel.sortTypeList.size()];
            for (int i = 0; i < data.contentChannel.sortTypeList.size(); i++) {
                ContentSortType sortType = data.contentChannel.sortTypeList.get(i);
                mItems[i] = sortType.name;
            }
        }
        initSort();
    }

}
