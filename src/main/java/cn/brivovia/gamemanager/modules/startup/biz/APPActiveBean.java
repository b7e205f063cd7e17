package cn.brivovia.gamemanager.modules.startup.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * 激活参数 the server hands out on first start; kept as the object it sent, whatever its keys,
 * and stored as JSON for the start-up flow to read back.
 */
public class APPActiveBean extends JSONObject {
}
