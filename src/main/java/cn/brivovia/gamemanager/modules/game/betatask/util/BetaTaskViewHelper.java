/*
 * Binds one beta-task row of a list: it sets the text, colors, background and click handler of the
 * task button, the numbered index dot and the title from each task's taskType and state, and greys
 * everything once the item is overdue. Click handlers hand the task to the TaskActionListener,
 * open a URL or page, copy a code, or start a download or a game. Downloads and game starts first
 * go through tryRealNameDownload; when the real-name chain intercepts, the action resumes later
 * from its proceed callback through a TaskCallback. Game starts install the "beta" module before
 * sending a start message with the task data.
 */
package cn.brivovia.gamemanager.modules.game.betatask.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.download.config.DownloadRealNameConfig;
import cn.brivovia.download.fore.intercept.RealNameInterceptorChain;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.betatask.BetaTaskAdapter;
import cn.brivovia.gamemanager.modules.game.betatask.bean.BetaTaskPackageInfo;
import cn.brivovia.library.aab.AabBundleUtil;
import cn.brivovia.library.util.AppLaunchHelper;
import cn.brivovia.library.util.ClipboardUtils;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.library.util.UrlUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.middleware.core.AabApplication;
import com.r2.diablo.middleware.core.AabModulesLoadCallBack;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

import app.CollectionUtils;
import app.beta.BetaLog;
import app.beta.TaskActionListener;
import app.route.RouteRequest;
import app.util.BundleBuilder2;

import beta.task.BetaTaskUtils;

import download.stat.RealNameStat;

import game.betatask.BetaTaskInfo;
import game.betatask.BetaTaskItem;
import game.betatask.QuestionnaireInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui2.DensityUtils;

/**
 * 任务列表单个item视图绑定
 */
public class BetaTaskViewHelper {
    /**
     * The three colors below are the shared palette for the binders: grey is the default and
     * inactive color, red marks finished labels such as "已参与", and dark marks titles of tasks that
     * are open or done. COLOR_RED is public, unlike the other two.
     */
    public final static int COLOR_RED = Color.parseColor("#FFF96432");
    private final static int COLOR_GREY = Color.parseColor("#FF919499");
    private final static int COLOR_DARK = Color.parseColor("#FF222426");

    /**
     * Starts the game with no real-name check; startTask's resumed callback comes here after the
     * chain lets the action continue.
     */
    public static void startGame(BetaTaskItem betaTaskGameItem, BetaTaskInfo betaTaskInfo) {
        loadBetaAndStartGame(betaTaskGameItem, betaTaskInfo);
    }

    /**
     * 判断是否需要实名
     *
     * @return true, 需要实名处理，false： 不需要。
     */
    private static boolean tryRealNameDownload(final BetaTaskPackageInfo betaTaskPackageInfo, Bundle params, TaskCallback callback) {
        // The request decides through shouldRealName whether the chain should act, and it gets its
        // continuation through proceed. When a TaskCallback is given, proceed forwards the chain's
        // bundle to it.
        RealNameInterceptorChain.RealNameRequest realNameRequest = new RealNameInterceptorChain.RealNameRequest() {
            @Override
            public Map<String, String> getStatExtraInfo() {
                // With null package info the map stays empty, and stats are then logged without
                // the package fields; a null packageName becomes the text "null" through
                // String.valueOf.
                Map<String, String> extraStatMap = new HashMap<>();
                if (betaTaskPackageInfo != null) {
                    extraStatMap.put("bb_packageId", String.valueOf(betaTaskPackageInfo.packageId));
                    extraStatMap.put("bb_packageName", String.valueOf(betaTaskPackageInfo.packageName));
                    extraStatMap.put("bb_ex_sour_path", "1001");
                }
                return extraStatMap;
            }

            @Override
            public void proceed(Bundle bundle, Parcelable realNameData, IResultListener listener) {
                // A null callback means a real-name pass that completes here does not resume any
                // action.
                if (callback != null) {
                    callback.onComplete(bundle);
                }
            }

            @Override
            public boolean shouldRealName() {
                // Only the config flag decides this; each check also logs a stat event, "need" or
                // "noneed", with the same extra map.
                boolean canDo = DownloadRealNameConfig.isBibiRealNameEnable();
                Map<String, String> extraStatMap = getStatExtraInfo();
                if (canDo) {
                    RealNameStat.logRealNameStat("check_bibi_realname_need", null, "bibi need realname", "", extraStatMap);
                } else {
                    RealNameStat.logRealNameStat("check_bibi_realname_noneed", null, "bibi no need realname", "", extraStatMap);
                }
                return canDo;
            }

            @Override
            public String getBizName() {
                return "ng_bibi_test_realname";
            }
        };

        // On the first call params is null, so a new bundle carries the package info under the key
        // the chain reads. On a resumed call from openHighSpeedDownload, the chain's own bundle is
        // passed on unchanged.
        Bundle params1 = params;
        if (params1 == null) {
            params1 = new Bundle();
            params1.putParcelable("bundle_download_item_data_wrapper", betaTaskPackageInfo);
        }
        // onResult is empty; the resume path this helper depends on runs through proceed and the
        // TaskCallback, not through this listener.
        IResultListener resultListener = new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {

            }
        };
        // True means the chain took over and the caller must return at once, leaving the action to
        // resume from proceed; false means the caller goes ahead now.
        return RealNameInterceptorChain.getInstance().intercept(realNameRequest, params1, resultListener);
    }

    /**
     * Entry point for download buttons; it always starts with null params, so the real-name check
     * builds its own bundle.
     */
    public static void downloadPackage(final Context context, final BetaTaskPackageInfo betaTaskPackageInfo) {
        openHighSpeedDownload(context, betaTaskPackageInfo, null);
    }


    /**
     * When the chain intercepts, the callback calls this method again with the bundle handed to
     * proceed, so the download is retried as a fresh call rather than continued in place.
     */
    public static void openHighSpeedDownload(final Context context, final BetaTaskPackageInfo packageInfo, Bundle params) {
        if (tryRealNameDownload(packageInfo, params, new TaskCallback() {
            @Override
            public void onComplete(Bundle bundle) {
                if (packageInfo != null) {
                    openHighSpeedDownload(context, packageInfo, bundle);
                }
            }
        })) {
            return;
        }

        // From here on packageInfo is read without a null check, so callers must pass non-null
        // package info.
        final String fileName = UrlUtils.getFileName(packageInfo.downloadUrl);
        final String taskName;
        // Builds the task label from the game name, the URL's file name and, when present, the
        // version. For name "Foo", file "a.apk" and version "1.2" it gives "Foo-a.apk-1.2"; with
        // an empty version it gives "Foo-a.apk".
        if (TextUtils.isEmpty(packageInfo.versionName)) {
            taskName = packageInfo.name + "-" + fileName;
        } else {
            taskName = packageInfo.name + "-" + fileName
                    + "-" + packageInfo.versionName;
        }

        // Hands the download to a router page through an ACTION_VIEW intent, with the URL, package
        // name, label, icon and version as extras. The same source-path value "1001" is used here
        // and in the real-name stat map.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("app://router.example/highspeed"));
        intent.putExtra("ex_event", "9001");
        intent.putExtra("ex_url", packageInfo.downloadUrl);
        intent.putExtra("ex_res_name", packageInfo.packageName);
        intent.putExtra("ex_fname", taskName);// 游戏名称+下载链接名称+版本号
        intent.putExtra("ex_icon_url", packageInfo.iconUrl); // 图片地址
        intent.putExtra("version", packageInfo.versionName);
        intent.putExtra("ex_sour_path", "1001");
        context.startActivity(intent);
    }


    /**
     * Scans every list entry that is a BetaTaskItem and starts the task whose id, as text, equals
     * taskId.
     */
    public static void findAndStartTask(BetaTaskAdapter adapter, String taskId) {
        for (TypeItem gameItem : adapter.getDataList()) {
            if (gameItem instanceof BetaTaskItem) {
                BetaTaskItem betaGameItem = (BetaTaskItem) gameItem;
                List<BetaTaskInfo> tasks = betaGameItem.tasks;
                if (CollectionUtils.isNotEmpty(tasks)) {
                    for (BetaTaskInfo info : tasks) {
                        // The break leaves only the inner loop, so the scan goes on through later
                        // items, and a matching id in another item would also be started.
                        if (String.valueOf(info.id).equals(taskId)) {
                            BetaTaskViewHelper.startTask(betaGameItem, info);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resource lookup goes through DrawableUtils; bindTaskIndex sizes the result before setting it
     * on the view.
     */
    private static Drawable loadDrawable(Context context, @DrawableRes int id) {
        return DrawableUtils.getDrawable(context, id);
    }

    /**
     * start task
     */
    public static void startTask(final BetaTaskItem betaTaskItem, final BetaTaskInfo betaTaskInfo) {
        // Package info comes from the task itself. If the chain intercepts, the callback later
        // runs startGame, which skips the check that this method runs.
        if (tryRealNameDownload(BetaTaskUtils.getPackageInfo(betaTaskInfo),
                null, new TaskCallback() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        if (betaTaskItem != null && betaTaskInfo != null) {
                            startGame(betaTaskItem, betaTaskInfo);
                        }
                    }
                })) {
            return;
        }

        // Both objects are checked because loadBetaAndStartGame reads the item's gameInfo and the
        // task's id without checks.
        if (betaTaskItem != null && betaTaskInfo != null) {
            loadBetaAndStartGame(betaTaskItem, betaTaskInfo);
        }
    }

    /**
     * The view starts grey, with no background and with the server's stateText. Any taskType and
     * state pair that no case below handles keeps that plain label, and the listener is set only
     * in the branches that set one.
     */
    public static void bindTaskButton(TextView textView, final BetaTaskItem item, final BetaTaskInfo task, final TaskActionListener actionListener) {
        final Context context = textView.getContext();
        textView.setTextColor(COLOR_GREY);
        textView.setBackground(null);

        textView.setText(task.stateText);

        // Each case sets text, colors and a click handler from the state. In every case, state 1
        // is the actionable state that calls actionListener, and state 2 shows the done form.
        switch (task.taskType) {
            case -1:
                textView.setText("升级版本");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouterMapping.CHECK_UPGRADE.jumpTo();
                        BetaLog.logClickItemWithValue("update_ng", item, task.id);
                    }
                });
                break;
            case 1:
                // State 0 shows the start countdown built from the whole item, with no handler.
                if (task.state == 0) {
                    textView.setText(BetaTaskUtils.formatStartCountdown(item));
                } else if (task.state == 2) {
                    // 已参与
                    textView.setText("已参与");
                    textView.setTextColor(COLOR_RED);
                } else if (task.state == 1) {
                    // 参与内测
                    textView.setText("参与内测");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Not logged in: the user is sent to log in and the listener is not
                            // called. "confirm_join" is logged only on the logged-in path, while
                            // "join" is logged on every click.
                            if (!AccountHelper.getAccountManager().isLogin()) {
                                // 先登录再进行内测
                                AccountHelper.getAccountManager().startLogin(RouteRequest.of("user_center"), null);
                            } else {
                                actionListener.onItemAction(item, task);
                                BetaLog.logClickItemWithValue("confirm_join", item, task.id);
                            }
                            BetaLog.logClickItemWithValue("join", item, task.id);
                        }
                    });
                }
                break;
            case 2:
                // State 1 binds the download button with the listener, so a download also reports
                // the task action. State 2 chooses open, update or download from what is installed
                // on the device.
                if (task.state == 1) {
                    bindDownloadButton(textView, item, task, actionListener);
                } else if (task.state == 2) {
                    // 已完成
                    bindOpenOrUpdate(textView, item, task);
                }
                break;
            case 3:
                if (task.state == 2) {
                    // 已提交
                    textView.setText("已提交");
                    textView.setTextColor(COLOR_RED);
                } else if (task.state == 1) {
                    // 提交
                    textView.setText("提交");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(item, task);
                            BetaLog.logClickItemWithValue("submit_phone", item, task.id);
                        }
                    });
                }
                break;
            case 4:
            case 5:
                // Types 4 and 5 share this code and differ only in the log event, chosen from
                // taskType at click time.
                if (task.state == 2) {
                    textView.setText("复制");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code is read from userData at click time, so the copied value is
                            // whatever the task holds when the user taps.
                            ClipboardUtils.copyToClipboard(task.userData.welfareInfo.code);
                            ToastUtils.showAppShortMessage("复制成功");
                            BetaLog.logClickItemWithValue(task.taskType == 4 ? "copy_testcode" : "copy_gift", item, task.id);
                        }
                    });
                } else if (task.state == 1) {
                    textView.setText("领取");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(item, task);
                            BetaLog.logClickItemWithValue(task.taskType == 4 ? "get_testcode" : "get_gift", item, task.id);
                        }
                    });
                }
                break;
            case 6:
                if (task.state == 2) {
                    // 已填写
                    textView.setText("已填写");
                    textView.setTextColor(COLOR_RED);
                } else if (task.state == 1) {
                    // 填写
                    textView.setText("填写");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 6 takes its link from the nested questionnaireInfo. A missing
                            // object or empty URL shows the "链接异常" toast instead of opening the
                            // browser page.
                            if (task.taskData != null && task.taskData.questionnaireInfo != null && !TextUtils.isEmpty(task.taskData.questionnaireInfo.url)) {
                                PageRouterMapping.BROWSER.jumpTo(new BundleBuilder2().putString(
                                        "url", task.taskData.questionnaireInfo.url)
                                        .create());
                            } else {
                                ToastUtils.showAppShortMessage("链接异常");
                            }
                            BetaLog.logClickItemWithValue("write_questionnaire", item, task.id);
                        }
                    });
                }
                break;
            case 7:
                if (task.state == 2) {
                    // 已填写
                    textView.setText("已填写");
                    textView.setTextColor(COLOR_RED);
                } else if (task.state == 1) {
                    // 填写
                    textView.setText("填写");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 7 reads the plain taskData.url, and unlike type 6 its click
                            // logs no event.
                            if (task.taskData != null && !TextUtils.isEmpty(task.taskData.url)) {
                                PageRouterMapping.BROWSER.jumpTo(new BundleBuilder2().putString(
                                        "url", task.taskData.url)
                                        .create());
                            } else {
                                ToastUtils.showAppShortMessage("链接异常");
                            }
                        }
                    });
                }
                break;
            case 9:
                if (task.state == 2) {
                    // 开始游戏
                    textView.setText("开始游戏");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BetaLog.logClickItemWithValue("start_game", item, task.id);
                            startTask(item, task);
                        }
                    });
                } else if (task.state == 1) {
                    // 开始游戏
                    textView.setText("开始游戏");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onItemAction(item, task);
                            BetaLog.logClickItemWithValue("start_game", item, task.id);
                            startTask(item, task);
                        }
                    });
                }
                break;
            case 10:
                // Only states 1 and 2 get a button; any other state keeps the default stateText
                // label.
                if (!(task.state == 1 || task.state == 2)) {
                    break;
                }
                textView.setText("下载");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (task.taskData != null && !TextUtils.isEmpty(task.taskData.downloadUrl)) {
                            AppLaunchHelper.openUrl(context, task.taskData.downloadUrl);
                            // The URL opens in both states, but the task is reported as done only
                            // while still in state 1, so taps after completion do not report it
                            // again.
                            if (task.state == 1) {
                                actionListener.onItemAction(item, task);
                            }

                        } else {
                            ToastUtils.showAppShortMessage("链接异常");
                        }
                        BetaLog.logClickItemWithValue("external_down", item, task.id);
                    }
                });
                break;
            case 11:
                // Same pattern as type 10, using questionnaireUrl and a different log event.
                if (!(task.state == 1 || task.state == 2)) {
                    break;
                }
                textView.setText("填写");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (task.taskData != null && !TextUtils.isEmpty(task.taskData.questionnaireUrl)) {
                            AppLaunchHelper.openUrl(context, task.taskData.questionnaireUrl);
                            if (task.state == 1) {
                                actionListener.onItemAction(item, task);
                            }
                        } else {
                            ToastUtils.showAppShortMessage("链接异常");
                        }
                        BetaLog.logClickItemWithValue("external_questionnaire", item, task.id);
                    }
                });
                break;
            case 12:
                if (task.state == 1) {
                    textView.setText("加入群聊");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This inner check repeats the outer one. The captured task is read
                            // again at click time, so a task whose state changed after binding is
                            // not reported.
                            if(task.state == 1) {
                                actionListener.onItemAction(item, task);
                            }
                            BetaLog.logClickItemWithValue("join_im_group", item, task.id);
                        }
                    });
                } else if(task.state == 2) {
                    textView.setText("进入群聊");
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    // Entering the group only logs the click; no listener call or navigation
                    // happens here.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BetaLog.logClickItemWithValue("enter_im_group", item, task.id);
                        }
                    });
                }
                break;
            default:
        }

        // Overdue overrides every case above: the text, background and handler are cleared, so
        // nothing stays clickable.
        if (item.isOverdue()) {
            textView.setText("");
            textView.setBackground(null);
            textView.setOnClickListener(null);
        }
    }

    /**
     * Only type 9 tasks show the score view.
     */
    public static void updateViewVisibility(View score, BetaTaskInfo task) {
        score.setVisibility(task.taskType == 9 ? View.VISIBLE : View.GONE);
    }

    /**
     * The index is one-based: position 0 shows "1". The dot drawable is sized to 36dp square in
     * pixels before it is set as a compound drawable.
     */
    public static void bindTaskIndex(TextView textView, int position, BetaTaskItem item, BetaTaskInfo task) {
        Context context = textView.getContext();
        int index = position + 1;
        int wh = (int) DensityUtils.dpToPx(context, 36);
        // Overdue or state 0 shows the number. The inactive dot is set unless the task is type 1
        // and not overdue; in that case no drawable is set by this call.
        if (item.isOverdue() || task.state == 0) {
            textView.setText(String.valueOf(index));
            if (item.isOverdue() || task.taskType != 1) {
                Drawable drawable = loadDrawable(context, R.drawable.ic_ng_beta_img_dot_unactive);
                drawable.setBounds(0, 0, wh, wh);
                DensityUtils.setCompoundDrawable(textView, drawable);
            }
        } else {
            // A finished task hides the number and shows only the finish dot.
            if (task.state == 2) {
                textView.setText("");
                Drawable drawable = loadDrawable(context, R.drawable.ic_ng_beta_img_dot_finish);
                drawable.setBounds(0, 0, wh, wh);
                DensityUtils.setCompoundDrawable(textView, drawable);
            } else if (task.state == 7) {
                textView.setText(String.valueOf(index));
                Drawable drawable = loadDrawable(context, R.drawable.ic_ng_beta_img_dot_unactive);
                drawable.setBounds(0, 0, wh, wh);
                DensityUtils.setCompoundDrawable(textView, drawable);
            } else {
                textView.setText(String.valueOf(index));
                Drawable drawable = loadDrawable(context, R.drawable.ic_ng_beta_img_dot_active);
                drawable.setBounds(0, 0, wh, wh);
                DensityUtils.setCompoundDrawable(textView, drawable);
            }
        }
    }

    /**
     * Starts from the title in grey; the type cases may replace the text, and the color rules at
     * the end decide the final color.
     */
    public static void bindTaskTitle(TextView textView, BetaTaskItem item, BetaTaskInfo task) {
        textView.setText(task.title);
        textView.setTextColor(COLOR_GREY);
        if (task.taskType == -1) {
            // Type -1 always shows this fixed message in place of the title.
            textView.setText("当前版本不支持该任务");
        } else {
            switch (task.taskType) {
                case 3:
                    if (task.state == 2) {
                        textView.setText("手机号：" + task.userData.mobile);
                    } else if (task.state == 1 && task.taskData.limit > 0) {
                        String completed = task.taskData.completed + "/" + task.taskData.limit;
                        textView.setText(BetaTaskUtils.buildColoredText(task.title, " (" + completed + ")"));
                    }
                    break;
                case 4:
                    if (task.state == 2) {
                        // An empty code leaves the plain title; the same rule holds for the type 5
                        // branch below.
                        if (!TextUtils.isEmpty(task.userData.welfareInfo.code)) {
                            textView.setText(String.format("激活码：%s", task.userData.welfareInfo.code));
                        }
                    } else if (task.state == 1 && task.taskData.limit > 0) {
                        String completed = task.taskData.completed + "/" + task.taskData.limit;
                        textView.setText(BetaTaskUtils.buildColoredText(task.title, " (" + completed + ")"));
                    }
                    break;
                case 5:
                    if (task.state == 2) {
                        if (!TextUtils.isEmpty(task.userData.welfareInfo.code)) {
                            textView.setText(String.format("礼包码：%s", task.userData.welfareInfo.code));
                        }
                    } else if (task.state == 1 && task.taskData.limit > 0) {
                        String completed = task.taskData.completed + "/" + task.taskData.limit;
                        textView.setText(BetaTaskUtils.buildColoredText(task.title, " (" + completed + ")"));
                    }
                    break;
                case 6:
                    // Type 6 shows progress only; in state 2 it keeps the plain title.
                    if (task.state == 1 && task.taskData.limit > 0) {
                        String completed = task.taskData.completed + "/" + task.taskData.limit;
                        textView.setText(BetaTaskUtils.buildColoredText(task.title, " (" + completed + ")"));
                    }
                    break;
                default:
            }
        }

        // The color rules run in order, and later ones win. State 1, state 2 or type 1 turns the
        // text dark, then state 7 and finally overdue force grey. For example, an overdue item in
        // state 2 ends grey.
        if (task.state == 2 || task.state == 1 || task.taskType == 1) {
            textView.setTextColor(COLOR_DARK);
        }

        if (task.state == 7) {
            textView.setTextColor(COLOR_GREY);
        }

        if (item.isOverdue()) {
            textView.setTextColor(COLOR_GREY);
        }
    }

    /**
     * 已完成下载任务时，根据安装状态显示打开、更新或下载
     */
    private static void bindOpenOrUpdate(TextView textView, final BetaTaskItem betaTaskItem, final BetaTaskInfo task) {
        // Reached only for a type 2 task in state 2. With no package info it returns and leaves
        // the grey stateText that bindTaskButton set.
        final Context context = textView.getContext();
        final BetaTaskPackageInfo packageInfo = BetaTaskUtils.getPackageInfo(task);
        if (packageInfo == null) {
            return;
        }

        // 已安装
        if (PackageHelper.isAppInstalled(context, packageInfo.packageName)) {
            // The installed version code is compared with the package's versionCode. For example,
            // installed 5 against 7 shows "更新", while installed 7 or higher shows "打开".
            long installVersionCode = PackageHelper.getInstalledVersionCode(context, packageInfo.packageName);
            // 已安装的版本 小于 最新版本
            if (installVersionCode < packageInfo.versionCode) {
                textView.setText("更新");
                // Without a download URL the update label stays grey with no handler, yet the
                // update exposure below is still logged.
                if (!TextUtils.isEmpty(packageInfo.downloadUrl)) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadPackage(context, packageInfo);
                            BetaLog.logClickItemWithValue("update", betaTaskItem, task.id);
                            BetaLog.logGameButtonClick(betaTaskItem, "update");
                        }
                    });
                }
                BetaLog.logGameButtonExposure(betaTaskItem, "update");
            } else {
                textView.setText("打开");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLaunchHelper.launchApp(context, packageInfo.packageName);
                        BetaLog.logGameButtonClick(betaTaskItem, "open");
                    }
                });
                BetaLog.logGameButtonExposure(betaTaskItem, "open");
            }
        } else {
            // Not installed and no URL: only the text changes, the label stays grey and has no
            // handler. With a URL, the download button is bound with a null listener, so a
            // download from a finished task reports no action.
            if (TextUtils.isEmpty(packageInfo.downloadUrl)) {
                textView.setText("下载");
            } else {
                bindDownloadButton(textView, betaTaskItem, task, null);
            }

        }
    }

    /**
     * Package info is looked up when the user clicks, not when the row is bound, and only after a
     * successful lookup is the listener called. The exposure event is logged on each bind, so
     * rebinding a row logs it again.
     */
    private static void bindDownloadButton(final TextView textView, final BetaTaskItem betaTaskItem, final BetaTaskInfo task, final TaskActionListener actionListener) {
        textView.setText("下载");
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.shape_btn_beta_task);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BetaTaskPackageInfo packageInfo = BetaTaskUtils.getPackageInfo(task);
                if (packageInfo != null) {
                    downloadPackage(textView.getContext(), packageInfo);
                    if(actionListener != null){
                        actionListener.onItemAction(betaTaskItem, task);
                    }
                } else {
                    ToastUtils.showAppShortMessage("链接异常");
                }
                BetaLog.logClickItemWithValue("down", betaTaskItem, task.id);
                BetaLog.logGameButtonClick(betaTaskItem, "download");
            }
        });
        BetaLog.logGameButtonExposure(betaTaskItem, "download");
    }

    /**
     * Builds the start bundle from the game's id, name and icon plus the task id and type 1. It
     * adds the questionnaire URL only when taskData, questionnaireInfo and its url are all present
     * and non-empty.
     */
    private static void loadBetaAndStartGame(BetaTaskItem betaTaskItem, BetaTaskInfo task) {
        final Bundle bundle = new BundleBuilder2()
                .putInt("gameId", betaTaskItem.gameInfo.id)
                .putString("id", String.valueOf(task.id))
                .putString("gameName", String.valueOf(betaTaskItem.gameInfo.name))
                .putString("game_icon_url", String.valueOf(betaTaskItem.gameInfo.iconUrl))
                .putInt("type", 1)
                .create();

        if (task.taskData != null) {
            if (task.taskData.questionnaireInfo != null) {
                QuestionnaireInfo questionnaireInfo = task.taskData.questionnaireInfo;
                if (questionnaireInfo != null && !TextUtils.isEmpty(questionnaireInfo.url)) {
                    bundle.putString("url_jump_url", task.taskData.questionnaireInfo.url);
                }
            }
        }

        // The "beta" module must be installed before the message can be handled, so the message is
        // sent only from onSuccess. On failure the user gets a retry toast and nothing is sent.
        AabBundleUtil.installBundle("beta", new AabModulesLoadCallBack() {
            @Override
            public void onSuccess(AabApplication aabApplication) {
                MsgBrokerFacade.INSTANCE.sendMessage("beta_msg_beta_start_game", bundle);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showAppShortMessage("资源加载失败，请重试");
            }
        }, "start_beta_game");
    }

    /**
     * The resume hook used after the real-name chain lets an action go on; onComplete receives the
     * bundle the chain passed to proceed.
     */
    public static abstract class TaskCallback {
        public abstract void onComplete(Bundle bundle);
    }
}
