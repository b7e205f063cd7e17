/*
 * Holds one whole game-detail response as a single list item. The nested Data class carries each
 * section of the response. The outer getters each read one section from the held Data. Data is set
 * only through setData, so it must be called first: until then data is null, and every getter and
 * getEntry throws NullPointerException. getItemType returns 0 no matter what type holds, and
 * getEntry returns the comments section.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import adapter.BetaTaskGameItem;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.common.Title;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.game.GameGifts;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComments;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailAbTestInfo;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailTabInfo;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameEvaluating;

import java.util.List;

public class GameDetailListItem extends Title implements BetaTaskGameItem {

    /**
     * One field per section of the detail page. The fields are public and the getters return them
     * directly, so callers get the same list and object references that are stored here.
     */
    public static class Data {

        public GameHeadInfo gameHeadInfo;

        public List<GameDetailTabInfo> tabInfos;

        public PlayerVideoInfo playerVideoInfo;

        /**
         * A second related-games column, separate from relatedGames. Both use the RecommendColumn
         * shape.
         */
        public RecommendColumn labelRelatedGames;

        public GameGifts gameGifts;

        public List<Image> imageInfos;

        public GameVersionInfo versionInfo;

        public GameComments comments;

        public List<GameNotice> noticeInfos;

        public List<Content> officialContents;

        public GameEvaluating evaluating;

        public GameDetailAbTestInfo abTestResult;

        public RecommendColumn relatedGames;

        public List<GuildInfo> guildInfos;

        public GameIntro gameIntro;

        public GameUpdateInfo updateInfo;

        public GameVersionInfo getVersionInfo() {
            return this.versionInfo;
        }

        /**
         * abTestResult and labelRelatedGames are the only Data fields with setters, but every
         * field is public and can be assigned directly too.
         */
        public void setAbTestResult(GameDetailAbTestInfo abTestResult) {
            this.abTestResult = abTestResult;
        }

        public GameDetailAbTestInfo getAbTestResult() {
            return abTestResult;
        }

        public GameGifts getGameGifts() {
            return gameGifts;
        }

        public GameIntro getGameIntro() {
            return gameIntro;
        }

        public GameHeadInfo getGameHeadInfo() {
            return gameHeadInfo;
        }

        public List<GameNotice> getNoticeInfos() {
            return noticeInfos;
        }

        public List<GameDetailTabInfo> getTabInfos() {
            return tabInfos;
        }

        public PlayerVideoInfo getPlayerVideoInfo() {
            return playerVideoInfo;
        }

        public RecommendColumn getLabelRelatedGames() {
            return labelRelatedGames;
        }

        public void setLabelRelatedGames(RecommendColumn labelRelatedGames) {
            this.labelRelatedGames = labelRelatedGames;
        }

        public GameUpdateInfo getUpdateInfo() {
            return updateInfo;
        }

        public List<Image> getImageInfos() {
            return imageInfos;
        }

        public List<GuildInfo> getGuildInfos() {
            return guildInfos;
        }

        public GameComments getComments() {
            return comments;
        }

        public RecommendColumn getRelatedGames() {
            return relatedGames;
        }

        public GameEvaluating getEvaluating() {
            return evaluating;
        }

        public List<Content> getOfficialContents() {
            return officialContents;
        }

    }

    /**
     * Null until setData is called. Every getter below dereferences it without a check.
     */
    private Data data;

    /**
     * Reads the abTestResult field, so the outer name differs from Data's getAbTestResult.
     */
    public GameDetailAbTestInfo getAbTestInfo() {
        return data.getAbTestResult();
    }

    public RecommendColumn getRelatedGames() {
        return data.getRelatedGames();
    }

    public List<GameDetailTabInfo> getTabInfos() {
        return data.getTabInfos();
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return data.getPlayerVideoInfo();
    }

    public RecommendColumn getLabelRelatedGames() {
        return data.getLabelRelatedGames();
    }

    public GameGifts getGameGifts() {
        return data.getGameGifts();
    }

    public List<Image> getImageInfos() {
        return data.getImageInfos();
    }

    public GameVersionInfo getVersionInfo() {
        return data.getVersionInfo();
    }

    public GameUpdateInfo getUpdateInfo() {
        return data.getUpdateInfo();
    }

    public GameComments getComments() {
        return data.getComments();
    }


    public List<GameNotice> getNoticeInfos() {
        return data.getNoticeInfos();
    }

    public List<Content> getOfficialContents() {
        return data.getOfficialContents();
    }

    public List<GuildInfo> getGuildInfos() {
        return data.getGuildInfos();
    }

    public GameIntro getGameIntro() {
        return data.getGameIntro();
    }

    public GameHeadInfo getGameHeadInfo() {
        return data.getGameHeadInfo();
    }

    public GameEvaluating getEvaluating() {
        return data.getEvaluating();
    }


    /**
     * Public and independent of getItemType, which never reads it.
     */
    public int type;

    /**
     * Always 0, so every instance maps to the same view type whatever type holds.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Reads the comments field directly rather than through getComments. It still needs data to be
     * set.
     */
    @Override
    public Object getEntry() {
        return data.comments;
    }


}
