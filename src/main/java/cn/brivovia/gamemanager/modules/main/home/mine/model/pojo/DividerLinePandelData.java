package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * Item standing for a divider line between the panels of the page.
 */
public class DividerLinePandelData {
}
