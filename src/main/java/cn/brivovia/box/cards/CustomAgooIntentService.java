package cn.brivovia.box.cards;

import com.r2.diablo.base.cloudmessage.AgooIntentService;

/**
 * 消息自定义处理业务组件
 * 自定义处理类继承 AgooIntentService类
 */
public class CustomAgooIntentService extends AgooIntentService {
}
