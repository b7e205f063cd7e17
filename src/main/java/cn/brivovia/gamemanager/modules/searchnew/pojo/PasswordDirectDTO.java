package cn.brivovia.gamemanager.modules.searchnew.pojo;

/**
 * 口令直达: a keyword that leads straight to a page (jumpVal) instead of the results.
 */
public class PasswordDirectDTO {
    private String jumpVal;

    public String getJumpVal() {
        return jumpVal;
    }

    public void setJumpVal(String jumpVal) {
        this.jumpVal = jumpVal;
    }
}
