/*
 * Reports install events through BizLogBuilder. Each call commits one event with the task id and
 * the process name. When a request is given, the event also carries request details and the
 * caller's pairs. For a request marked inside, a second event prefixed inside_ is committed with
 * much the same fields.
 */
package install;

import android.text.TextUtils;

import cn.brivovia.install.request.InstallRequest;

import com.r2.diablo.atlog.BizLogBuilder;

import account.FeatureSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 打点上报
 */
public class InstallStatLogger {

    public static void logInstallEvent(String event, InstallRequest request, Object... extra) {
        // An empty event name, or a request with skipStat set, logs nothing at all.
        if (TextUtils.isEmpty(event) || (request != null && request.skipStat)) {
            return;
        }
        Map<Object, Object> keyValues = new HashMap<>();
        // Extras are read as key, value pairs only when their count is even and at least 2.
        // ("msg", cause) gives {msg=cause}, while a lone or odd-length list is dropped whole. A
        // repeated key keeps its last value.
        if (extra != null && extra.length > 1 && extra.length % 2 == 0) {
            for (int i = 0, len = extra.length; i < len; i += 2) {
                keyValues.put(extra[i], extra[i + 1]);
            }
        }
        // -1 marks an event logged without a request.
        long taskId = request == null
                ? -1
                : request.taskId;
        BizLogBuilder builder = BizLogBuilder.make(event)
                .setArgs("item_id", taskId)
                .setArgs("process", FeatureSwitch.getInstance().getProcessName());
        // Without a request the event carries only item_id and process, and the caller's pairs are
        // not attached.
        if (request != null) {
            builder.setArgs("is_uninstall", request.isUninstall)
                    .setArgs("is_outside", request.isOutside)
                    .setArgs("is_replace", request.isReplace)
                    .setArgs("defense_hijack", request.isDefenseHijack())
                    .setArgs("for_result", request.isForResult())
                    .setArgs("gid", request.gameId)
                    .setArgs("game_id", request.gameId)
                    .setArgs("pkg", request.pkgName)
                    .setArgs(keyValues);
        }
        builder.commit();
        if (request == null) {
            return;
        }
        // For example, install_finish on an inside request is also committed as
        // inside_install_finish, without the is_uninstall and is_outside fields.
        if (request.isInside) {
            BizLogBuilder builderInside = BizLogBuilder.make("inside_" + event)
                    .setArgs("item_id", taskId)
                    .setArgs("process", FeatureSwitch.getInstance().getProcessName())
                    .setArgs("gid", request.gameId)
                    .setArgs("game_id", request.gameId)
                    .setArgs("pkg", request.pkgName)
                    .setArgs(keyValues)
                    .setArgs("defense_hijack", request.isDefenseHijack())
                    .setArgs("is_replace", request.isReplace)
                    .setArgs("for_result", request.isForResult());
            builderInside.commit();
        }
    }
}
