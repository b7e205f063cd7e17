/*
 * Wraps Android runtime permission requests. Callers fill a PermissionRequestBuilder, usually from
 * newRequestBuilder, and pass it to requestPermissions. That method returns at once when no types
 * are listed or all are already held; otherwise it builds a PermissionChecker request, reports it,
 * may attach a tips presenter, shows the explanation dialog and executes. Results go to the
 * resultListener if one is set, else to the PermissionCallback, where a denial can open a dialog
 * that asks for the first denied type again. The single-type helpers wrap one type in a list with
 * an explanation dialog, and sendPermissionStats logs each requested, accepted and refused set as
 * a custom SPM event.
 */
package app.permission4;

import android.app.Activity;
import android.content.Context;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;

import com.brivovia.library.permission.PermType;

import app.CollectionUtils;

import app.permission5.PermissionDialog2;
import app.permission5.PermissionExplainDialog;
import app.permission6.PermissionTipsPresenter;

import app.permissioninfo.PermissionDialogInfo;

import track.metalog.SpmEventBuilder;

import checker.PermissionChecker;
import checker.PermissionChecker.PermissionRequest;
import checker.PermissionChecker.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请通用逻辑封装
 *
 */
public class PermissionHelper {

    /**
     * These action names become the item_name value in sendPermissionStats: request is sent before
     * the system prompt, and accept and refuse are sent once a result arrives.
     */
    public static final String ACTION_REQUEST = "request";

    public static final String ACTION_ACCEPT = "accept";

    public static final String ACTION_REFUSE = "refuse";

    /**
     * These text constants are shared. Each single-type helper passes one as its extra message,
     * buildPermissionInfo uses the same one as that type's subtitle, and the settings dialog
     * reuses some for its buttons, its message prefix and a stats key.
     */
    private static final String blankTextA = "";

    private static final String blankTextB = "";

    private static final String blankTextC = "";

    private static final String blankTextD = "";

    private static final String blankTextE = "";

    private static final String blankTextF = "";

    /**
     * 权限申请，未设置 resultListener 时，如果被拒绝且 settingsGuideShown 为 true，则会弹出引导去设置的弹窗.
     *
     * @param activity
     * @param builder
     */
    public static void requestPermissions(Activity activity, PermissionRequestBuilder builder) {

        // Both receivers are read once. On the two early-return paths both are notified, but after
        // a real request only resultListener is notified if it is set.
        PermissionCallback callback = builder.callback;

        PermissionResultListener resultListener = builder.resultListener;
        // An empty type list, as judged by CollectionUtils.isEmpty, counts as granted: the
        // listener gets two empty arrays, and no stats, dialog or system prompt follow.
        if (CollectionUtils.isEmpty(builder.permissionTypes)) {
            // type 为空直接回调
            if (callback != null) {
                callback.onPermissionGranted();
            }
            if (resultListener != null) {
                resultListener.onResult(new PermType[0], new PermType[0]);
            }
            return;
        }

        // The loop stops at the first missing type. For example, with [STORAGE, CAMERA], storage
        // held and camera missing, the flag turns false on the second item and both types are
        // requested, including the one already held.
        boolean hasAllPermissions = true;
        for (PermType permType : builder.permissionTypes) {
            if (!hasPermission(activity, permType)) {
                hasAllPermissions = false;
                break;
            }
        }
        if (hasAllPermissions) {
            // 全部都有了直接回调
            if (callback != null) {
                callback.onPermissionGranted();
            }
            if (resultListener != null) {
                // The listener sees every requested type as approved and an empty denied array,
                // just as if the user had accepted them all.
                resultListener.onResult(builder.permissionTypes.toArray(new PermType[0]), new PermType[0]);
            }
            return;
        }

        List<PermType> permissionTypes = builder.permissionTypes;
        // PermissionChecker.createRequest takes an array, so the list is copied into one of
        // matching size.
        PermType[] permTypeArray = new PermType[permissionTypes.size()];
        permissionTypes.toArray(permTypeArray);
        PermissionRequest request = PermissionChecker.createRequest(activity, permTypeArray);

        // 上报权限申请
        sendPermissionStats(ACTION_REQUEST, builder.permissionTypes.toArray(new PermType[0]));

        // newRequestBuilder turns this flag off, so the presenter is attached only after
        // setRetryEnabled(true) or on a builder made with new, whose field default is true. The
        // listener and dialog passed to the presenter may be null.
        if (builder.retryEnabled) {
            PermissionTipsPresenter presenter = new PermissionTipsPresenter(activity, builder.permissionTypes);
            presenter.setDialogListener(builder.rationaleListener);
            presenter.setDialog(builder.rationaleDisplay);
            request.setPresenter(presenter);
        }

        // The explanation dialog is shown before execute and dismissed in both result listeners,
        // so it stays up while the system prompt is pending.
        if (builder.rationale != null) {
            builder.rationale.show();
        }

        if (resultListener != null) {
            // On the listener path the order is: stats, then dismiss the dialog, then forward the
            // raw arrays. The callback and the settings guide are never used here.
            request.setResultListener(new PermissionResultListener() {
                @Override
                public void onResult(PermType[] approved, PermType[] denied) {
                    sendPermissionStats(ACTION_ACCEPT, approved);
                    sendPermissionStats(ACTION_REFUSE, denied);
                    if (builder.rationale != null) {
                        builder.rationale.dismiss();
                    }
                    resultListener.onResult(approved, denied);
                }
            });
        } else {
            // With no resultListener, the outcome goes to the callback, and a denial may open the
            // settings guide instead.
            PermissionRequestBuilder thisBuilder = builder;
            request.setResultListener(new PermissionResultListener() {
                @Override
                public void onResult(PermType[] approved, PermType[] denied) {
                    // A full grant is judged by count. Requesting two types and getting one
                    // approved gives 1 != 2, so the denial branch runs. A null approved array also
                    // counts as denial.
                    if (approved != null && approved.length == permissionTypes.size()) {
                        if (callback != null) {
                            callback.onPermissionGranted();
                        }
                    } else {
                        if (thisBuilder.settingsGuideShown) {
                            // Only the first denied type is passed on, so the settings dialog and
                            // its retry cover one type even when several were denied. extraMessage
                            // is placed inside the dialog's message.
                            showPermissionSettingsGuide(activity, callback, denied[0], thisBuilder.extraMessage);
                        } else {
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    }
                    // On this path stats are sent after the callback has run, the reverse of the
                    // listener path.
                    sendPermissionStats(ACTION_ACCEPT, approved);
                    sendPermissionStats(ACTION_REFUSE, denied);

                    if (thisBuilder.rationale != null) {
                        thisBuilder.rationale.dismiss();
                    }
                }
            });
        }
        // Nothing is requested until this call, so the presenter and result listener must be set
        // before it.
        request.execute();
    }

    /**
     * 单个权限申请，封装了 {@link #requestPermissions(Activity, PermissionRequestBuilder)}
     *
     * @param activity
     * @param callback
     * @param type
     */
    private static void requestSinglePermission(Activity activity, PermissionCallback callback, PermType type, String permDesc) {
        // The same list is shared by the explanation dialog and the builder, and its size is read
        // again when the result arrives.
        List<PermType> permTypes = new ArrayList<>();
        permTypes.add(type);

        // This keeps newRequestBuilder's defaults: no presenter, and the settings guide on denial.
        // With no resultListener set, the callback path in requestPermissions is taken.
        PermissionRequestBuilder builder = newRequestBuilder()
                .setCallback(callback)
                .setExtraMessage(permDesc)
                .setRationale(new PermissionExplainDialog(activity, permTypes))
                .setPermissionTypes(permTypes);

        requestPermissions(activity, builder);
    }

    /**
     * 单个权限申请，封装了 {@link #requestPermissions(Activity, PermissionRequestBuilder)}
     *
     * @param activity
     * @param type
     * @param resultListener
     */
    public static void requestPermission(Activity activity, PermissionResultListener resultListener, PermType type) {
        // The settings-guide flag from newRequestBuilder is set here but never read, because a
        // resultListener sends requestPermissions down the listener branch.
        List<PermType> permTypes = new ArrayList<>();
        permTypes.add(type);

        PermissionRequestBuilder builder = newRequestBuilder().setResultListener(resultListener)
                .setPermissionTypes(permTypes)
                .setRationale(new PermissionExplainDialog(activity, permTypes));

        requestPermissions(activity, builder);
    }

    /**
     * 存储权限
     *
     * @param activity
     * @param callback
     */
    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        // Each typed helper pairs its PermType with the constant that buildPermissionInfo uses as
        // that type's subtitle, and that constant becomes the text in the settings dialog.
        requestSinglePermission(activity, callback, PermType.STORAGE, blankTextA);
    }

    /**
     * IMEI 权限
     *
     * @param activity
     * @param callback
     */
    public static void requestImeiPermission(Activity activity, PermissionCallback callback) {
        requestSinglePermission(activity, callback, PermType.IMEI, blankTextB);
    }

    /**
     * 拍照权限
     *
     * @param activity
     * @param callback
     */
    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        requestSinglePermission(activity, callback, PermType.CAMERA, blankTextC);
    }

    /**
     * 日历申请权限
     *
     * @param activity
     * @param callback
     */
    public static void requestCalendarPermission(Activity activity, PermissionCallback callback) {
        requestSinglePermission(activity, callback, PermType.CALENDAR, blankTextD);
    }

    /**
     * This follows the same single-type pattern as the helpers above, for RECORD_AUDIO.
     */
    public static void requestRecordAudioPermission(Activity activity, PermissionCallback callback){
        requestSinglePermission(activity, callback, PermType.RECORD_AUDIO, blankTextE);
    }

    /**
     * 是否已有该权限
     *
     * @param type
     * @return
     */
    public static boolean hasPermission(Context context, PermType type) {
        // It takes a Context rather than an Activity, so a check can run without starting a
        // request or showing a dialog.
        return PermissionChecker.checkPermission(context, type);
    }

    /**
     * 创建权限介绍信息
     *
     * @param type
     * @return
     */
    public static PermissionDialogInfo buildPermissionInfo(PermType type) {
        // A type not matched below keeps icon -1 and an empty description and subtitle, so callers
        // get an info object with no drawable for it.
        PermissionDialogInfo info = new PermissionDialogInfo();
        int icon = -1;
        String description = "";
        String subtitle = "";
        if (type == PermType.STORAGE) {
            icon = R.drawable.icon_qxsq_storagespace;
            description = "\u7528\u4e8e\u8d26\u53f7\u540c\u6b65\uff1b\u4e0b\u8f7d\u6e38\u620f\u548c\u7ba1\u7406\u6e38\u620f\uff1b\u7528\u4e8e\u4e0a\u4f20\u56fe\u7247\u4fee\u6539\u5934\u50cf\u548c\u53c2\u4e0eUGC\u76f8\u5173\u529f\u80fd\u7b49";
            subtitle = blankTextA;
        } else if (type == PermType.IMEI) {
            icon = R.drawable.icon_qxsq_mobiledevices;
            description = "\u4fdd\u969c\u8f6f\u4ef6\u4f7f\u7528\u5b89\u5168\u987a\u7545\uff1b\u534f\u52a9\u8bc6\u522b\u7528\u6237\uff0c\u66f4\u597d\u5730\u89e3\u51b3\u7528\u6237\u95ee\u9898";
            subtitle = blankTextB;
        } else if (type == PermType.CAMERA) {
            icon = R.drawable.icon_qxsq_photo;
            description = "\u8fdb\u884c\u626b\u7801\u3001\u62cd\u6444\uff0c\u7528\u4e8e\u7528\u6237\u767b\u5f55\u3001\u4e0a\u4f20\u56fe\u7247\u4fee\u6539\u5934\u50cf\u548c\u53c2\u4e0eUGC\u76f8\u5173\u529f\u80fd\u7b49";
            subtitle = blankTextC;
        } else if (type == PermType.CALENDAR) {
            icon = R.drawable.icon_qxsq_calendar;
            description = "\u7528\u4e8e\u6e38\u620f\u3001\u76f4\u64ad\u3001\u8282\u76ee\u7b49\u9884\u7ea6\u53ca\u8ba2\u9605\u65f6\u65b0\u5efa\u65e5\u7a0b\u63d0\u9192";
            subtitle = blankTextD;
        } else if (type == PermType.RECORD_AUDIO) {
            icon = R.drawable.icon_qxsq_mic;
            description = "\u7528\u4e8e\u4e5d\u6e38\u5f55\u5c4f\u65f6\u5f55\u97f3\u6216\u901a\u8fc7\u8bed\u97f3\u8bc6\u522b\u6280\u672f\u5236\u4f5c\u5b57\u5e55\uff1b\u7528\u4e8e\u4e5d\u6e38\u76f4\u64ad\u8fde\u9ea6\u7b49";
            subtitle = blankTextE;
        }

        info.setDescription(description);
        info.setSubtitle(subtitle);
        info.setIcon(icon);
        return info;
    }
    /**
     * 显示前往设置的去授权弹窗，如果用户确认后对权限进行授权，callback 的回调也会触发
     *
     * @param activity
     * @param callback
     * @param type
     * @param permDesc
     */
    public static void showPermissionSettingsGuide(final Activity activity, final PermissionCallback callback, final PermType type, String permDesc) {
        // 显示前往设置的去授权弹窗
        showPermissionSettingsDialog(activity, callback, type, permDesc);
    }

    /**
     * The message is built as a prefix constant, then permDesc, then fixed suffix text. Confirming
     * starts a new request and cancelling reports a denial, so the callback hears back once either
     * way.
     */
    private static void showPermissionSettingsDialog(final Activity activity, final PermissionCallback callback, final PermType type, String permDesc) {

        new CommonDialog.Builder()
                .setTitle("\u6743\u9650\u4f7f\u7528\u8bf4\u660e")
                .setConfirmText(blankTextA)
                .setCancelable(true)
                .setCancelText(blankTextB)
                .setMessage(blankTextC + permDesc + "\u201d\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u91cd\u65b0\u6253\u5f00\u6743\u9650")
                .setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // The retry asks for just this one type through start(), with no
                        // explanation dialog, presenter or stats. Exactly one approved entry means
                        // granted; a null or empty array means denied. A null callback ignores the
                        // result.
                        PermissionChecker.createRequest(activity, type).setResultListener(new PermissionResultListener() {
                            @Override
                            public void onResult(PermType[] approved, PermType[] denied) {
                                if (callback != null) {
                                    if (approved != null && approved.length == 1) {
                                        callback.onPermissionGranted();
                                    } else {
                                        callback.onPermissionDenied();
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onDialogCancel() {
                        // The dialog can be cancelled, and a cancel is reported as a denial and
                        // not as no answer.
                        if (callback != null) {
                            callback.onPermissionDenied();
                        }
                    }
                })
                .showOnActivity(activity);
    }

    /**
     * 上报权限申请
     *
     * @param type
     * @param values
     */
    private static void sendPermissionStats(String type, PermType[] values) {
        // Null or empty arrays are skipped, so a full grant sends no refuse event. Each name is
        // followed by a backtick: [STORAGE, CAMERA] gives "STORAGE`CAMERA`" with num 2.
        if (values != null && values.length != 0) {
            StringBuilder valueBuilder = new StringBuilder();
            for (PermType value : values) {
                valueBuilder.append(value.name()).append("`");
            }
            new SpmEventBuilder().addSpmB("permission").addSpmC("alter")
                    .add("item_name", type).add("num", values.length)
                    .add(blankTextB, valueBuilder)
                    .isVirtualPage(true)
                    .commitToCustom();
        }
    }

    public static PermissionRequestBuilder newRequestBuilder() {
        // These defaults differ from the fields: this builder has no presenter and shows the
        // settings guide, while one made with new has retryEnabled true and settingsGuideShown
        // false.
        return new PermissionRequestBuilder().setRetryEnabled(false).setSettingsGuideShown(true);
    }

    /**
     * A mutable holder whose setters return this for chaining. requestPermissions reads it
     * directly; nothing checks it, so permissionTypes may be left null, which counts as empty.
     */
    public static class PermissionRequestBuilder {
        /**
         * 申请时是否设置权限提示 presenter
         */
        private boolean retryEnabled = true;
        /**
         * 权限行为结果监听
         */

        private PermissionResultListener resultListener;
        /**
         * 权限类型列表
         */
        private List<PermType> permissionTypes;
        /**
         * 权限申请结果回调，如果 resultListener 设置了，优先级高于 callback
         */
        private PermissionCallback callback;
        /**
         * 权限介绍弹窗
         */
        private PermissionExplainDialog rationale;
        /**
         * 权限介绍弹窗行为监听
         */
        private PermissionDialog2.DialogListener rationaleListener;
        /**
         * 权限介绍弹窗展现
         */
        private PermissionDialog2 rationaleDisplay;
        /**
         * 权限被拒绝时，是否显示引导用户去设置界面开启权限的弹窗
         */
        private boolean settingsGuideShown;
        /**
         * 补充信息，显示在引导去设置的弹窗提示中
         */
        private String extraMessage;

        /**
         * 权限结果监听
         *
         * @param listener
         * @return
         */
        public PermissionRequestBuilder setResultListener(PermissionResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        /**
         * 权限类型列表
         *
         * @param permissionTypes
         * @return
         */
        public PermissionRequestBuilder setPermissionTypes(List<PermType> permissionTypes) {
            // The list is stored as passed in. The callback path calls size() on it again when the
            // result arrives, so changing the list after the request alters the full-grant check.
            this.permissionTypes = permissionTypes;
            return this;
        }

        /**
         * 申请时是否设置权限提示 presenter
         *
         * @param retryEnabled
         * @return
         */
        public PermissionRequestBuilder setRetryEnabled(boolean retryEnabled) {
            // This flag only decides whether a PermissionTipsPresenter is attached, together with
            // the rationale listener and display.
            this.retryEnabled = retryEnabled;
            return this;
        }

        /**
         * 权限介绍弹窗
         *
         * @param rationale
         * @return
         */
        public PermissionRequestBuilder setRationale(PermissionExplainDialog rationale) {
            this.rationale = rationale;
            return this;
        }

        /**
         * 权限介绍弹窗行为监听
         *
         * @param rationaleListener
         * @return
         */
        public PermissionRequestBuilder setRationaleListener(PermissionDialog2.DialogListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        /**
         * 权限介绍弹窗展现
         *
         * @param display
         * @return
         */
        public PermissionRequestBuilder setRationaleDisplay(PermissionDialog2 display) {
            this.rationaleDisplay = display;
            return this;
        }

        /**
         * 权限申请结果回调，如果 resultListener 设置了，优先级高于 callback
         *
         * @param callback
         * @return
         */
        public PermissionRequestBuilder setCallback(PermissionCallback callback) {
            // After a real request the callback is used only if no resultListener is set. On the
            // early-return paths both are notified.
            this.callback = callback;
            return this;
        }

        /**
         * 补充信息，显示在引导去设置的弹窗提示中
         *
         * @param extraMessage
         * @return
         */
        public PermissionRequestBuilder setExtraMessage(String extraMessage) {
            // This is read only on the callback path, when the settings guide opens, where it is
            // placed in the middle of the dialog message.
            this.extraMessage = extraMessage;
            return this;
        }

        /**
         * 权限被拒绝时，是否显示引导用户去设置界面开启权限的弹窗
         *
         * @param settingsGuideShown
         * @return
         */
        public PermissionRequestBuilder setSettingsGuideShown(boolean settingsGuideShown) {
            // This matters only when no resultListener is set. When it is false, a partial grant
            // goes straight to onPermissionDenied.
            this.settingsGuideShown = settingsGuideShown;
            return this;
        }
    }

}
