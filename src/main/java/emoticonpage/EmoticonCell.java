package emoticonpage;

import cn.brivovia.library.emoticon.EmoticonType;

/**
 * One cell of an emoticon grid page. The codes "[delete]", "[add]" and "!###!" (an empty filler
 * cell) are special cells with no emoticon behind them.
 */
public class EmoticonCell {
    public String code;
    public String name;
    public String imageUrl;
    /** What a long press previews: the emoticon's image. */
    public String content;
    public String packageId;
    public EmoticonType type;
}
