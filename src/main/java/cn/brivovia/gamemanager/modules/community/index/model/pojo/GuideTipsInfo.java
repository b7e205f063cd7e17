package cn.brivovia.gamemanager.modules.community.index.model.pojo;

/**
 * 引导条: its text and the button's label.
 */
public class GuideTipsInfo {
    public String desc;
    public String btnText;

    public GuideTipsInfo(String desc, String btnText) {
        this.desc = desc;
        this.btnText = btnText;
    }
}
