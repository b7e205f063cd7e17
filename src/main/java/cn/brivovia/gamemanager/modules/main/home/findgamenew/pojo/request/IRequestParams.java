package cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.request;

/**
 * Marks the request parameters a find-game tab loads its data with.
 */
public interface IRequestParams {
}
