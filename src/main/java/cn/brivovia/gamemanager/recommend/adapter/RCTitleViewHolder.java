/*
 * Shows a recommendation column's title line: a reason text, a divider and an optional "换一批"
 * corner button that fetches a new batch of games for the rows under the title. Binding stores the
 * shared DataList and the title panel, sets the element, column and scene id, and fills the
 * request context and page. A tap on the button asks RelatedGameModel for a new batch and copies
 * the first horizontal-row result into the type-4 rows that follow the title. It then notifies the
 * list so the title and those rows redraw. Taps are logged, and the button's column gets a
 * tracking record.
 */
package cn.brivovia.gamemanager.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.RecommendColumnStyle;
import cn.brivovia.gamemanager.model.game.RecommendReasonText;
import cn.brivovia.gamemanager.recommend.RelatedGameModel;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RCHorizontalLayoutPanelData;
import cn.brivovia.gamemanager.recommend.pojo.RCTitlePanelData;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.gamemanager.recommend.pojo.related.RelatedGameFolderDTO;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.anet.config.RecommendPersonalConfig;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import observable.DataList;

public class RCTitleViewHolder extends RCBaseViewHolder<RCTitlePanelData> {

    private TextView mTitle;
    private RCTitlePanelData mTitlePanelData;
    private TextView mTitleArrowView; // 标题箭头
    private View mDivider;
    private DataList<AbsPanelData> mObservableList;
    private RelatedGameModel mModel;
    private RecommendPage mRecommendPage;
    private RecommendContext mRecommendContext;

    /**
     * Sets up one model per holder with page sizes of 4 and "xzgl" as the context page. columnId
     * and game are filled at bind time, and the scene id at tap time.
     */
    public RCTitleViewHolder(View itemView) {
        super(itemView);
        mModel = new RelatedGameModel("9app_down_manage");
        mRecommendPage = new RecommendPage();
        mRecommendPage.columnPage = 2;
        mRecommendPage.columnSize = 4; // 默认栏目是4个
        mRecommendPage.itemSize = 4;
        mRecommendContext = new RecommendContext();
        mRecommendContext.currentPage = "xzgl"; // 默认下载管理
        mModel.setContext(mRecommendContext);
        mModel.setPage(mRecommendPage);
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mDivider = $(R.id.divider);
        mTitle = (TextView) $(R.id.tvTitle);
        mTitleArrowView = (TextView) $(R.id.ivRight);
        mTitleArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only right-corner style 1 reacts; with no column style the tap does nothing.
                RecommendColumnStyle columnType = getPanelData().getColumnStyle();
                if (columnType == null) {
                    return;
                }

                if (columnType.getRightCornerStyle() == 1) {
                    String column_element_name = mEle;
                    String column_name = mCol;
                    String recid = "recId";

                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("column_element_name", column_element_name)
                            .setArgs("column_name", column_name)
                            .setArgs("recid", recid)
                            .commit();

                    // Columns whose id starts with "youmaylike" request 8 games and others request
                    // 4, which fills two rows or one row of four tiles.
                    if (mTitlePanelData.getColumnId().startsWith("youmaylike")) {
                        mRecommendPage.columnSize = 8;
                        mRecommendPage.itemSize = 8;
                    } else {
                        mRecommendPage.columnSize = 4;
                        mRecommendPage.itemSize = 4;
                    }
                    // mSceneId was set by setCol during the last bind, so the request uses the
                    // bound column's scene.
                    mModel.setSceneId(mSceneId);
                    mModel.refresh(true, new ListDataCallback<ArrayList<RelatedGameFolderDTO>, Void>() {
                        @Override
                        public void onSuccess(ArrayList<RelatedGameFolderDTO> data, Void extra) {
                            // Only the first horizontal-row panel in the parsed result is used,
                            // and its wrappers become the new batch.
                            List<AbsPanelData> childViewPanelDataList = AbsPanelData.parseRelatedGameFolder(data, mSceneId, mRecommendContext.currentPage, null);
                            List<DownLoadItemDataWrapper> dataList = new ArrayList<>();
                            for (AbsPanelData absPanelData : childViewPanelDataList) {
                                if (absPanelData instanceof RCHorizontalLayoutPanelData) {
                                    DownLoadItemDataWrapper[] arrays = ((RCHorizontalLayoutPanelData) absPanelData).getDataWrapperList();
                                    dataList.addAll(Arrays.asList(arrays));
                                    break;
                                }
                            }
                            // An empty batch shows a message and hides the button, so it can't be
                            // tapped again.
                            if (dataList.size() > 0) {
                                updateChildView(dataList, mTitlePanelData);
                            } else {
                                ToastUtils.showAppShortMessage("没有更多推荐了");
                                mTitleArrowView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // A failed request only shows a message; the button stays and can be
                            // tapped again.
                            ToastUtils.showAppShortMessage("换取更多推荐游戏失败");
                        }
                    });

                    // This second log is sent whatever the request's outcome, and carries the
                    // title's 1-based card position.
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("card_name", "xlyx")
                            .setArgs("btn_name", "hyp")
                            .setArgs("card_position", findCardPos(mTitlePanelData))
                            .commit();
                }
            }
        });
    }

    private void setDividerVisibility(boolean visibility) {
        mDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void updateView(RCTitlePanelData titlePanelData) {
        // The divider is hidden only for the holder at layout position 0.
        if (getLayoutPosition() == 0) {
            setDividerVisibility(false);
        } else {
            setDividerVisibility(true);
        }


        RecommendColumnStyle columnStyle = titlePanelData.getColumnStyle();
        if (columnStyle == null || columnStyle.getReasonTextList() == null || columnStyle.getReasonTextList().size() <= 0) {
            // With no reason list, the default reason is shown; if there is none, the title is
            // made INVISIBLE and still keeps its space.
            if (!TextUtils.isEmpty(titlePanelData.getDefaultReason())) {
                mTitle.setText(titlePanelData.getDefaultReason());
            } else {
                // 隐藏原因文字
                mTitle.setVisibility(View.INVISIBLE);
            }
        } else {
        /** 有理由文字数组 */
            List<RecommendReasonText> reasonTexts = columnStyle.getReasonTextList();
            String eventSourceText = null;
            // The last highlighted entry with non-empty raw text wins, and entries that are not
            // highlighted are ignored.
            for (RecommendReasonText text : reasonTexts) {
                if (!TextUtils.isEmpty(text.getRawText())) {
                    if (text.isHighlight()) {
                        eventSourceText = text.getRawText();
                    }
                }
            }
            // Without a highlighted text, the type-5 description is shown as is. Otherwise the
            // type-4 description is a format pattern that takes the text as its argument, and that
            // text is colored orange in the result.
            if (TextUtils.isEmpty(eventSourceText)) {
                eventSourceText = RecommendPersonalConfig.getConfig().getDescForType(5);
                mTitle.setText(eventSourceText);
            } else {
                String content = RecommendPersonalConfig.getConfig().getDescForType(4);
                content = String.format(content, eventSourceText);

                RichTextBuilder builder = new RichTextBuilder(getContext(), content);
                builder.setTextColorRes(R.color.color_main_orange).colorText(eventSourceText);
                mTitle.setText(builder.getSpannable());
            }
        }

        if (columnStyle == null) {
            return;
        }
        // Styles 0 and 2 hide the button and style 1 labels it; any other value leaves it as it
        // was.
        switch (columnStyle.getRightCornerStyle()) {
            case 0:
                mTitleArrowView.setVisibility(View.GONE);
                break;
            case 2:
                mTitleArrowView.setVisibility(View.GONE);
                break;
            case 1:
                mTitleArrowView.setText("换一批");
                break;
        }
    }

    @Override
    public void onBindListItemData(DataList observableList, int position, RCTitlePanelData titlePanelData) {
        // The list and panel are stored first because updateView and findCardPos read them. setCol
        // also sets mSceneId for the next button tap.
        mObservableList = observableList;
        mTitlePanelData = titlePanelData;
        setEle(titlePanelData.getColumnId().startsWith("youmaylike") ? "cnxh" : "xlyx");
        // The bound game id becomes the request context's game, so "0" when no game id is bound.
        mRecommendContext.game = String.valueOf(mTitlePanelData.getBindData("gameId", 0));
        setCol(stat.getString("column_name"));
        mRecommendPage.columnId = titlePanelData.getColumnId();

        super.onBindListItemData(observableList, position, titlePanelData);
        updateView(titlePanelData);

        // Only titles with the refresh button get the tracking record with card name, position and
        // button name.
        if (titlePanelData.getColumnStyle() != null
                && titlePanelData.getColumnStyle().getRightCornerStyle() == 1) {
            com.r2.diablo.sdk.tracker.BaseTrackItem.bind(itemView, "")
                    .put("card_name", getData().getColumnId().startsWith("youmaylike") ? "cnxh" : "xlyx")
                    .put("card_position", findCardPos(titlePanelData))
                    .put("btn_name", "hyp");
        }
    }

    /**
     * Counts the same way as the row holder: it returns the 1-based rank of data among type-1
     * entries, so the third title gives 3. An absent panel yields the type-1 count plus one.
     */
    private int findCardPos(RCTitlePanelData data) {
        int count = 0;
        for (int i = 0; i < mObservableList.size(); i++) {
            AbsPanelData d = mObservableList.get(i);
            if (d.getType() == 1) {
                if (d == data) {
                    break;
                }
                count++;
            }
        }
        return count + 1;
    }

    /* update children view */
    private void updateChildView(List<DownLoadItemDataWrapper> list, RCTitlePanelData panelData) {

        DataList observableList = mObservableList;

        final int childNum = panelData.getChildNum(); //子view的数量
        int startIndex = -1;

        // Finds the title's own index by identity among type-1 entries; if the title is no longer
        // in the list, nothing is updated.
        for (int i = 0; i < observableList.size(); i++) {
            AbsPanelData d = (AbsPanelData) observableList.get(i);
            if ((d.getType() == 1) && (d == panelData)) {
                startIndex = i;
                break;
            }
        }

        if (startIndex >= 0) {
            updateFourColumnChildViews(startIndex, getFourColumnChildViews(startIndex, childNum, observableList), list);
        }
    }

    /**
     * Collects the type-4 rows among the childNum entries after the title, stopping at the end of
     * the list and skipping other types. A title at index 3 with childNum 2 checks indices 4 and
     * 5.
     */
    private List<RCHorizontalLayoutPanelData> getFourColumnChildViews(int titlePosition, final int childNum, List<AbsPanelData> dataList) {
        List<RCHorizontalLayoutPanelData> childViewList = new ArrayList<>();
        for (int i = titlePosition + 1; i < titlePosition + 1 + childNum && i < dataList.size(); i++) {
            if (dataList.get(i).getType() == 4) {
                childViewList.add((RCHorizontalLayoutPanelData) dataList.get(i));
            }
        }
        return childViewList;
    }

    private void updateFourColumnChildViews(int panelStartIndex, List<RCHorizontalLayoutPanelData> childDataList, List<DownLoadItemDataWrapper> detailInfoFolders) {
        // The 4i test stops before a row would get an empty sublist; with 6 games and 3 rows, only
        // rows 0 and 1 are updated.
        for (int i = 0; i < childDataList.size() && (i << 2) < detailInfoFolders.size(); i++) {
            // Row i takes items 4i to 4i+3; for example, row 1 gets subList(4, 8). A row takes
            // only the items fetched for it, and rows past the fetched items keep their games.
            childDataList.get(i).addDataWrapper(detailInfoFolders.subList(i << 2, Math.min((i << 2) + 4, detailInfoFolders.size())));

        }


        // Redraws the title's position and as many following positions as rows were collected; a
        // start of 3 with two rows refreshes positions 3 to 5.
        mObservableList.notifyItemRangeChanged(panelStartIndex, 1 + childDataList.size());
    }
}
