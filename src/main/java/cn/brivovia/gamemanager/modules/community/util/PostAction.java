/*
 * Helpers for reporting a post. showReportDialog opens a single-choice dialog whose reasons come
 * from a string array resource, and sends the chosen position plus one as the reason through
 * ActionModel.report. When that finishes, it closes both dialogs, shows a toast and tells an
 * optional ReportCallback. On success the callback gets the chosen option texts, looked up through
 * selectedOptions from the builder's options. reasonCode separately maps a reason label to a short
 * code.
 */
package cn.brivovia.gamemanager.modules.community.util;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.ActionModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import choice.SingleChoiceDialogBuilder;

import dialog2.LoadingDialog;

import log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PostAction {

    /**
     * Returns a raw List, holding the Strings from toSelectedTexts in the set's iteration order.
     */
    public static List selectedOptions(@NonNull Set<Integer> indexSet, @NonNull String[] array) {
        return toSelectedTexts(indexSet, array);
    }

    /**
     * Maps each index to its text. Any failure, such as an index outside the array or a null
     * element in the set, is logged, and the whole result becomes an empty list rather than a
     * partial one.
     */
    private static List<String> toSelectedTexts(@NonNull Set<Integer> indexSet, @NonNull String[] textArray) {
        try {
            Iterator<Integer> iterator = indexSet.iterator();
            List<String> selectedTexts = new ArrayList<>();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                selectedTexts.add(textArray[next.intValue()]);
            }
            return selectedTexts;
        } catch (Exception e) {
            Logger2.error(e);
            return new ArrayList<>();
        }
    }

    /**
     * Matches the text exactly against four fixed labels. Any other text, including null, falls
     * through to the "qt" code.
     */
    public static String reasonCode(String text) {
        if ("垃圾广告".equals(text)) {
            return "ljgg";
        }
        if ("不友善内容".equals(text)) {
            return "bysnr";
        }
        if ("暴力色情".equals(text)) {
            return "blsq";
        }
        if ("违法信息".equals(text)) {
            return "wfxx";
        }
        return "qt";
    }

    /**
     * 展示举报理由选择弹框
     */
    public static void showReportDialog(Context context, String contentId, ReportCallback callback) {
        SingleChoiceDialogBuilder builder = new SingleChoiceDialogBuilder(context);

        builder.setTitle("举报理由").setConfirmText("举报").setMultiChoice(false)
                .setOptions(context.getResources().getStringArray(R.array.crime_report_options))
                .setOnConfirmListener(new SingleChoiceDialogBuilder.VideoCallback() {
                    @Override
                    public void onSelected(@NonNull Set<Integer> indexSet) {
                        // An empty selection does nothing and leaves the choice dialog open.
                        if (!indexSet.isEmpty()) {
                            LoadingDialog loadingDialog = new LoadingDialog(context);
                            loadingDialog.show();
                            int targetType = 1;
                            // 从1开始
                            int reason = indexSet.iterator().next() + 1;
                            ActionModel.report(contentId, targetType, reason, new DataCallback<BooleanResult>() {
                                @Override
                                public void onSuccess(BooleanResult result) {
                                    loadingDialog.dismiss();
                                    // Both outcomes close the loading and choice dialogs before
                                    // notifying, so the caller never has to dismiss them.
                                    builder.dismiss();
                                    ToastUtils.showAppShortMessage("举报成功");

                                    if (callback != null) {
                                        callback.onSuccess(selectedOptions(indexSet, builder.getOptions()));
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    loadingDialog.dismiss();
                                    builder.dismiss();
                                    ToastUtils.showAppShortMessage("举报失败，请重试");

                                    // The callback is optional in both branches, and only the
                                    // error message, not the error code, is passed on.
                                    if (callback != null) {
                                        callback.onFailure(errorMessage);
                                    }
                                }
                            });
                        }
                    }
                }).show();
    }

    public interface ReportCallback {

        void onSuccess(List<String> selectedReasons);

        void onFailure(String errorMessage);
    }
}
