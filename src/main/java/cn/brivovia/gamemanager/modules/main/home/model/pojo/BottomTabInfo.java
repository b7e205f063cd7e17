/*
 * Holds display data for the bottom tabs: one item field for each of five tabs, plus string keys
 * naming seven tab kinds. Each item carries an unselected image, a selected image and a label, and
 * two items are equal when all three match.
 */
package cn.brivovia.gamemanager.modules.main.home.model.pojo;

public class BottomTabInfo {

  /**
   * Of these keys, littleGame and web have no item field in this class.
   */
  public static final String TAB_HONE = "home";
  public static final String TAB_SQUARE = "forum";
  public static final String TAB_FIND_GAME = "findGame";
  public static final String TAB_MINE = "mine";
  public static final String TAB_LIVE_HOME = "live";
  public static final String TAB_LITTLE_GAME = "littleGame";
  public static final String TAB_WEB = "web";

  public BottomTabItemInfo homeBottomTabItem;
  public BottomTabItemInfo squareBottomTabItem;
  public BottomTabItemInfo findGameBottomTabItem;
  public BottomTabItemInfo mineBottomTabItem;
  public BottomTabItemInfo liveHomeBottomTabItem;

  /**
   * Five, the same as the count of item fields declared above.
   */
  public static final int DEF_TAB_SIZE = 5;

  public static class BottomTabItemInfo {

    //未选中的icon
    public String unSelectImage;
    //选中的icon
    public String selectImage;
    //文案
    public String tabText;

    /**
     * Null-safe field-by-field comparison, so two items with all fields null are equal; the exact
     * class check means a subclass instance never equals a base item.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      BottomTabItemInfo that = (BottomTabItemInfo) o;

      if (unSelectImage != null ? !unSelectImage.equals(that.unSelectImage) : that.unSelectImage != null)
        return false;
      if (selectImage != null ? !selectImage.equals(that.selectImage) : that.selectImage != null)
        return false;
      return tabText != null ? tabText.equals(that.tabText) : that.tabText == null;
    }

    /**
     * Folds the three field hashes with multiplier 31, counting null as 0, so items that are equal
     * also hash alike.
     */
    @Override
    public int hashCode() {
      int result = unSelectImage != null ? unSelectImage.hashCode() : 0;
      result = 31 * result + (selectImage != null ? selectImage.hashCode() : 0);
      result = 31 * result + (tabText != null ? tabText.hashCode() : 0);
      return result;
    }
  }
}
