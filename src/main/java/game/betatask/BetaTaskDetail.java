/*
 * Holds one beta task's data as mapped by fastjson: download and questionnaire links, feedback
 * URLs, progress as completed against limit, and nested questionnaire, welfare and package
 * objects. BetaTaskInfo uses this type for both its task data and its user data, and
 * UserTaskResult for its user data.
 */
package game.betatask;

import cn.brivovia.gamemanager.modules.game.betatask.bean.BetaTaskPackageInfo;

import com.alibaba.fastjson.annotation.JSONField;

public class BetaTaskDetail {

    // 开发商寄语
    @JSONField(name = "developerWords")
    public String developerWords;
    @JSONField(name = "mobile")
    public String mobile;
    // 测试下载地址
    @JSONField(name = "downloadUrl")
    public String downloadUrl;
    // 问卷调查的url
    @JSONField(name = "questionnaireUrl")
    public String questionnaireUrl;
    @JSONField(name = "questionnaireInfo")
    public QuestionnaireInfo questionnaireInfo;
    @JSONField(name = "chatGroupId")
    public long chatGroupId;
    // 进度
    @JSONField(name = "completed")
    public int completed;
    // 限额
    @JSONField(name = "limit")
    public int limit;
    // 游戏提交建议url
    @JSONField(name = "url")
    public String url;
    // 游戏提交bug url
    @JSONField(name = "complaintUrl")
    public String complaintUrl;
    // 礼包信息
    @JSONField(name = "welfareInfo")
    public WelfareInfo welfareInfo;
    @JSONField(name = "packageInfo")
    public BetaTaskPackageInfo packageInfo;

    @Override
    public String toString() {
        // Prints only mobile and the nested questionnaire and welfare objects, using their own
        // toString output; null fields print as "null".
        return "BetaTaskDetailBean{" +
                ", mobile='" + mobile + '\'' +
                ", questionnaireInfo=" + questionnaireInfo +
                ", welfareInfo=" + welfareInfo +
                '}';
    }
}
