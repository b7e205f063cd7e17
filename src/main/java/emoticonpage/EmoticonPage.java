package emoticonpage;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.library.emoticon.EmoticonType;

/**
 * One page of the emoticon pager: a grid of cells from one emoticon set. The pages of a set share
 * its tab name and icon; innerPageIndex and innerPageSize place the page within its set.
 */
public class EmoticonPage {
    public String packageId;
    public String tabName;
    public String tabIconUrl;
    public EmoticonType type;
    public int rowCount;
    public int columnCount;
    public int innerPageIndex;
    public int innerPageSize;
    public List<EmoticonCell> items = new ArrayList<>();
}
