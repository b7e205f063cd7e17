/*
 * Shows a fold card counting folded content ids and, on tap, loads those contents by id. It
 * converts them into flow items of type 1 and passes them, together with this holder's position,
 * to a FoldExpandListener for insertion. isUnderRequest blocks repeat taps while a request is in
 * flight; both success and failure clear it, and failure shows a toast.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder.index;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.content.ContentModel;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

public class ContentIndexFoldVH extends BizLogItemViewHolder<ContentFlowVO> {
    public static final int ITEM_LAYOUT = R.layout.layout_content_flow_fold;
    private View mBtnFold;
    private TextView mTvFoldCount;
    /**
     * Set before the request starts and cleared in both callbacks, so only one expand request runs
     * at a time.
     */
    private boolean isUnderRequest;

    public ContentIndexFoldVH(View itemView) {
        super(itemView);
        mBtnFold = $(R.id.btn_fold);
        mTvFoldCount = (TextView) $(R.id.tv_fold_count);

        mBtnFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the listener does not implement FoldExpandListener, the tap does nothing and
                // nothing is logged.
                if (getListener() instanceof FoldExpandListener && !isUnderRequest) {
                    BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "gdnrzd").commit();
                    ContentModel model = new ContentModel();
                    isUnderRequest = true;
                    model.listContentByIds(getData().foldContentList, new ListDataCallback<List<Content>, Void>() {
                        @Override
                        public void onSuccess(List<Content> data, Void p) {
                            isUnderRequest = false;
                            ((FoldExpandListener) getListener()).onFoldContentLoaded(convert(data), ContentIndexFoldVH.this.getItemPosition());
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            isUnderRequest = false;
                            ToastUtils.showAppShortMessage("展开失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps each Content, in order, as a ContentFlowVO list item of type 1; an empty result gives
     * an empty list.
     */
    private List<ListItem<ContentFlowVO>> convert(List<Content> data) {
        List<ListItem<ContentFlowVO>> list = new ArrayList<>();
        for (Content content :
            data) {
            list.add(ListItem.of(new ContentFlowVO(content), 1));
        }
        return list;
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        BizLogBuilder.make("show").eventOfItemExpro().setArgs("column_name", "gdnrzd").commit();
    }

    @Override
    public void onBindItemData(ContentFlowVO data) {
        super.onBindItemData(data);
        // Three folded ids show "余下3篇内容"; the text reflects the id list, not how many contents
        // later load.
        mTvFoldCount.setText("余下" + data.foldContentList.size() + "篇内容");
    }

    public interface FoldExpandListener {
        /**
         * 子view通过回调列表告诉外部我加载到的数据是什么
         *
         * @param datas  插入的数据数据
         * @param posion item的位置
         */
        void onFoldContentLoaded(List<ListItem<ContentFlowVO>> datas, int posion);
    }
}
