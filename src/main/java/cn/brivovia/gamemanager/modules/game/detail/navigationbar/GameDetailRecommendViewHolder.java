/*
 * Shows one recommended content item for a game in a non-focusable popup placed relative to an
 * anchor view, and routes taps on it. The holder's own frame is the popup's content, so data bound
 * to the holder is what the popup displays. setAnchor has to be called before show, which
 * positions the popup against that view, and setListener optionally supplies a ViewListener told
 * about show, click and close. A tap on the frame opens either the moment feed or the post detail
 * page depending on the bound content, while the close button only dismisses.
 */
package cn.brivovia.gamemanager.modules.game.detail.navigationbar;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.navigationbar.model.GetRecommend4Download;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import app.util.BundleBuilder2;
import log.Logger2;

public class GameDetailRecommendViewHolder extends ItemViewHolder<GetRecommend4Download> implements View.OnClickListener {
    /**
     * Created once per holder and reused, so show and dismiss can be called repeatedly on the same
     * window.
     */
    private final PopupWindow mPopupWindow = new PopupWindow();
    private View mAnchor;
    /**
     * Set only when setListener receives a ViewListener and null otherwise, which is why every
     * callback below is null-checked.
     */
    private ViewListener mViewListener;
    private final View mBtnClose;

    public GameDetailRecommendViewHolder(View frame) {
        super(frame);
        mPopupWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        // A ColorDrawable built with no color is transparent, so only the frame's own drawing is
        // visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The holder's item view becomes the popup content, so views found with $ live inside the
        // popup.
        mPopupWindow.setContentView(frame);

        mBtnClose = $(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        // The whole frame is a click target as well; onClick tells it apart from the close button
        // by comparing view identity.
        frame.setOnClickListener(this);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The listener is told and the popup dismissed before navigating, so the popup does not
        // stay over the page being opened.
        if (view == itemView) {
            if (mViewListener != null) {
                mViewListener.onClick();
            }
            mPopupWindow.dismiss();

            TagCategory tagCategory = getData().tagCategory;
            Content videoInfo = getData().videoInfo;

            // Moment content goes to the feed flow page with a scene context map; for example
            // gameId 123 with no tag category gives scene_context {gameId="123", category_id="0"}.
            // Any other content opens post detail with only the id and the content object.
            if (videoInfo.isMomentContent()) {
                int category_id = tagCategory == null ? 0 : tagCategory.categoryId;
                HashMap<String, String> param = new HashMap<>(2);
                param.put("gameId", String.valueOf(getData().gameId));
                param.put("category_id", String.valueOf(category_id));
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MOMENT_FEED_FLOW,
                        new BundleBuilder2()
                                .putString("content_id", videoInfo.contentId)
                                .putParcelable("content", videoInfo)
                                .putString("from_column", "wjsptstc")
                                .putString("source", String.valueOf(MomentSceneCode.SCENECODE_GAME_DETAIL))
                                .putSerializable("scene_context", param)
                                .create());

            } else {
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.POST_DETAIL,
                        new BundleBuilder2()
                                .putString("content_id", videoInfo.contentId)
                                .putParcelable("content", videoInfo)
                                .create());
            }
        } else if (view == mBtnClose) {
            if (mViewListener != null) {
                mViewListener.onClose();
            }
            mPopupWindow.dismiss();
        }
    }

    /**
     * show positions the popup relative to this view, so it must be set first.
     */
    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Listeners of other types still reach the base class but receive no ViewListener
        // callbacks.
        if (listener instanceof ViewListener) {
            mViewListener = (ViewListener) listener;
        }
    }

    public void show() {
        // Skipping when already showing keeps onShow from firing twice for one visible popup.
        if (!mPopupWindow.isShowing()) {
            try {
                // x centers a 300dp-wide popup across the screen width, measured from the anchor's
                // left edge: a 1080px screen at density 3 gives (1080 - 900) / 2 = 90px. y lifts
                // it 152dp (456px at density 3) upward from the anchor's bottom edge.
                mPopupWindow.showAsDropDown(mAnchor,
                        (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(getContext(), 300.0f)) / 2,
                        -DensityUtil.dpToPx(getContext(), 152.0f)
                );
                if (mViewListener != null) {
                    mViewListener.onShow();
                }
            } catch (Exception e) {
                // Any exception while showing is logged and swallowed; onShow is skipped because
                // it follows the show call inside the try.
                Logger2.error(e);
            }
        }
    }

    /**
     * Host callbacks; onClick and onClose run before the popup is dismissed, onShow after it is
     * shown.
     */
    public interface ViewListener {
        void onClick();

        void onClose();

        void onShow();
    }
}
