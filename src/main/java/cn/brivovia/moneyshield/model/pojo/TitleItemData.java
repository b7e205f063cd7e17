package cn.brivovia.moneyshield.model.pojo;

/**
 * A section title row of the clean result list: its text, the page "more" opens (none hides it),
 * and whether the row draws its divider.
 */
public class TitleItemData {
    public String title;
    public String jumpUrl;
    public boolean showItemDecoration = true;
}
