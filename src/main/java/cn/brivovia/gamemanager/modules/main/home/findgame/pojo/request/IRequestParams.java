package cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request;

/**
 * Marks the request parameters a find-game tab loads its data with.
 */
public interface IRequestParams {
}
