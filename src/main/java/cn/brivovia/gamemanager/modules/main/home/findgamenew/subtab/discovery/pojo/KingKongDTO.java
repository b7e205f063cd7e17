/*
 * Data holder for one operating-position entry: a title, an image URL, an action string, a
 * Navigator and a map of statistics values, each with a getter and setter. @Keep stops the Android
 * shrinker from removing or renaming the class.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.pojo.Navigator;

import java.util.Map;

@Keep
public class KingKongDTO {

    /**
     * getStatMap returns this map as stored, so changes a caller makes to it affect this object.
     */
    private Map<String,String> statMap;

    /**
     * 运营位标题
     */
    private String title;

    /**
     * 运营位图片
     */
    private String materialUrl;

    /**
     * 跳转动作
     */
    private String action;

    private Navigator navigator;

    public String getAction() {
        return action;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public Map<String,String> getStatMap() {
        return statMap;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setStatMap(Map<String,String> statMap) {
        this.statMap = statMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
