package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 推荐栏目
 */
@Keep
public class RecommendColumn {
    public String columnId;
    public String columnName;
    public int recommendItemSize;
    public RecommendColumnStyle columnStyle;
    public ArrayList<Game> list;
    public Map<String, String> ext;

    public String getColumnId() {
        return columnId;
    }

    public ArrayList<Game> getList() {
        return list;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public RecommendColumnStyle getColumnStyle() {
        return columnStyle;
    }

    public void setColumnStyle(RecommendColumnStyle columnStyle) {
        this.columnStyle = columnStyle;
    }

    public static RecommendColumn parse(JSONObject json) {
        return ModelJson.parse(json, RecommendColumn.class);
    }
}
