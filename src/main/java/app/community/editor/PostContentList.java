/*
 * Holds the ordered items of a post being edited, each keyed by threadContentType (0 text, 1
 * image, 2 game, 3 title, plus type 4), together with the cursor, the last edited position and
 * focus flags that the editor screen reads and writes. Insert methods place new items after
 * cursorIndex and add empty text paragraphs next to non-text items, while mergeWithNext and
 * removeContent shrink the list and keep the cursor in step. Query methods walk the list to count
 * text, images and games, pick or report a cover image, and collect local images for upload.
 * applyUploadedPics then writes the remote results back in image order.
 */
package app.community.editor;

import android.net.Uri;
import android.text.TextUtils;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帖子编辑内容管理
 */
public class PostContentList {

    /**
     * 封面要求的最小宽度
     */
    public static final int IMAGE_COVER_MIN_WIDTH = 328 * 2;
    /**
     * 封面要求的最小高度
     */
    public static final int IMAGE_COVER_MIN_HEIGHT = IMAGE_COVER_MIN_WIDTH * 9 / 16;

    /**
     * 当前光标所在位置
     */
    private int cursorIndex;
    /**
     * 当前操作过的item 位置
     */
    private int lastEditedIndex;
    /**
     * 当前光标位置是否正处于EditText
     */
    private boolean isFocusedOnEditor;
    /**
     * 是否已经检查过封面
     */
    private boolean coverChecked;
    /**
     * 富文本编辑器内容列表
     */
    private AdapterList<PostsThreadContent> contents = new AdapterList<>();

    /**
     * A post counts as empty when the list has no items, or when the title is empty, trimmed text
     * paragraphs total zero characters and no image item exists; a list holding only game items is
     * therefore still empty.
     */
    public boolean isEmptyPost() {
        if (contents == null || contents.isEmpty()) {
            return true;
        }
        return !(!TextUtils.isEmpty(getTitleText()) || countTextLength() > 0 || hasImageContent());
    }

    public boolean hasFocusedEditor() {
        return isFocusedOnEditor;
    }

    /**
     * 将两段文字合并
     */
    public void mergeWithNext(int position) {
        // Works on three neighbours: the item before position receives the text of the item after
        // it, joined by a newline when both have text, and then the following item and the item at
        // position are removed, so position must be at least 1. Example: A, [image], B at 0 to 2
        // with position 1 leaves a single item reading A, newline, B, with lastEditedIndex 0.
        if (position < contents.size()) {
            PostsThreadContent content = contents.get(position - 1);
            // When position is the last index no follower exists, so only the item at position is
            // removed and no text moves.
            if (position + 1 < contents.size()) {
                //下一个文本段落不为空
                PostsThreadContent nextContent = contents.get(position + 1);
                if (!TextUtils.isEmpty(nextContent.getText())) {
                    if (TextUtils.isEmpty(content.getText())) {
                        content.setText(nextContent.getText());
                    } else {
                        content.setText(content.getText() + "\n" + nextContent.getText());
                    }
                }
                //移除后一段文本
                contents.remove(position + 1);
            }
            //移除当前位置的内容
            contents.remove(position);
            //重新设置lastEditedIndex
            lastEditedIndex = position - 1;
            // A cursor at or after position shifts down by one; a cursor before it is left alone.
            if (cursorIndex >= position) {
                //如果光标在删除位置的后面
                cursorIndex--;
            }
        }
    }

    /**
     * The flag is cleared first because detectCover returns at once while it is set.
     */
    public void restartCoverDetection() {
        coverChecked = false;
        detectCover();
    }

    public void setCursorIndex(int cursorIndex) {
        this.cursorIndex = cursorIndex;
    }

    public void setCoverChecked(boolean coverChecked) {
        this.coverChecked = coverChecked;
    }

    public void setFocusedOnEditor(boolean focusedOnEditor) {
        isFocusedOnEditor = focusedOnEditor;
    }

    public void setLastEditedIndex(int index) {
        this.lastEditedIndex = index;
    }

    /**
     * The new type-0 item goes directly after cursorIndex and is flagged isSplitedEditText; a null
     * or empty text leaves its text unset. The index is not clamped here, so cursorIndex + 1 must
     * not exceed the list size.
     */
    public void insertTextAfterCursor(String text) {
        int insertIndex = cursorIndex + 1;
        PostsThreadContent content = new PostsThreadContent(0);
        //标记后续和前面的一段文本需要拆分
        content.isSplitedEditText = true;
        if (!TextUtils.isEmpty(text)) {
            content.setText(text);
        }
        contents.add(insertIndex, content);
    }

    /**
     * Negative indexes stop here and getContentAt returns null past the end, so only existing
     * items receive the text.
     */
    public void setTextAt(int index, String text) {
        if (index < 0) {
            return;
        }
        PostsThreadContent threadContent = getContentAt(index);
        if (threadContent != null) {
            threadContent.setText(text);
        }
    }

    /**
     * 检查封面
     */
    public void detectCover() {
        // Runs until coverChecked is set: an image already flagged as cover ends the search,
        // otherwise the first image passing isCoverCandidate becomes the cover and the list is
        // notified.
        if (coverChecked) {
            return;
        }
        for (PostsThreadContent content : contents) {
            // 只检查图片内容
            if (content.threadContentType != 1) {
                continue;
            }
            // An unmeasured image ends the scan without setting coverChecked, so a later call can
            // retry; images after it are not looked at on this call.
            if (content.getImgHeight() == 0 || content.getImgWidth() == 0) {
                //尺寸还无法确定
                return;
            }
            if (content.isCover) {
                //已存在封面
                coverChecked = true;
                return;
            }
            if (!coverChecked && isCoverCandidate(content)) {
                //满足封面要求图片，将该图片设置为封面
                coverChecked = true;
                content.isCover = true;
                contents.notifyChanged();
                return;
            }
        }
    }

    /**
     * Pairs pictures with image items by order: the n-th type-1 item gets the n-th picture's
     * remote URL and final size, and image items beyond the end of uploadedPics keep their values.
     * index counts every image item, including ones whose URL is already remote.
     */
    public void applyUploadedPics(ArrayList<EditContentPic> uploadedPics) {
        if ( uploadedPics == null || uploadedPics.isEmpty() ) {
            return;
        }
        int index = 0;
        for (PostsThreadContent content : contents) {
            if (content.threadContentType == 1) {
                if (index < uploadedPics.size()) {
                    content.setImgUrl(uploadedPics.get(index).remoteUrl);
                    content.setImageSize(uploadedPics.get(index).lastWidth, uploadedPics.get(index).lastHeight);
                }
                index += 1;
            }
        }
    }

    public void addContent(PostsThreadContent content) {
        contents.add(content);
    }

    public void appendContents(List<PostsThreadContent> list) {
        setContents(list, false);
    }

    /**
     * With clear false the new items go after the current ones, which is how appendContents calls
     * it.
     */
    public void setContents(List<PostsThreadContent> list, boolean clear) {
        if (clear) {
            contents.clear();
        }
        contents.addAll(list);
    }

    /**
     * 光标后插入一段内容并在下方紧接着插入一个段落
     */
    public void insertParagraphAfterCursor(PostsThreadContent content) {
        // content goes right after the cursor and an empty type-0 paragraph after it; a cursor at
        // or past the end is pulled back to the last index so both are appended. Example: size 3
        // and cursor 5 give index 2, so the items land at 3 and 4.
        int index = cursorIndex;
        if (index + 1 > contents.size()) {
            index = contents.size() - 1;
        }
        contents.add(index + 1, content);
        contents.add(index + 2, new PostsThreadContent(0));
    }


    /**
     * Each item is followed by a fresh empty type-0 paragraph, and insertIndex advances by two per
     * item so pairs keep their order. Example: cursor 0 and items X, Y give X, empty, Y, empty at
     * positions 1 to 4; a start past the end is clamped to the size so the pairs append.
     */
    public void insertContentsAfterCursor(List<PostsThreadContent> list) {
        int insertIndex = cursorIndex + 1;
        for (PostsThreadContent content : list) {
            if (insertIndex > contents.size()) {
                insertIndex = contents.size();
            }
            contents.add(insertIndex++, content);
            contents.add(insertIndex++, new PostsThreadContent(0));
        }
    }


    /**
     * Both sides must be strictly larger: the minimum height is 656 * 9 / 16 = 369, so 1080x720
     * passes while a 656-wide image fails.
     */
    public boolean isCoverCandidate(PostsThreadContent content) {
        return content != null
                && content.getImgWidth() > IMAGE_COVER_MIN_WIDTH
                && content.getImgHeight() > IMAGE_COVER_MIN_HEIGHT;
    }

    /**
     * 清空已保存的编辑数据
     */
    public void clearContents() {
        contents.clear();
    }

    /**
     * Removes the paragraph at index; an index outside the list changes nothing.
     */
    public void removeContent(int index) {
        if (index >= 0 && index < contents.size()) {
            contents.remove(index);
        }
    }

    public PostsThreadContent getContentAt(int index) {
        // Returns null for an index at or past the size; setTextAt filters negative indexes before
        // calling.
        if (index < contents.size()) {
            return contents.get(index);
        } else {
            return null;
        }
    }

    /**
     * 文字内容长度统计
     */
    public int countTextLength() {
        // Only type-0 text is counted, trimmed, so whitespace-only paragraphs add nothing and the
        // title is excluded.
        int contentCount = 0;
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //统计文本框长度
            if (content.threadContentType == 0 && content.getText() != null) {
                contentCount += content.getText().trim().length();
            }
        }
        return contentCount;
    }

    /**
     * The first image flagged as cover wins; with none flagged an empty string comes back, never
     * null.
     */
    public String getCoverUrl() {
        for (PostsThreadContent content : contents) {
            if (content.threadContentType == 1 && content.isCover) {
                return content.getImgUrl();
            }
        }
        return "";
    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    /**
     * 游戏内容数量统计
     */
    public int countGameContents() {
        int gameCount = 0;
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //如果当前位置是游戏内容
            if (content.threadContentType == 2) {
                gameCount += 1;
            }
        }
        return gameCount;
    }

    public int countImageContents() {
        int imageCount = 0;
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //如果当前位置是图片内容
            if (content.threadContentType == 1) {
                imageCount += 1;
            }
        }
        return imageCount;
    }

    public int getContentCount() {
        return contents == null ? 0 : contents.size();
    }

    /**
     * Returns the backing list itself, so changes made through it change this object's contents.
     */
    public List<PostsThreadContent> getContents() {
        return contents;
    }

    public ArrayList<PostsThreadContent> getLocalImageContents() {
        ArrayList<PostsThreadContent> localImages = new ArrayList<>();
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //本地图片
            if (content.threadContentType == 1 && !content.getImgUrl().startsWith("http://")) {
                localImages.add(content);
            }
        }
        return localImages;
    }

    /**
     * Each local image becomes an EditContentPic with its parsed Uri, a running number counting
     * local images only from 0, and its cover flag. Example: images remote, local, local get
     * numbers 0 and 1.
     */
    public ArrayList<EditContentPic> getLocalPics() {
        ArrayList<EditContentPic> pics = new ArrayList<>();
        int index = 0;
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //如果当前位置是图片内容
            if (content.threadContentType == 1) {
                if (!content.getImgUrl().startsWith("http://")) {
                    //本地图片
                    EditContentPic pic = new EditContentPic(Uri.parse(content.getImgUrl()), index++);
                    pic.isCover = content.isCover;
                    pics.add(pic);
                }
            }
        }
        return pics;
    }

    public int getLastEditedIndex() {
        return lastEditedIndex;
    }

    /**
     * 获取关联的游戏id
     */
    public ArrayList<Integer> getGameIds() {
        // Ids come from type-2 items in list order, and duplicates are kept.
        ArrayList<Integer> gameIds = new ArrayList<>();
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //是游戏内容
            if (content.threadContentType == 2) {
                gameIds.add(content.getGameId());
            }
        }
        return gameIds;
    }

    /**
     * Drops title items (type 3), type-4 items and text paragraphs whose text is null or empty; a
     * paragraph of only spaces stays, since isEmpty does not trim.
     */
    public List<PostsThreadContent> getDisplayContents() {
        ArrayList<PostsThreadContent> variableContents = new ArrayList<>();
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            if (content.threadContentType == 3) {
                continue;
            }
            if (content.threadContentType == 4) {
                continue;
            }
            if (content.threadContentType == 0 && TextUtils.isEmpty(content.getText())) {
                continue;
            }
            variableContents.add(content);
        }
        return variableContents;
    }

    /**
     * Same filter as getDisplayContents without the empty-text rule, so empty paragraphs stay.
     */
    public List<PostsThreadContent> getNonDividerContents() {
        ArrayList<PostsThreadContent> nonDividerContents = new ArrayList<>();
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            if (content.threadContentType == 3) {
                continue;
            }
            if (content.threadContentType == 4) {
                continue;
            }
            nonDividerContents.add(content);
        }
        return nonDividerContents;
    }

    /**
     * Uses the text of the first type-3 item; with no title item, or a null title text, an empty
     * string is returned.
     */
    public String getTitleText() {
        String title = null;
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            //标题内容
            if (content.threadContentType == 3) {
                title = content.getText();
                break;
            }
        }
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * 是否包含图片
     */
    public boolean hasImageContent() {
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            if (content.threadContentType == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGameContent() {
        Iterator<PostsThreadContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            PostsThreadContent content = iterator.next();
            if (content.threadContentType == 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取一个编辑项的序号
     */
    public int indexOfContent(PostsThreadContent content) {
        return contents.indexOf(content);
    }

    /**
     * 设置帖子内容
     */
    public void setContentsWithDividers(List<PostsThreadContent> list) {
        // Appends to whatever is already in the list, adding an empty type-0 item between two
        // adjacent non-text items and after a trailing non-text one. prevIsText starts true, so a
        // leading non-text item gets nothing before it. Example: image, game becomes image, empty,
        // game, empty.
        boolean prevIsText = true;
        for (PostsThreadContent content : list) {
            boolean currIsTextContent = content.threadContentType == 0;
            //上一段不是文本并且当前这段也不是文本
            if (!prevIsText && !currIsTextContent) {
                //添加一段文本
                contents.add(new PostsThreadContent(0));
            }
            contents.add(content);
            //上一段内容是否文本
            prevIsText = currIsTextContent;
        }
        if (!prevIsText) {
            contents.add(new PostsThreadContent(0));
        }
    }
}
