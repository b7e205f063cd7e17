/*
 * Runs the big home-page ad popup as one node of the popup chain. It loads the resource-position
 * config and takes the first item, parsed as AdPopupData. It preloads the item's image, then
 * mounts a full-screen BigIndexPopupView over the fragment's root view. Every failure is reported
 * through onPopupFail and handed to the next node with continueNextPopupNode. A successful display
 * reports onPopup, and the chain then waits until the user closes the popup or presses back, which
 * calls onPopWindowNodeOver. The shown flag allows one display per round until reset() clears it,
 * and the controller calls reset() when a new day starts a chain.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.modules.main.home.pop.ad.view.BigIndexPopupView;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.resourceposition.component.pojo.AdPopupData;
import cn.brivovia.resourceposition.model.PriviTecModel;
import cn.brivovia.resourceposition.pojo.PositionInfo;
import cn.brivovia.resourceposition.pojo.ResComponentParseInfo;

import app.fragment.back.FragmentBackHandler;
import adtrack.AdLifeCycleListener;

public class BigAdDialogNode implements FragmentBackHandler {

    /**
     * Created lazily on the first display and kept across rounds; goBack reads its visibility to
     * decide whether to consume the back key.
     */
    private BigIndexPopupView popupView;
    /**
     * True once the popup has been bound; while true, a later image load hands over to the next
     * node instead of displaying again.
     */
    private boolean shown = false;
    private PopupDialogController controller;

    public BigAdDialogNode(PopupDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void performBack(final BaseBizFragment fragment, final Bundle bundle) {
        // The request is asynchronous, so performBack returns at once, and the callback either
        // displays the popup or passes the chain on.
        PriviTecModel.INSTANCE.loadPositionInfo("NG_BOX_BOOTSTRAP_BIG_POPUP", null, new DataCallback<PositionInfo>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Builds the failure message from the code and text, e.g. "500" and "timeout" give
                // "resp-500-timeout".
                controller.onPopupFail(BigAdDialogNode.this, "onDataRequest", "resp-" + errorCode + "-" + errorMsg);
                controller.continueNextPopupNode(fragment, bundle, BigAdDialogNode.this);
            }

            @Override
            public void onSuccess(PositionInfo positionInfo) {
                showAd(fragment, bundle, positionInfo);
            }
        });
    }

    private void showAd(final BaseBizFragment fragment, final Bundle bundle, PositionInfo positionInfo) {
        // A null position, a null list and an empty list are all rejected here, because only index
        // 0 is read below.
        if (positionInfo == null || positionInfo.getConfigItems() == null
                || positionInfo.getConfigItems().size() == 0) {
            controller.onPopupFail(this, "onDataRequest", "respDataInvalid");
            controller.continueNextPopupNode(fragment, bundle, this);
            return;
        }
        // Only the first config item is used; any further items are ignored.
        final ResComponentParseInfo<AdPopupData> respParseInfo = positionInfo.getConfigItems().get(0).toParseInfo(AdPopupData.class);
        // A missing parse result or an empty material URL ends this node before any image request
        // is made.
        if (respParseInfo.getParseData() == null
                || TextUtils.isEmpty(respParseInfo.getParseData().getMaterialUrl())) {
            controller.onPopupFail(this, "onDataRequest", "respParseInfoInvalid");
            controller.continueNextPopupNode(fragment, bundle, this);
            return;
        }

        // The image is fetched first so that a load error can skip the node; the drawable is not
        // passed to the view, which is bound later with the parse info.
        ImageUtils.loadImageWithListener(respParseInfo.getParseData().getMaterialUrl(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadError(String imageUrl, Exception e) {
                controller.onPopupFail(BigAdDialogNode.this, "onDisplay", "imageLoadError:" + imageUrl);
                controller.continueNextPopupNode(fragment, bundle, BigAdDialogNode.this);
            }

            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                if (!shown) {
                    // There is one popup view per node. It is reused on later rounds and attached
                    // to the current fragment root at full size.
                    ViewGroup fragRootView = ((ViewGroup) fragment.getView());
                    // The fragment's view can be null once its view has been destroyed, and the
                    // chain then moves on rather than stalling.
                    if (fragRootView == null) {
                        controller.onPopupFail(BigAdDialogNode.this, "onDisplay", "rootViewNull");
                        controller.continueNextPopupNode(fragment, bundle, BigAdDialogNode.this);
                        return;
                    }
                    if (popupView == null) {
                        popupView = new BigIndexPopupView(fragment.getContext());
                    }
                    // A View can have only one parent, so a popup still attached to an earlier
                    // fragment's root is detached before it is added to the current one.
                    if (popupView.getParent() != fragRootView) {
                        if (popupView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) popupView.getParent()).removeView(popupView);
                        }
                        fragRootView.addView(popupView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    shown = true; // 只展示一次
                    popupView.setAdLifeCycleListener(new AdLifeCycleListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClose() {
                            // Closing ends the whole chain instead of continuing to later nodes,
                            // so at most this one popup shows per round once it displays.
                            controller.onPopWindowNodeOver();
                        }
                    });
                    popupView.bindAdInfo(respParseInfo);
                    // After this success report, control stays with the popup until onAdClose or
                    // goBack ends the chain.
                    controller.onPopup(BigAdDialogNode.this);
                } else {
                    // The popup was already shown this round, so the node gives way to the next
                    // one.
                    controller.continueNextPopupNode(fragment, bundle, BigAdDialogNode.this);
                }
            }
        });
    }

    @Override
    public boolean goBack() {
        // The back key is consumed only while the popup is visible; hiding it also ends the chain.
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
            controller.onPopWindowNodeOver();
            return true;
        } else {
            // 不占用返回事件
            return false;
        }
    }

    @Override
    public void reset() {
        // Allows the popup to show again in a later round.
        shown = false;
    }

    @Override
    public boolean onAttach(BaseBizFragment fragment, Bundle extra) {
        // Always accepts, because this node's real checks run asynchronously in performBack and
        // hand over on failure.
        return true;
    }
}
