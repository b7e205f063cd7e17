package game.betatask;

/**
 * Values matched against BetaTaskInfo.taskType. -1 marks an unrecognised type.
 */
public interface TaskType {
    int TASK_UNKNOWN = -1; // 未知

    int TASK_QUALIFICATION = 1; // 问题请求资格

    int TASK_DOWNLOAD = 2; // 展示下载
    int TASK_PHONENUM = 3; // 展示留言申请
    int TASK_CDKEY = 4; // 展示激活码
    int TASK_GIFT = 5; // 展示礼包
    int TASK_QUESTIONNAIRE = 6; // 展示问卷调查

    int TASK_EVALUATION = 7; // 提交建议和bug
    int TASK_UPLOAD_USAGE = 8;// 上传使用截图
    int TASK_CLOUD_GAME = 9;
    int TASK_DOWNLOAD_LINK = 10; // 展示下载链接
    int TASK_QUESTIONNAIRE_LINK = 11;// 展示问卷调查链接
    int TASK_JOIN_IM_GROUP = 12;// 展示加群入口
}
