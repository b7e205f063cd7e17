/*
 * Sends two allowance requests through NGRequest and turns each JSON reply into
 * GameVoucherConvertQualificationDTO objects read from its "list" array. Both methods join the
 * given game ID strings with commas, send them with the scene, and report through a callback
 * supplied by the caller. getAwardAndEntryInfo hands back only the first parsed item and fails
 * when there is none. getDiscoverAllowance refuses a null or empty ID list before any request is
 * made, and otherwise passes on the whole list, even an empty one. Network failures forward their
 * own code and message, while failures raised during parsing use an empty code.
 */
package cn.brivovia.gamemanager.allowance;

import android.text.TextUtils;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AllowanceModel {
    /**
     * Result of the single-item request: onSuccess2 gets the first element of the reply's list.
     */
    public interface AwardCallback {
        void onSuccess2(GameVoucherConvertQualificationDTO info);

        void onFailure(String code, String msg);
    }

    public interface ListCallback {
        void onSuccess(List<GameVoucherConvertQualificationDTO> list);

        void onFailure(String code, String msg);
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private boolean isListNotEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * For a list ["101","202"] the gameList parameter becomes "101,202"; any elements of the reply
     * after the first are dropped.
     */
    public void getAwardAndEntryInfo(String scene, List<String> list, AwardCallback callBack) {
        NGRequest.createMtop("mtop.selberix.ng.membership.allowance.award.and.entry.info.get")
                .setNetType(1)
                .put("gameList", TextUtils.join(",", list))
                .put("scene", scene)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        callBack.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (data == null) {
                            callBack.onFailure("", "data is null");
                            return;
                        }

                        JSONObject jsonObject = JSON.parseObject(data);
                        if (jsonObject == null) {
                            callBack.onFailure("", "json is null");
                            return;
                        }

                        // Starts empty so that a reply without a "list" key falls into the failure
                        // branch below instead of leaving a null list.
                        List<GameVoucherConvertQualificationDTO> jsonList = new ArrayList<>();
                        JSONArray jArray = jsonObject.getJSONArray("list");
                        if (jArray != null) {
                            jsonList = jArray.toJavaList(GameVoucherConvertQualificationDTO.class);
                        }

                        if (jsonList != null && jsonList.size() > 0) {
                            callBack.onSuccess2(jsonList.get(0));
                        } else {
                            callBack.onFailure("", "jsonList is null");
                        }
                    }
                });
    }

    public void getDiscoverAllowance(String scene, List<String> list, ListCallback callBack) {
        // A null or empty list fails at once with "invalid param", synchronously on the caller's
        // thread, and no request is sent.
        if (!isListNotEmpty(list)) {
            callBack.onFailure("", "invalid param");
            return;
        }
        NGRequest.createMtop("mtop.selberix.ng.game.discover.membership.allowance.get")
                .put("scene", scene)
                .put("gameIds", TextUtils.join(",", list))
                .setNetType(1)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        callBack.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (data == null) {
                            callBack.onFailure("", "data is null");
                            return;
                        }

                        JSONObject jsonObject = JSON.parseObject(data);
                        if (jsonObject == null) {
                            callBack.onFailure("", "json is null");
                            return;
                        }

                        // Unlike the award request, a missing or empty "list" still reaches
                        // onSuccess, with an empty list.
                        List<GameVoucherConvertQualificationDTO> jsonList = new ArrayList<>();
                        JSONArray jArray = jsonObject.getJSONArray("list");
                        if (jArray != null) {
                            jsonList = jArray.toJavaList(GameVoucherConvertQualificationDTO.class);
                        }
                        callBack.onSuccess(jsonList);
                    }
                });
    }
}
