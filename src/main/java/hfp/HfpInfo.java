/*
 * Holds one page/action record (group, path, hash) and turns its numeric page and action codes
 * into readable "page-->action" text. toString prints the same fields under short keys.
 */
package hfp;

public class HfpInfo {

  // 参数定义
  public int group;
  public int pageType;
  public int actionType;
  public String path;
  public String hash;

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    switch (pageType) {
      case 12:
        sb.append("game detail page");
        break;
      case 13:
        sb.append("article detail page");
        break;
      case 14:
        // For page type 14 the action picks the page. Action 12 gives gift list page, and any
        // other action gives gift detail page.
        if (actionType == 12) {
          sb.append("gift list page");
        } else {
          sb.append("gift detail page");
        }
        break;
    }
    // The arrow is appended unconditionally, so unknown codes still give text such as "-->view" or
    // just "-->".
    sb.append("-->");
    switch (actionType) {
      case 11:
        sb.append("view");
        break;
      case 12:
        sb.append("follow");
        break;
      case 13:
        sb.append("donwload");
        break;
      case 14:
        sb.append("get");
        break;
      case 15:
        sb.append("subcribe");
        break;
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return "HfpInfo{" +
      "g=" + group +
      ", b=" + pageType +
      ", m=" + actionType +
      ", p='" + path + '\'' +
      ", hash='" + hash + '\'' +
      '}';
  }
}
