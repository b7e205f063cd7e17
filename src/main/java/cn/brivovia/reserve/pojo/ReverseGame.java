/*
 * Groups one game's data, download button state and related content entries with a list position
 * and column.
 */
package cn.brivovia.reserve.pojo;

import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;

import java.util.List;

public class ReverseGame {
    public int curpostion;
    public GameDTO gameInfo;
    public DownloadBtnData gameButton;
    public List<GameRelatedInfo> gameRelatedInfoList;
    public String column;
}
