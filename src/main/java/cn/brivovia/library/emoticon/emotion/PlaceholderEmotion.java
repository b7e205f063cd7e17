package cn.brivovia.library.emoticon.emotion;

import emotiondata.EmotionItem;

/**
 * A cell of the emotion grid that shows no emotion: padding at the end of the last page, or,
 * with its text set to the delete tag, the delete button.
 */
public class PlaceholderEmotion extends EmotionItem {
}
